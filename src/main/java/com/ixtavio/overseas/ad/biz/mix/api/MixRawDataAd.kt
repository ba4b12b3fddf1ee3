package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRawDataAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.StrategyConstants
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/**
 * Presents the ads that mixAdData holds for placementId as one raw-data ad. Identity and tracking
 * fields come from the first ad, while ap and ecpm are averaged over all ads. Nothing is cached,
 * so each call reads the position data again and sees any later change to it.
 */
class MixRawDataAd(private val mixAdData: IMixAdData, private var placementId: String) : IRawDataAd, IMultipleAd {

    private val tag = "MixRawDataAd"

    private var adListener: IAdListener? = null

    /**
     * Gives null both when the list is empty and when reading it throws. Every getter built on it
     * then falls back to its own default, such as an empty string or 0.
     */
    private fun getFirstAdData(): AdData? {
        try {
            if (getAdDataList().isNotEmpty()) {
                return getAdDataList()[0]
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
        }
        return null
    }

    override fun destroy() {
        AdLogUtils.d(tag, "destroy")
    }

    /**
     * Returns the ads of the placement's position data. It gives an empty list when there is no
     * position data or the lookup throws. The setters below change the AdData objects this
     * returns.
     */
    fun getAdDataList(): List<AdData> {
        try {
            mixAdData.getPosData(placementId)?.let {
                return it.ads
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
        }
        return emptyList()
    }

    override fun getAdId(): String {
        return getFirstAdData()?.id.orEmpty().apply {
            AdLogUtils.d(tag, "getAdId...$this")
        }
    }

    override fun getAdReqId(): String {
        return getFirstAdData()?.reqId.orEmpty()
    }

    /**
     * Maps the stored integer back to the enum entry with an equal value. A null value, no
     * matching entry or an exception all give UNKNOW.
     */
    override fun getAdRequestType(): AdRequestType {
        try {
            val type = getFirstAdData()?.adRequestType
            AdRequestType.values().forEach {
                if (type != null && it.value == type) {
                    return it
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
        }
        return AdRequestType.UNKNOW
    }

    override fun getAdSource(): String {
        return "adServer"
    }

    override fun getAdType(): Int {
        return getFirstAdData()?.posType ?: 0
    }

    /**
     * Integer mean of every ad's ap, cut toward zero, so ap values 3 and 4 average 3.5 and give 3.
     * An empty ads list averages to NaN, which toInt turns into 0. Missing position data and
     * exceptions also give 0.
     */
    override fun getAp(): Int {
        return try {
            val posData = mixAdData.getPosData(placementId)
            posData?.ads?.map {
                it.ap
            }?.average()?.toInt() ?: 0
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
            0
        }.apply {
            AdLogUtils.d(tag, "getAp...$this")
        }
    }

    override fun getChainId(): String {
        return getFirstAdData()?.chainId.orEmpty()
    }

    override fun getCostTime(): Long {
        return getFirstAdData()?.costTime ?: 0L
    }

    override fun getCreative(): Int {
        return StrategyConstants.CREATIVE_ICON_ADS
    }

    /**
     * Returns the first ad's mediaReqId, the same value getMediaReqId returns.
     */
    override fun getCustomReqId(): String {
        return getMediaReqId()
    }

    /**
     * Averages the same way as getAp but over ecpm, converted with toLong, so ecpm values 100 and
     * 151 give 125.
     */
    override fun getEcpm(): Long {
        return try {
            val posData = mixAdData.getPosData(placementId)
            posData?.ads?.map {
                it.ecpm
            }?.average()?.toLong() ?: 0L
        } catch (e: Exception) {
            AdLogUtils.e(tag, "", e)
            0L
        }.apply {
            AdLogUtils.d(tag, "getEcpm...$this")
        }
    }

    override fun getMediaReqId(): String {
        return getFirstAdData()?.mediaReqId.orEmpty()
    }

    override fun getMediaTransparency(): String {
        return getFirstAdData()?.mediaTransparency ?: ""
    }

    override fun getMediationName(): String {
        return ""
    }

    fun getMixAdData(): IMixAdData {
        return mixAdData
    }

    override fun getObtainType(): Int {
        return getFirstAdData()?.obtainType ?: 0
    }

    override fun getPlacementId(): String {
        return placementId
    }

    override fun getChannel(): Int {
        return Channel.ADSERVER.value
    }

    override fun getPosId(): String {
        return getFirstAdData()?.posId.orEmpty()
    }

    override fun getPosStyle(): Int {
        return ChannelPlacement.PosStyle.ICON.value
    }

    override fun getPosType(): Int {
        return ChannelPlacement.PosType.NATIVE.value
    }

    /**
     * Only the first entry of rankDataList counts. Missing position data, a null list or an empty
     * list all give an empty string.
     */
    override fun getRankId(): String {
        return mixAdData.getPosData(placementId)?.rankDataList?.let {
            if (it.isNotEmpty()) {
                return it[0]
            } else {
                return ""
            }
        } ?: ""
    }

    override fun getRawData(): Any {
        return mixAdData
    }

    /**
     * Returns the first ad's reqId, the same value getAdReqId returns.
     */
    override fun getReqId(): String {
        return getAdReqId()
    }

    override fun getStoreType(): Int {
        return getFirstAdData()?.storeType ?: 0
    }

    override fun getTraceId(): String {
        return getFirstAdData()?.traceId.orEmpty()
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
     * A null listener is ignored, so the listener already registered stays until
     * unregisterAdListener clears it.
     */
    override fun registerAdListener(adListener: IAdListener?) {
        adListener?.apply {
            AdLogUtils.d(tag, "registerAdListener...")
            this@MixRawDataAd.adListener = adListener
        }
    }

    /**
     * Changes only the first ad, which is the one getAdRequestType reads. A null argument stores
     * null, and the getter then returns UNKNOW.
     */
    override fun setAdRequestType(adRequestType: AdRequestType?) {
        getFirstAdData()?.apply {
            this.adRequestType = adRequestType?.value
        }
    }

    override fun setAsDestroyed() {
    }

    /**
     * Writes the media request id to every ad of the placement, so getMediaReqId and
     * getCustomReqId return it whichever ad comes first.
     */
    override fun setMediaReqId(mediaReqId: String) {
        mixAdData.getPosData(placementId)?.ads?.forEach {
            it.mediaReqId = mediaReqId
        }
    }

    /**
     * Writes the transparency value to every ad in the list, the first one included, so
     * getMediaTransparency returns it. A null value makes that getter return an empty string.
     */
    override fun setMediaTransparency(transparency: String?) {
        getFirstAdData()?.apply {
            this.mediaTransparency = transparency
        }
        getAdDataList().forEach {
            it.mediaTransparency = transparency
        }
    }

    /**
     * Changes only the first ad, which is the one getObtainType reads.
     */
    override fun setObtainType(adObtainType: AdObtainType) {
        getFirstAdData()?.apply {
            this.obtainType = adObtainType.value
        }
    }

    /**
     * Writes reqId to every ad, so getAdReqId and getReqId then return it.
     */
    override fun setReqId(reqId: String) {
        mixAdData.getPosData(placementId)?.ads?.forEach {
            it.reqId = reqId
        }
    }

    override fun setTraceId(traceId: String?) {
    }

    override fun unregisterAdListener() {
        AdLogUtils.d(tag, "unregisterAdListener...")
        adListener = null
    }

}
