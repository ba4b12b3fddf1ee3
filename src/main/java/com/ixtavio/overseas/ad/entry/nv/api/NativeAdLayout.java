/*
 * Public-facing layout for native feed ads that exposes the inner layout's view-binding API. Every
 * override delegates directly to the superclass; registerClickView is the only one that adds
 * anything, a debug log of the click view list before delegating.
 */
package com.ixtavio.overseas.ad.entry.nv.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.entry.nv.interapi.InterNativeAdLayout;

import java.util.List;

/**
 * 信息流广告顶层父布局
 */
public class NativeAdLayout extends InterNativeAdLayout {

    /**
     * Log tag, used only by registerClickView.
     */
    private static final String TAG = "NativeAdLayout";

    /**
     * Builds the layout with only a context, leaving any root view to the superclass's defaults.
     */
    public NativeAdLayout(Context context) {
        super(context);
    }

    /**
     * Supplies an existing root view, which the superclass takes over instead of a layout it
     * builds itself.
     */
    public NativeAdLayout(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
    }

    @Override
    public void setAdvertiserView(View view) {
        super.setAdvertiserView(view);
    }

    @Override
    public void setMediaView(ViewGroup view) {
        super.setMediaView(view);
    }

    @Override
    public void setHeadlineView(View view) {
        super.setHeadlineView(view);
    }

    @Override
    public void setAdChoicesView(ViewGroup view) {
        super.setAdChoicesView(view);
    }

    @Override
    public void setBodyView(View view) {
        super.setBodyView(view);
    }

    @Override
    public void setCallToActionView(View view) {
        super.setCallToActionView(view);
    }

    @Override
    public void setAdView(View view) {
        super.setAdView(view);
    }

    /**
     * The list is logged through its toString before being passed on, so a null list appears as
     * "null" in the log and is then handed to the superclass unchanged.
     */
    @Override
    public void registerClickView(List<View> view) {
        AdLogUtils.d(TAG, "registerClickView..." + view);
        super.registerClickView(view);
    }

    @Override
    public View getAdView() {
        return super.getAdView();
    }

    @Override
    public View getNativeAdLayout() {
        return super.getNativeAdLayout();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
