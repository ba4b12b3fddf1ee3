/*
 * Loads interstitial ads. transformAd passes through a fetched IMultipleAd only when it already is
 * an IInterstitialAd, and otherwise raises VerifyException with ILLEGAL_TRANSFORM_TO_AD.
 * notifySuccess delivers the ad to onInterstitialAdLoaded. The loader is bound to the application
 * context, so the base loader never receives a passed Activity itself.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

class InterstitialAdLoader(context: Context?, posId: String?, listener: IInterstitialAdListener?) :
    BaseAdLoaderPro<IInterstitialAdListener, IInterstitialAd>(context?.applicationContext, posId, listener) {

    override val tag: String
        get() = "InterstitialAdLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.INTERSTITIAL)

    /**
     * Exceptions from the listener are logged and dropped. Only a THREAD_MAIN request made off the
     * main thread is posted to the main handler, and so delivered after this returns. A call
     * already on the main thread, or with another thread type, invokes the listener directly.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IInterstitialAd) {
        val run = Runnable {
            try {
                listener?.onInterstitialAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        if (reqAdParams.adCallbackThreadOn === AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(run)
        } else {
            run.run()
        }
    }

    @Throws(VerifyException::class)
    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): IInterstitialAd {
        if (multipleAd is IInterstitialAd) {
            return multipleAd
        } else {
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.is not IInterstitialAd"
            )
        }
    }
}
