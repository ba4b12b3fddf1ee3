/*
 * Wraps a per-ad inner layout: setNativeAd builds a MixNativeAdLayout for ADSERVER-channel ads and
 * a ThirdNativeAdLayout for any other channel, and adds it as a full-size child. When the next ad
 * has the same channel and creative, the inner layout is reused and given the new ad; otherwise it
 * is destroyed and replaced. View setters, click registration and destroy are passed on to the
 * current inner layout and do nothing before the first setNativeAd. The exception is setAdView,
 * which also stores the view so a layout created later can receive it.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.ad.overseas.base.utils.CheckUtils;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.biz.mix.api.MixNativeAdLayout;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.api.ThirdNativeAdLayout;

import java.util.List;

public class InterNativeAdLayout extends AbsNativeAdLayout {
    /**
     * The current inner layout. It is null until the first successful setNativeAd.
     */
    private AbsNativeAdLayout nativeAdLayout;
    /**
     * Stored so that an inner layout created after this view was given can still receive it.
     */
    private View adView;
    private final String TAG = "InterNativeAdLayout";

    public InterNativeAdLayout(Context context, View adView) {
        super(context);
        this.adView = adView;
        AdLogUtils.d(TAG, "InterNativeAdLayout...adView == " + adView);
    }

    public InterNativeAdLayout(Context context) {
        super(context);
    }

    @Override
    public  View getNativeAdLayout() {
        return this;
    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        try {
            AdLogUtils.d(TAG, "setNativeAd..." + "nativeAdLayout = " + nativeAdLayout);
            if (nativeAdLayout != null) {
                // If nativeAd or its id is null this throws; the catch below logs it and no layout
                // change happens.
                if (nativeAd.getAdId().equals(nativeAdLayout.getAdId())) {
                    AdLogUtils.d(TAG, "the sam adId, return!");
                    return;
                }
                // Same channel and creative keeps the existing child and only swaps the ad. Any
                // difference destroys the old layout here; it is removed from the view tree
                // further down.
                if (nativeAd.getChannel() != nativeAdLayout.getChannel() || nativeAd.getCreative() != nativeAdLayout.getCreative()) {
                    AdLogUtils.d(TAG, nativeAdLayout.getChannel() + " nativeAdLayout destroy because of different channel or creative!");
                    nativeAdLayout.destroy();
                } else {
                    AdLogUtils.d(TAG, "channel or creative is same!...update nativeAd");
                    nativeAdLayout.setNativeAd(nativeAd);
                    return;
                }
            }
            // This local shadows the field, so the field keeps pointing at the old layout until
            // the swap at the end.
            AbsNativeAdLayout nativeAdLayout;
            if (nativeAd.getChannel() == Channel.ADSERVER.getValue()) {//curr : server 自渲染广告
                AdLogUtils.d(TAG, "setNativeAd..." + "CHANNEL_ADSERVER");
                nativeAdLayout = new MixNativeAdLayout(getContext(), nativeAd);
            } else {
                AdLogUtils.d(TAG, "setNativeAd..." + nativeAd.getChannel());
                nativeAdLayout = new ThirdNativeAdLayout(getContext(), nativeAd);
            }
            // Only a view that has no parent is passed on, because an Android view can have just
            // one parent and adding a parented view to another throws.
            if (adView != null && adView.getParent() == null) {//传入了adView，但没有添加到InterNativeAdLayout
                AdLogUtils.d(TAG, "setNativeAd..." + "setAdView adView...");
                nativeAdLayout.setAdView(adView);
            }
            // The new layout is added and raised before the old one is removed, so the container
            // is never left without a child in between.
            addView(nativeAdLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            nativeAdLayout.bringToFront();
            if (this.nativeAdLayout != null) {
                removeView(this.nativeAdLayout);
            }
            this.nativeAdLayout = nativeAdLayout;
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public void setAdView(View adView) {
        // The view is stored even when there is no inner layout yet or forwarding fails, so the
        // next layout built in setNativeAd can use it.
        this.adView = adView;
        try {
            if (nativeAdLayout != null)
                nativeAdLayout.setAdView(adView);
        } catch (Exception e) {
            AdLogUtils.e(TAG, "setAdView err!!", e);
        }
    }

    @Override
    public View getAdView() {
        AdLogUtils.d(TAG, "getAdView..." + this.adView);
        return adView;
    }

    @Override
    public void setMediaView(ViewGroup mediaView) {
        // Before setNativeAd this and the following setters do nothing, and the views are not kept
        // to be applied later.
        if (nativeAdLayout != null)
            nativeAdLayout.setMediaView(mediaView);
    }

    @Override
    public void setHeadlineView(View headlineView) {
        if (nativeAdLayout != null)
            nativeAdLayout.setHeadlineView(headlineView);
    }

    @Override
    public void setBodyView(View bodyView) {
        if (nativeAdLayout != null)
            nativeAdLayout.setBodyView(bodyView);
    }


    @Override
    public void setCallToActionView(View callToActionView) {
        if (nativeAdLayout != null)
            nativeAdLayout.setCallToActionView(callToActionView);
    }

    @Override
    public void setAdvertiserView(View advertiserView) {
        if (nativeAdLayout != null)
            nativeAdLayout.setAdvertiserView(advertiserView);
    }

    @Override
    public void setAdTextView(View adTextView) {
        if (nativeAdLayout != null)
            nativeAdLayout.setAdTextView(adTextView);
    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesView) {
        if (nativeAdLayout != null)
            nativeAdLayout.setAdChoicesView(adChoicesView);
    }

    @Override
    public void setCloseView(View view) {
        if(nativeAdLayout != null)
            nativeAdLayout.setCloseView(view);
    }

    @Override
    @Deprecated
    public void setMixAdActionDelegate(IMixAdActionDelegate mixAdActionDelegate) {
        // Forwarded only when the inner layout is on the ADSERVER channel, that is a
        // MixNativeAdLayout.
        if (nativeAdLayout != null && nativeAdLayout.getChannel() == Channel.ADSERVER.getValue()) {
            nativeAdLayout.setMixAdActionDelegate(mixAdActionDelegate);
        }
    }

    @Override
    public void registerClickView(List<View> list) {
        AdLogUtils.d(TAG, "registerClickView..." + list);
        // A null or empty list is ignored, as is any call before an inner layout exists.
        if (nativeAdLayout != null && !CheckUtils.INSTANCE.isListEmpty(list)) {
            nativeAdLayout.registerClickView(list);
        }
    }

    @Override
    public void unregisterClickView() {
        if (nativeAdLayout != null) {
            nativeAdLayout.unregisterClickView();
        }
    }

    @Override
    public void destroy() {
        // Destroys the inner layout but keeps the reference and leaves it attached as a child.
        if (nativeAdLayout != null) {
            nativeAdLayout.destroy();
        }
    }
}
