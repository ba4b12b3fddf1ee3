/*
 * Loads native-position ads and delivers them to a raw-data listener as a list of RawAdData. It
 * overrides the BaseAdLoaderPro hooks: transformAd converts the IMultipleAd into that list, and
 * notifySuccess hands the list to the listener directly on the calling thread, with no main-thread
 * switch.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRawDataAdListener
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.api.RawAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

internal class RawDataAdLoader(context: Context?, posID: String?, listener: IRawDataAdListener<List<RawAdData>>?):BaseAdLoaderPro<IRawDataAdListener<List<RawAdData>>, List<RawAdData>>(context?.applicationContext, posID, listener) {

    override val tag: String = "RawDataAdLoader"

    override val posType: List<ChannelPlacement.PosType>
        get() = listOf(ChannelPlacement.PosType.NATIVE)

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, outData: List<RawAdData>) {
        listener?.onRawDataAdLoaded(outData)
    }

    override fun transformAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd): List<RawAdData> {
        val outputList = mutableListOf<RawAdData>()
        // Any IMultipleAd that is not a MixRawDataAd is rejected with a VerifyException rather
        // than producing an empty list.
        if(multipleAd !is MixRawDataAd){
            throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.is not MixRawDataAd")
        }
        // One RawAdData is built per source item, in the same order, so an empty source list
        // yields an empty result.
        multipleAd.getAdDataList().forEach {
            // Each nullable text field falls back to an empty string, so an item with a null title
            // gets title "". The source item itself is kept as the first argument, and mats and
            // ext are passed through as they are.
            val rawAdData = RawAdData(it,it.title ?: "", it.subTitle ?:"", it.mats, it.dplUrl ?: "", it.edlUrl ?: "", it.targetUrl ?: "", it.traceId ?: "", it.reqId ?: "", it.id ?: "", it.ext)
            outputList.add(rawAdData)
        }
        return outputList
    }

}
