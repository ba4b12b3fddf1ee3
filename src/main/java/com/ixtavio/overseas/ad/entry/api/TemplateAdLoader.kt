/*
 * Loads a single template ad for native or banner positions and delivers it to an
 * ITemplateAdListener. transformAd builds the ITemplateAd from the IMultipleAd through
 * MultipleAdHelper, and notifySuccess passes it to the listener on the requested thread.
 * loadCacheAd offers a synchronous read of an ad taken from memory.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.MultipleAdHelper

class TemplateAdLoader(context: Context?, posId: String?, listener: ITemplateAdListener?) :
    BaseAdLoaderPro<ITemplateAdListener, ITemplateAd>(context?.applicationContext, posId, listener) {

    override val tag: String = "TemplateAdLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER)

    /**
     * Only the ad half of the pair from getAdFromMemorySync is returned; the second component is
     * discarded, and the result may be null.
     */
    fun loadCacheAd(): ITemplateAd? {
        return getAdFromMemorySync().first
    }

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: ITemplateAd) {
        val callback = Runnable {
            try {
                // A listener exception is caught and logged, so a failing callback cannot break
                // the delivery path.
                listener?.onTemplateAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // The callback is posted to the main handler only for THREAD_MAIN requests made off the
        // main thread; otherwise it runs at once on the current thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(callback)
        } else {
            callback.run()
        }
    }

    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): ITemplateAd {
        // A null result from createTemplateAd means the ad could not be turned into a template.
        // The thrown VerifyException message includes posType and posStyle so the failing
        // combination can be identified.
        return MultipleAdHelper.createTemplateAd(context, multipleAd)
            ?: throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.transform to ITemplateAd:"
                    + multipleAd.posType + "," + multipleAd.posStyle
            )
    }

}
