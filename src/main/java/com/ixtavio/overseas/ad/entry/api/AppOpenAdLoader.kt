/*
 * Loads ads for the app-open placement only. The base loader hands each fetched IMultipleAd to
 * transformAd, which passes through only IAppOpenAd instances. notifySuccess then delivers the
 * result to onAppOpenAdLoaded on the thread the request asked for. The loader keeps the
 * application context rather than the caller's, and a null context stays null.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

class AppOpenAdLoader(context: Context?, posId: String?, listener: IAppOpenAdListener?) :
    BaseAdLoaderPro<IAppOpenAdListener, IAppOpenAd>(context?.applicationContext, posId, listener) {
    override val tag: String
        get() = "AppOpenAdLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.APP_OPEN)

    override fun synchronousPullStrategy(): Boolean {
        return false
    }

    /**
     * A listener exception is caught and logged with posId, so it never reaches the caller. If
     * THREAD_MAIN is requested from a worker thread, the callback is posted to the main handler
     * and runs later. In every other case it runs inline before this method returns.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IAppOpenAd) {
        val run = Runnable {
            try {
                listener?.onAppOpenAdLoaded(ad)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "notifySuccess.err:", e, posId)
            }
        }
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(run)
        } else {
            run.run()
        }
    }

    @Throws(VerifyException::class)
    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): IAppOpenAd {
        if (multipleAd is IAppOpenAd) {
            return multipleAd
        } else {
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.is not IAppOpenAd"
            )
        }
    }
}
