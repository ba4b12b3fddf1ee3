/*
 * Presents a mediated native ad through the PAGNativeAdData interface. The constructor keeps the
 * PAGMNativeAd only if the instance holds that type. Otherwise every getter returns a placeholder:
 * empty text, a 300x300 icon with an empty URL, a plain View as the logo and the image media type.
 * The media view container is built on first request and cached.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;

/**
 * 原生广告数据实现
 */
public class NativeAdData implements PAGNativeAdData {
    private final Context context;
    /**
     * Stays null when the item is null or its ad is not a native ad.
     */
    private PAGMNativeAd nativeAd;
    private PAGMediaView mediaView;
    

    public NativeAdData(Context context, AdInstance item) {
        this.context = context;
        if (item != null) {
            PAGMBaseAd baseAd = item.getAd();
            if (baseAd instanceof PAGMNativeAd) {
                nativeAd = (PAGMNativeAd) baseAd;
            }
        }
    }

    @Override
    public PAGImageItem getIcon() {
        if (nativeAd != null) {
            // The size is always reported as 300x300, whatever the real icon size is.
            return new PAGImageItem(300, 300, nativeAd.getIconUrl());
        }
        return new PAGImageItem(300, 300, "");
    }

    @Override
    public String getTitle() {
        if (nativeAd != null) {
            return nativeAd.getTitle();
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (nativeAd != null) {
            return nativeAd.getAdDescription();
        }
        return "";
    }

    @Override
    public String getButtonText() {
        if (nativeAd != null) {
            return nativeAd.getActionText();
        }
        return "";
    }

    @Override
    public View getAdChoicesView() {
        // Always null, for both real and placeholder data.
        return null;
    }

    @Override
    public PAGMediaView getMediaView() {
        if (mediaView != null) {
            return mediaView;
        }

        // Created once. Later calls return this same container even if no network view was added
        // to it.
        mediaView = new PAGMediaView(context);

        if (nativeAd != null) {
            View adMediaView = nativeAd.getMediaView();
            if (adMediaView != null) {
                // A View can have only one parent, and addView throws IllegalStateException if it
                // already has one, so the view is detached first.
                ViewParent parent = adMediaView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adMediaView);
                }
                
                mediaView.addView(adMediaView);
            }
        }
        
        return mediaView;
    }

    @Override
    public View getAdLogoView() {
        if (nativeAd != null) {
            return nativeAd.getAdLogoView();
        }
        // Without a native ad, a new empty View is returned on each call.
        return new View(context);
    }

    @Override
    public PAGNativeMediaType getMediaType() {
        if (nativeAd != null) {
            if (nativeAd.isVideo()) {
                return PAGNativeMediaType.PAGNativeMediaTypeVideo;
            } else {
                return PAGNativeMediaType.PAGNativeMediaTypeImage;
            }
        }
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }
}
