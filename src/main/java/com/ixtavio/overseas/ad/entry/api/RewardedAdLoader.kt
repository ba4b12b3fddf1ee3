/*
 * Loads rewarded-position ads and hands the loaded IRewardedAd to an IRewardedAdListener.
 * transformAd only checks the type of the IMultipleAd and returns the same object. notifySuccess
 * then delivers it, switching to the main thread when the request asks for main-thread callbacks.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.IRewardedAdListener
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

class RewardedAdLoader(context: Context?, posId: String?, listener: IRewardedAdListener?) :
    BaseAdLoaderPro<IRewardedAdListener, IRewardedAd>(context?.applicationContext, posId, listener) {

    override val tag: String = "RewardedAdLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.REWARDED)

    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): IRewardedAd {
        // No conversion is done here: the ad object must itself implement IRewardedAd, or a
        // VerifyException is thrown.
        if (multipleAd !is IRewardedAd)
            throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed." +
                    "is not IRewardedAd")
        return multipleAd
    }

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IRewardedAd) {
        // Exceptions thrown by the listener are caught and logged as warnings, so they do not
        // propagate to the caller or to the main handler.
        val callback = Runnable {
            try {
                listener?.onRewardedAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // Posting happens only when THREAD_MAIN is requested and the current thread is not the
        // main thread. In every other case, including other callback thread types, the callback
        // runs synchronously on the current thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(callback)
        } else {
            callback.run()
        }
    }

}
