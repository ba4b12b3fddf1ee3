/*
 * Declares the callbacks an ad fires on expose, click, close, dismissal and error. NONE is a
 * shared implementation that only writes a debug log line for each event, so it can be passed
 * wherever a listener is required but no handling is wanted.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public interface IAdListener {

    IAdListener NONE = new IAdListener() {

        @Override
        public void onAdExpose() {
            AdLogUtils.d("IAdListener", "onAdExpose...");
        }

        @Override
        public void onAdClick() {
            AdLogUtils.d("IAdListener", "onAdClick...");
        }

        @Override
        public void onAdClose() {
            AdLogUtils.d("IAdListener", "onAdClose...");
        }

        @Override
        public void onAdError(int errCode, String msg) {
            // Puts code and message on one line; for example, (3, "timeout") logs
            // errCode=3,errMsg=timeout.
            AdLogUtils.d("IAdListener", "onAdError...errCode=" + errCode + ",errMsg=" + msg);
        }


        @Override
        public void onAdDismissed() {
            AdLogUtils.d("IAdListener", "onAdDismissed...");
        }
    };

    /**
     * 广告曝光时回调
     */
    void onAdExpose();

    /**
     * 广告点击时回调
     */
    void onAdClick();

    /**
     * 广告关闭时回调
     */
    void onAdClose();


    /**
     * 广告消失时回调
     */
    void onAdDismissed();

    /**
     * 广告出错时回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误详细信息
     */
    void onAdError(int errorCode, String errorMsg);

}
