/*
 * Wraps the list of AdData that an IMixAdData holds for one placement and presents it as a single
 * IBaseAd and IMultipleAd. Every getter re-reads the list through getPosData(placementId) instead
 * of caching it. Most scalar fields come from the first ad, ap and ecpm are averaged over all ads,
 * and setters copy a value into every ad. Channel, creative, position style and type, and source
 * are fixed constants. destroy, setAsDestroyed and setTraceId change no state, so isDestroyed
 * stays false.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.StrategyConstants
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/**
 * aggregation multiple ads
 */
class MixAdsListAd(val mixAdData: IMixAdData, private var placementId: String): IBaseAd, IMultipleAd {
    companion object {
        private const val TAG = "MixAdsListAdImpl"
    }

    private var mAdListener: IAdListener? = null

    /**
     * Returns element 0 of the current list, which may itself be null. A missing or empty list, or
     * an exception while reading it, gives null, and every caller then falls back to its default,
     * such as 0 or an empty string.
     */
    private fun getFirstAd(): AdData? {
        try {
            val adDataList = getAdDataList()
            if (!adDataList.isNullOrEmpty()) {
                return adDataList[0]
            }
        }catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }

        return null
    }

    override fun destroy() {
        AdLogUtils.d(TAG, "destroy")
    }

    /**
     * Looks the placement up afresh on each call, so changes made to the IMixAdData after
     * construction are seen. Any exception is logged and reported as null.
     */
    fun getAdDataList(): List<AdData?>? {
        try {
            return mixAdData.getPosData(placementId)?.ads
        }catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }

        return null
    }

    override fun getAdRequestType(): AdRequestType {
        try {
            val adRequestType = getFirstAd()?.adRequestType
            // Matches the stored integer against the AdRequestType values. A null or unmatched
            // value, or a missing first ad, yields AdRequestType.UNKNOW.
            return AdRequestType.entries.find {
                it.value == adRequestType
            } ?: AdRequestType.UNKNOW
        }catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }

        return AdRequestType.UNKNOW
    }

    override fun getAdSource(): String {
        return "adServer"
    }

    override fun getAdType(): Int {
       return  getFirstAd()?.posType ?: 0
    }

    override fun getAp(): Int {
        var ap = 0

        try {
            // Takes the mean of every ad's ap, truncated toward zero: ap values 100 and 51 average
            // 75.5 and return 75. A missing or empty list gives 0.
            ap = mixAdData.getPosData(placementId)?.let { posData ->
                posData.ads?.takeIf { it.isNotEmpty() }?.let { ads     ->
                    ads.map { ad  ->
                        ad.ap
                    }.average().toInt()
                }
            } ?: 0

        }catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        AdLogUtils.d(TAG, "getAp...${ap}")
        return ap
    }

    override fun getCostTime(): Long {
        return getFirstAd()?.costTime ?: 0L
    }

    override fun getCreative(): Int {
        return StrategyConstants.CREATIVE_ICON_ADS
    }

    override fun getCustomReqId(): String {
        // The custom request id is the first ad's media request id, which is the value
        // setMediaReqId writes.
        return getMediaReqId()
    }

    override fun getEcpm(): Long {
        var ecpm = 0L
        try {
            // Uses the same averaging as getAp but truncates to Long: ecpm values 10 and 15
            // average 12.5 and return 12.
            ecpm = mixAdData.getPosData(placementId)?.let { posData ->
                posData.ads?.takeIf { it.isNotEmpty() }?.let { ads     ->
                    ads.map { ad  ->
                        ad.ecpm
                    }.average().toLong()
                }
            } ?: 0L

        }catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        AdLogUtils.d(TAG, "getAp...${ecpm}")
        return ecpm
    }

    override fun getMediaTransparency(): String {
        return getFirstAd()?.mediaTransparency ?: ""
    }

    override fun getMediationName(): String {
        return ""
    }

    override fun getObtainType(): Int {
        return getFirstAd()?.obtainType ?: 0
    }

    override fun getPlacementId(): String {
        return placementId
    }

    override fun getPosStyle(): Int {
        return ChannelPlacement.PosStyle.ICON.value
    }

    override fun getPosType(): Int {
        return ChannelPlacement.PosType.NATIVE.value
    }

    override fun getRawData(): Any {
        return mixAdData
    }

    override fun getReqId(): String {
        // Reads the first ad's reqId, which setReqId writes into every ad.
        return getAdReqId()
    }

    override fun getStoreType(): Int {
        return getFirstAd()?.storeType ?: 0
    }

    override fun getTraceId(): String {
        return getFirstAd()?.traceId ?: ""
    }

    override fun isAdEffective(): Boolean {
        return true
    }

    override fun isAdValid(): Boolean {
        return true
    }

    override fun isDestroyed(): Boolean {
        return false
    }

    override fun isEarnedReward(): Boolean {
        return false
    }

    override fun isVideo(): Boolean {
        return false
    }

    /**
     * A null listener is ignored, so the previous one stays registered; only unregisterAdListener
     * clears it.
     */
    override fun registerAdListener(adListener: IAdListener?) {
        if (adListener != null) {
            AdLogUtils.d(TAG, "registerAdListener...")
            mAdListener = adListener
        }
    }

    override fun setAdRequestType(adRequestType: AdRequestType?) {
        // Stores the enum's integer value on each non-null ad, or null when adRequestType is null.
        // getAdRequestType later maps the integer back to the enum.
        getAdDataList()?.forEach { ad ->
            ad ?: return@forEach
            ad.adRequestType = adRequestType?.value
        }
    }

    override fun setAsDestroyed() {
    }

    override fun setMediaReqId(mediaReqId: String) {
        // Writes the id into every ad of the placement. Nothing happens when the placement or its
        // list is missing or empty.
        mixAdData.getPosData(placementId)?.let { posData ->
            posData.ads?.takeIf { it.isNotEmpty() }?.let { ads ->
                ads.forEach { ad ->
                    ad.mediaReqId = mediaReqId
                }
            }
        }
    }

    override fun setMediaTransparency(transparency: String?) {
        getAdDataList()?.forEach { ad ->
            ad ?: return@forEach
            ad.mediaTransparency = transparency
        }
    }

    override fun setObtainType(adObtainType: AdObtainType) {
        getAdDataList()?.forEach { ad ->
            ad ?: return@forEach
            ad.obtainType = adObtainType.value
        }
    }

    override fun setReqId(reqId: String) {
        // Every ad gets the same reqId, so getReqId and getAdReqId return it through the first ad.
        mixAdData.getPosData(placementId)?.let { posData ->
            posData.ads?.takeIf { it.isNotEmpty() }?.let { ads ->
                ads.forEach { ad ->
                    ad.reqId = reqId
                }
            }
        }
    }

    override fun setTraceId(traceId: String?) {
        //do nothing
    }

    override fun toString(): String {

        val adDataInfoStr = StringBuilder().apply {
            // Appends one block per list position, including positions that hold null, using each
            // ad's simpleInfoToString.
            getAdDataList()?.forEachIndexed { index, adData ->
                append(""" index in list: ${index} 
                ad:AdData{${adData?.simpleInfoToString()} }
            """.trimMargin())
            }
        }

        return "MixAdsListAdImpl(adDataList= ${adDataInfoStr})"
    }

    override fun unregisterAdListener() {
        AdLogUtils.d(TAG, "unregisterAdListener...")
        mAdListener = null
    }

    override fun getAdId(): String {
       val adId = getFirstAd()?.id ?: ""
       AdLogUtils.d(TAG, "getAdId...${adId}")
       return adId
    }

    override fun getAdReqId(): String {
        return getFirstAd()?.reqId ?: ""
    }

    override fun getChainId(): String {
        return getFirstAd()?.chainId ?: ""
    }

    override fun getChannel(): Int {
        return Channel.ADSERVER.value
    }

    override fun getMediaReqId(): String {
        return getFirstAd()?.mediaReqId ?: ""
    }

    override fun getPosId(): String {
        return getFirstAd()?.posId ?: ""
    }

    override fun getRankId(): String {
        // Returns the placement's first rank entry, or an empty string when there is no placement
        // or the rank list is null or empty.
        return mixAdData.getPosData(placementId)?.rankDataList?.takeIf { it.isNotEmpty() }?.get(0) ?: ""
    }
}
