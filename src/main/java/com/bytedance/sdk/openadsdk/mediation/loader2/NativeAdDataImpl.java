/*
 * Adapts a MediationNativeAd to the PAGNativeAdData interface by forwarding each getter to the
 * wrapped ad. Every getter returns null, or the image media type, when no ad was given. The
 * context is kept only to build the PAGMediaView container.
 */
package com.bytedance.sdk.openadsdk.mediation.loader2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.mediation.internal.base.ad.nativead.MediationNativeAd;

public class NativeAdDataImpl implements PAGNativeAdData {

    private final Context context;
    private final MediationNativeAd ad;

    public NativeAdDataImpl(Context context, MediationNativeAd adapter) {
        this.context = context;
        this.ad = adapter;
    }

    @Override
    public PAGImageItem getIcon() {
        if (ad != null) {
            // The icon is always reported as 300 by 300, whatever the size of the source image.
            return new PAGImageItem(300, 300, ad.getTitle());
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (ad != null) {
            return ad.getDescription();
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (ad != null) {
            return ad.getNetworkName();
        }
        return null;
    }

    @Override
    public String getButtonText() {
        if (ad != null) {
            return ad.getImageUrl();
        }
        return null;

    }

    @Override
    public PAGMediaView getMediaView() {
        if (ad != null) {
            // A new container is built on every call and the ad's view is moved into it, so a
            // container returned by an earlier call loses the view.
            PAGMediaView mediaView = new PAGMediaView(context);
            View view = ad.getMediaView();
            if (view != null) {
                // Detach from any previous parent before re-adding
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }
                mediaView.addView(view);
                return mediaView;
            }

        }
        // Null both when there is no ad and when the ad supplies no media view.
        return null;
    }

    @Override
    public View getAdLogoView() {
        if (ad != null) {
            // Returns the ad's native view as given, without detaching it from any parent.
            return ad.getNativeView();

        }
        return null;
    }

    @Override
    public PAGNativeMediaType getMediaType() {
        if (ad != null) {
            // Image mode 5 maps to video; every other mode reports image, and so does a missing
            // ad.
            if (ad.getImageMode() == 5) {
                return PAGNativeMediaType.PAGNativeMediaTypeVideo;
            }
            return PAGNativeMediaType.PAGNativeMediaTypeImage;
        }
        return PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    @Override
    public View getAdChoicesView() {

        // Always null; no ad choices view is supplied.
        return null;
    }
}
