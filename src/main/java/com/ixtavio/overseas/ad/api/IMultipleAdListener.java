/*
 * Extends IBaseAdListener with a success callback that delivers one IMultipleAd. NONE is a
 * listener that only logs.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public interface IMultipleAdListener extends IBaseAdListener {

    IMultipleAdListener NONE = new IMultipleAdListener() {
        @Override
        public void onSuccess(IMultipleAd ad) {
            AdLogUtils.d("IMultipleAdListener", "onSuccess multipleAd");
        }

        @Override
        public void onError(IErrorResult errResult) {
            // Reads the code and message from errResult, so passing null throws
            // NullPointerException.
            AdLogUtils.d("IMultipleAdListener", "IErrorResult code=" + errResult.getErrCode() + ",msg=" + errResult.getErrMsg());
        }
    };


    @Override
    void onError(IErrorResult errResult);

    /**
     * 请求广告成功时，回调一个广告，请使用{@link IMultipleAd#isAdValid()}判断是否可用
     *
     * @param multipleAd 请求回调的广告
     */
    void onSuccess(IMultipleAd multipleAd);
}
