package com.ixtavio.overseas.ad.api;

import android.app.Activity;

public interface IInterstitialAd extends IBaseAd {

    /**
     * 插屏是否加载完成
     *
     * @return 是否加载完成
     */
    boolean isLoaded();


    /**
     * 展示插屏广告
     *
     * @param activity 展示页面 activity
     */
    void show(Activity activity);

}
