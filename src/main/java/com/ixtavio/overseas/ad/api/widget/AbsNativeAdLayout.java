/*
 * A FrameLayout base that satisfies INativeAdLayout by holding one INativeAd and forwarding id,
 * channel and creative queries to it, answering null or 0 while none is set. The view itself is
 * returned as both layout and ad view, and the other hooks are empty defaults that subclasses can
 * override.
 */
package com.ixtavio.overseas.ad.api.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.INativeAdLayout;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionDelegate;

/**
 * 在原INativeAdLayout的基础上加了个AbsNativeAdLayout的抽象类
 * 主要目标是想提供一个默认实现。
 */
@SuppressLint("ViewConstructor")
public abstract class AbsNativeAdLayout extends FrameLayout implements INativeAdLayout {
    /**
     * Set by the two-argument constructor or by setNativeAd, and may be null; each getter below
     * treats null as no ad.
     */
    protected INativeAd mNativeAd;

    public AbsNativeAdLayout(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("ViewConstructor")
    public AbsNativeAdLayout(@NonNull Context context, INativeAd nativeAd) {
        super(context);
        setNativeAd(nativeAd);
    }

    @Override
    public String getAdId() {
        // Copied into a local once, so the null check and the call use the same reference.
        IBaseAd nativeAd = mNativeAd;
        return nativeAd != null ? nativeAd.getAdId() : null;
    }

    @Override
    public int getChannel() {
        IBaseAd nativeAd = mNativeAd;
        return nativeAd != null ? nativeAd.getChannel() : 0;
    }

    @Override
    public int getCreative() {
        IBaseAd nativeAd = mNativeAd;
        return nativeAd != null ? nativeAd.getCreative() : 0;
    }

    @Override
    public View getNativeAdLayout() {
        return this;
    }

    @Override
    public View getAdView() {
        return this;
    }

    @Override
    public void setAdTextView(View adTextView) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    @Deprecated
    public void setMixAdActionDelegate(IMixAdActionDelegate mixAdActionDelegate) {

    }
}
