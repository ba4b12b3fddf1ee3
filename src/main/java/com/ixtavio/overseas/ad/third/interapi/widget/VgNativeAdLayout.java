/*
 * Wraps a native ad from the com.vungle.ads SDK, using this frame itself as the root view
 * registered with the SDK. setNativeAd converts the raw data into vungleNativeAd. setAdView adds
 * the caller's layout directly to this frame, and setMediaView records the slot for media.
 * registerClickView then puts a fresh SDK MediaView into that slot and registers this frame, the
 * media view and the click views. destroy unregisters the views and releases both the ad reference
 * and the slot. The text, choices and call-to-action setters do nothing.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.vungle.ads.NativeAd;

import java.util.List;

public class VgNativeAdLayout extends AbsNativeAdLayout {
    private final static String TAG = "VgNativeAdLayout";

    /**
     * Null before setNativeAd, after a failed conversion, or after destroy; every method that uses
     * it checks it first.
     */
    private NativeAd vungleNativeAd;

    private ViewGroup mediaContainer;
    /**
     * The last MediaView added by registerClickView, kept so a repeat call can detach it.
     */
    private View vgMediaView;

    public VgNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The views are unregistered before the reference is dropped; after this,
        // registerClickView and unregisterClickView do nothing.
        if (vungleNativeAd != null) {
            vungleNativeAd.unregisterView();
            vungleNativeAd = null;
        }

        // Empties the caller's slot, which removes the MediaView, and then drops the reference.
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaContainer = null;
        }

    }

    @Override
    public void registerClickView(List<View> clickView) {
        try {
            AdLogUtils.d(TAG, "registerView...");

            if (vungleNativeAd != null) {
                // The whole media setup is skipped when there is no ad, so mediaContainer is only
                // touched when vungleNativeAd exists.
                if (vgMediaView != null && vgMediaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) vgMediaView.getParent()).removeView(vgMediaView);
                }
                com.vungle.ads.internal.ui.view.MediaView mediaView = new com.vungle.ads.internal.ui.view.MediaView(getContext());
                vgMediaView = mediaView;
                mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                vungleNativeAd.unregisterView();
                // Unregistering first keeps a repeated call from stacking bindings. This frame is
                // passed as the root because there is no separate SDK container, and no icon view
                // is passed.
                vungleNativeAd.registerViewForInteraction(this, mediaView, null, clickView);
            }

        } catch (Exception e) {
            AdLogUtils.w(TAG, "registerClickView...", e);
        }
    }

    @Override
    public void unregisterClickView() {
        if (vungleNativeAd != null) {
            vungleNativeAd.unregisterView();
        }
    }

    @Override
    public void setCallToActionView(View callToActionView) {
    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesView) {

    }

    @Override
    public void setBodyView(View descriptionView) {

    }

    @Override
    public void setHeadlineView(View headlineView) {

    }

    @Override
    public void setAdvertiserView(View advertiserView) {

    }

    @Override
    public void setAdView(final View adView) {
        try {
            // Only a view that already has a parent is skipped; the layout goes straight into this
            // frame, which is also the registration root.
            if (adView.getParent() != null) {
                return;
            }

            AdLogUtils.d(TAG, "setAdView(final View adView)");
            addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));


        } catch (Exception e) {
            AdLogUtils.w(TAG, "setAdView...", e);
        }
    }

    @Override
    public void setCloseView(View closeView) {
        // A click removes every child and then destroy unregisters the ad and empties the media
        // slot.
        closeView.setOnClickListener(v -> {
            try {
                removeAllViews();
                destroy();
            } catch (Exception e) {
                AdLogUtils.e(TAG, e);
            }
        });

    }

    @Override
    public void setMediaView(ViewGroup mediaView) {
        try {
            AdLogUtils.d(TAG, "setMediaView..." + mediaView);
            mediaContainer = mediaView;

        } catch (Exception e) {
            AdLogUtils.w(TAG, "setMediaView...", e);
        }
    }

    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        try {
            // Reads the nativeAd argument rather than mNativeAd. A null argument throws inside the
            // try and is logged, leaving vungleNativeAd unchanged.
            vungleNativeAd = ThirdAdUtils.toVungleNativeAd(nativeAd.getRawData());
        } catch (Exception e) {
            AdLogUtils.w(TAG, "setNativeAd...", e);
        }
    }
}
