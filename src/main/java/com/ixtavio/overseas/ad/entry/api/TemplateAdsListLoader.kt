/*
 * Loads template ads for native or banner positions as a list, and delivers them together with
 * their TemplateAdType to an ITemplateAdsListListener. transformAd asks MultipleAdHelper to
 * convert the IMultipleAd into a list result. notifySuccess unpacks the resulting pair into the
 * listener's two arguments, switching to the main thread when requested.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.MultipleAdHelper

class TemplateAdsListLoader(
    context: Context?, posId: String?, listener: ITemplateAdsListListener?
) : BaseAdLoaderPro<ITemplateAdsListListener, Pair<List<ITemplateAd>,TemplateAdType>>(context?.applicationContext, posId, listener) {

    override val tag: String = "TemplateAdsListLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER)


    /**
     * The pair's first item is the ad list and its second is the TemplateAdType, matching the
     * order in which transformAd builds it.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: Pair<List<ITemplateAd>,TemplateAdType>) {
        val callback = Runnable {
            // Any listener exception is logged as a warning instead of escaping the runnable.
            try {
                listener?.onTemplateAdLoaded(ad.first,ad.second)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // The main-thread hop applies only when THREAD_MAIN is requested from a background thread;
        // any other combination invokes the listener synchronously.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(callback)
        } else {
            callback.run()
        }
    }

    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): Pair<List<ITemplateAd>,TemplateAdType>{
        val transformRes = MultipleAdHelper.transformTemplateAdList(context, multipleAd)
        // Only a null ad list counts as failure, so an empty list is still returned and reported
        // to the listener as a success. This exception carries no detail message.
        val templateAdsList = transformRes.iTemplateAdList
            ?: throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD)
        return Pair<List<ITemplateAd>,TemplateAdType>(templateAdsList,transformRes.templateAdType)
    }

}
