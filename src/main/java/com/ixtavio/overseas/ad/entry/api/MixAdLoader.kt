/*
 * Loads one mixed request across native, banner and interstitial placements and reduces whatever
 * comes back to a flat list of IAdData. transformAd unpacks the two mix ad types and turns every
 * failure into a VerifyException. notifySuccess passes the list to onMixAdListLoad.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBaseAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MixAdLoader(context: Context?, posID: String?, listener: IMixAdListListener?) :
    BaseAdLoaderPro<IMixAdListListener, List<IAdData>>(
        context?.applicationContext,
        posID,
        listener
    ) {


    override val tag: String
        get() = "MixAdLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER, ChannelPlacement.PosType.INTERSTITIAL)


    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: List<IAdData>) {
        // Unlike the single-format loaders, THREAD_MAIN always launches a fresh coroutine on the
        // main dispatcher, even when already on the main thread, so delivery comes after this
        // returns. Other thread types call the listener inline.
        if (reqAdParams.adCallbackThreadOn === AdCallbackThreadType.THREAD_MAIN) {
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onMixAdListLoad(ad)
            }
        } else {
            listener?.onMixAdListLoad(ad)
        }
    }

    /**
     * A null list, a null element, raw data that is not IAdData, an unknown ad type and an empty
     * result all throw inside the try. Each is rethrown as VerifyException with the original
     * message, or "Illegal ad type" when that message is null. For example, a MixAdsListAd holding
     * two items yields a two-element list, while one holding none fails with "ad data is empty".
     */
    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): List<IAdData> {
        try {
            val list = ArrayList<IAdData>()
            when(multipleAd){
                is MixAdsListAd->{
                    multipleAd.getAdDataList()!!.forEach {
                        list.add(it!!)
                    }
                }
                is MixBaseAd->{
                    val rawData = multipleAd.getRawData() as IAdData
                    list.add(rawData)
                }
                else->{
                    throw RuntimeException("Illegal ad type ,real type is ${multipleAd::class.java.name}")
                }
            }
            if (list.isEmpty()) {
                throw RuntimeException("ad data is empty")
            }
            return list
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(tag, e)
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                e.message ?: "Illegal ad type"
            )
        }
    }
}
