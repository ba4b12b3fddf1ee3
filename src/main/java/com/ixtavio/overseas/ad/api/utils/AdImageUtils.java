/*
 * Holds one shared IImageDelegate and routes image loads through it, catching and logging any
 * Throwable a load raises. The first delegate stored stays: later init calls of either form leave
 * it in place, and until one succeeds every load is a silent no-op, which isInit lets callers
 * check.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixtavio.overseas.ad.api.delegate.IImageDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ImageLoaderDelegate;

public class AdImageUtils {

    private static IImageDelegate sImageDelegate;

    /**
     * With no delegate given, falls back to an ImageLoaderDelegate built from the context, so this
     * form leaves a delegate set.
     */
    public static void init(Context context, IImageDelegate imageDelegate) {
        AdLogUtils.w("AdImageUtils", "init..." + imageDelegate);
        if (sImageDelegate == null) {
            if (imageDelegate == null) {
                sImageDelegate = new ImageLoaderDelegate(context);
            } else {
                sImageDelegate = imageDelegate;
            }
        }
    }

    public static boolean isDrawableResource(Context context, int imageResId) {
        boolean isDrawable = false;
        // Resource ids below one are treated as absent; an id the resources cannot find is caught
        // and also reported as not drawable.
        if (imageResId <= 0) {
            return false;
        }
        try {
            String typeName = context.getResources().getResourceTypeName(imageResId);
            isDrawable = typeName.equals("drawable") || typeName.equals("mipmap");
        } catch (Resources.NotFoundException e) {
        }
        return isDrawable;
    }

    public static boolean isInit() {
        return sImageDelegate != null;
    }

    /**
     * Passes the placeholder as the error drawable too, so a failed load keeps showing it.
     */
    public static void loadImageIntoView(Context context, String url, ImageView imageView, Drawable placeholderImage) {
        if (sImageDelegate != null) {
            try {
                AdLogUtils.w("AdImageUtils", "loadImageIntoView..." + url);
                sImageDelegate.loadImageIntoView(context, url, imageView, placeholderImage, placeholderImage);
            } catch (Throwable e) {
                AdLogUtils.w("AdImageUtils", "loadImageIntoView...", e);
            }
        }
    }

    /**
     * A null delegate here leaves the helper uninitialized, unlike the context form.
     */
    public static void init(IImageDelegate imageDelegate) {
        AdLogUtils.w("AdImageUtils", "init..." + imageDelegate);
        if (sImageDelegate == null) {
            if (imageDelegate != null) {
                sImageDelegate = imageDelegate;
            }
        }
    }

    public static void loadImageIntoView(Context context, String url, ImageView imageView, Drawable placeholderImage,
                                         Drawable errorDrawable) {
        if (sImageDelegate != null) {
            try {
                AdLogUtils.w("AdImageUtils", "loadImageIntoView..." + url);
                sImageDelegate.loadImageIntoView(context, url, imageView, placeholderImage, errorDrawable);
            } catch (Throwable e) {
                AdLogUtils.w("AdImageUtils", "loadImageIntoView...", e);
            }
        }
    }

}
