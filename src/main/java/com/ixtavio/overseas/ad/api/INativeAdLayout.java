package com.ixtavio.overseas.ad.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface INativeAdLayout {

    View getAdView();

    /**
     * setNativeAd后， 需要重新调用registerClickView(List<View> clickViews) 方法
     *
     * @param nativeAd 原始广告
     * @see #registerClickView(List)
     */
    void setNativeAd(INativeAd nativeAd);

    /**
     * 如果设置到view中，需要在ui解绑view，使用unregisterClickView
     *
     * @param views 设置view
     * @see #unregisterClickView()
     */
    void setAdView(View views);

    void setHeadlineView(View headlineView);

    void setBodyView(View bodyView);

    void setAdvertiserView(View advertiserView);

    void setCallToActionView(View callToActionView);

    /**
     * 关闭按钮设置这里
     */
    void setCloseView(View closeView);

    /**
     * 设置"广告"标识的view
     */
    void setAdTextView(View adTextView);

    /**
     * 设置图片和视频的view
     */
    void setMediaView(ViewGroup mediaView);

    /**
     * 设置AdChoices的view
     */
    void setAdChoicesView(ViewGroup adChoicesView);

    /**
     * 绑定可点击的view
     *
     * @param clickViews 需要设置点击的子view,不能和 {@link #setAdChoicesView(ViewGroup)}设置的view重复
     * @see #unregisterClickView()
     */
    void registerClickView(List<View> clickViews);

    /**
     * 解除对view的绑定，要和registerClickView一一对应
     */
    void unregisterClickView();

    String getAdId();

    int getChannel();

    View getNativeAdLayout();

    int getCreative();

    void destroy();
}
