/*
 * Builds a flat report string that describes one or more ads, joining fields with ':' and ads with
 * '|'. A mixed ad is flattened into its child ad data, and other ads are formatted singly. Both
 * formatters emit the same fourteen slots, so one parser can read either. Any exception thrown
 * while reading ad fields is logged, and the method returns an empty string.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.delegate.IReportInfoDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.third.api.IThirdMediationAd

object ReportInfoDelegateImpl :IReportInfoDelegate{
    private const val TAG = "ReportInfoDelegateImpl"
    private const val FIELD_SEPARATOR = ":"
    private const val AD_SEPARATOR = "|"

    /**
     * Entity layout: id, ap, obtainType, filter, isVideo, offlineShow, admSource, posStyle,
     * matSpec, four empty slots, then ecpm, for fourteen fields separated by thirteen colons.
     */
    private fun getAdInfoStr(adEntity: IAdEntity): String {
        return "${adEntity.id}$FIELD_SEPARATOR" +
               "${adEntity.ap}$FIELD_SEPARATOR" +
               "${adEntity.obtainType}$FIELD_SEPARATOR" +
               "${adEntity.filter}$FIELD_SEPARATOR" +
               "${adEntity.isVideo}$FIELD_SEPARATOR" +
               "${adEntity.offlineShow}$FIELD_SEPARATOR" +
               "${adEntity.admSource}$FIELD_SEPARATOR" +
               "${adEntity.posStyle}$FIELD_SEPARATOR" +
               "${adEntity.matSpec}$FIELD_SEPARATOR" +
               FIELD_SEPARATOR +
               FIELD_SEPARATOR +
               FIELD_SEPARATOR +
               FIELD_SEPARATOR +
               "${adEntity.ecpm}"
    }

    override fun getAdInfo(ad: IBaseAd?): String {
        try {
            if (ad == null) return ""
            val rawData = ad.rawData
            if(rawData is IMixAdData){
                val adDataList = mutableListOf<IAdData>()
                // Gathers the ads of every position in posMap, skipping null positions and null
                // ads.
                rawData.posMap.forEach {
                    it.value?.ads?.forEach {adData->
                        if(adData != null) {
                            adDataList.add(adData)
                        }
                    }
                }
                val buffer = StringBuilder()
                adDataList.forEach {
                    buffer.append(getAdInfoStr(it)).append(AD_SEPARATOR)
                }

                // Removes the trailing '|' added after the last ad; with no ads the buffer is
                // empty, nothing matches, and the result is an empty string.
                return buffer.toString().replaceFirst(".$".toRegex(), "")
            }else{
                if(rawData is IAdData){
                    return getAdInfoStr(rawData)
                }
                return getAdInfoStr(ad)
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG,"",e)
        }

        return ""
    }

    private fun getAdInfoStr(ad:IBaseAd):String{
        // Fills the four slots that stay empty in the entity layout: for mediation ads these are
        // the winning network, winning ecpm, shown network and shown ecpm; for other ads, three
        // colons give four empty fields.
        val hdrInfo = if(ad is IThirdMediationAd){
            "${ad.getWinAdn()}$FIELD_SEPARATOR" +
            "${ad.getWinEcpmForReport()}$FIELD_SEPARATOR" +
            "${ad.getShowAdn()}$FIELD_SEPARATOR" +
            "${ad.getShowEcpmForReport()}"
        }else{
            FIELD_SEPARATOR +
            FIELD_SEPARATOR +
            FIELD_SEPARATOR
        }

        // Example for a non-mediation ad with adId a1, ap 2, obtainType 1, isVideo false, posStyle
        // 3 and ecpm 50: a1:2:1:0:false:::3::::::50.
        return "${ad.adId}$FIELD_SEPARATOR" +
                "${ad.ap}$FIELD_SEPARATOR" +
                "${ad.obtainType}$FIELD_SEPARATOR" +
                0 + FIELD_SEPARATOR + //filter
                "${ad.isVideo}$FIELD_SEPARATOR" +
                FIELD_SEPARATOR + //offlineShow
                FIELD_SEPARATOR + //admSource
                "${ad.posStyle}$FIELD_SEPARATOR" +
                FIELD_SEPARATOR + //matSpec
                hdrInfo +
                FIELD_SEPARATOR +
                "${ad.ecpm}"
    }

    /**
     * Formats a list of entities the same way as the mixed-ad branch and skips null entries; a
     * null or empty list returns an empty string at once.
     */
    override fun getAdInfo(adDataList: List<IAdEntity>?): String {
        try {
            if(adDataList.isNullOrEmpty()) return ""
            val buffer = StringBuilder()
            adDataList.forEach {
                if(it != null){
                    buffer.append(getAdInfoStr(it)).append(AD_SEPARATOR)
                }
            }
            return buffer.toString().replaceFirst(".$".toRegex(), "")
        } catch (e: Exception) {
            AdLogUtils.e(TAG,"",e)
        }

        return ""
    }
}
