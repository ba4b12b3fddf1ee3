/*
 * Shared state and default behaviour for third-party ad objects: reporting identifiers (position,
 * placement, rank, chain, request and trace ids), the listener, timing values and the destroyed
 * flag. Most getters turn null into an empty string. Position type and style pass through the open
 * getAdPosType/getAdPosStyle hooks, so subclass overrides also drive getCreative and getAdType.
 * The request id is created lazily on first read, and the chain id is fixed by the first non-empty
 * value. destroy reports the close before clearing the listener and raw ad.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.text.TextUtils

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

abstract class BaseMultipleAd(private val posType: Int, private val posStyle: Int, private var rawAd: Any? = null) : IMultipleAd {

    /**
     * 广告位Id
     */
    @JvmField
    var posId: String? = ""

    /**
     * 三方广告位Id
     */
    @JvmField
    var placementId: String? = ""

    /**
     * 统计广告位id，为空时使用placementId
     */
    @JvmField
    var rankId: String? = ""

    /**
     * 传输链路 id
     */
    @JvmField
    var chainId: String? = ""

    /**
     * 对产品来说，请求广告序列id
     */
    @JvmField
    var reqId: String? = ""

    /**
     * 基于自身需要获取的请求Id
     */
    @JvmField
    var mediaReqId: String = ""

    private var adRequestType: AdRequestType = AdRequestType.UNKNOW

    @JvmField
    var traceId: String? = null

    @JvmField
    var destroyed = false

    /**
     * Starts as IAdListener.NONE and becomes null only through unregisterAdListener. adListener
     * maps null back to NONE, so callers never need a null check.
     */
    private var listener: IAdListener? = IAdListener.NONE

    val adListener: IAdListener
        get() = listener ?: IAdListener.NONE

    /**
     * Id of ad package
     */
    @JvmField
    var ap = 0

    /**
     * mediation name
     */
    @JvmField
    var mediationName: String? = null

    @JvmField
    var costTime: Long = 0

    @JvmField
    var adObtainTime: Long = 0

    /**
     * 业务方对本次请求传入的透传信息
     */
    @JvmField
    var mediaTransparency: String? = null

    override fun getPosId(): String {
        return posId ?: ""
    }

    override fun getPlacementId(): String {
        // Throws NullPointerException if placementId was set to null; it starts as an empty
        // string.
        return placementId!!
    }

    override fun getPosType(): Int {
        return getAdPosType()
    }

    override fun getPosStyle(): Int {
        return getAdPosStyle()
    }

    override fun getReqId(): String {
        return getAdReqId()
    }

    override fun getChainId(): String {
        return chainId ?: ""
    }

    override fun getTraceId(): String {
        return traceId ?: ""
    }

    override fun getRawData(): Any? {
        return getRawAd()
    }

    override fun getObtainType(): Int {
        return AdObtainType.AD_OBTAIN_TYPE_NET.value
    }

    override fun destroy() {
        // Reporting comes first so the close event is built while the listener and raw ad are
        // still attached. setRawAd is open, so subclasses that keep their own raw ad field are
        // cleared as well.
        EventReportUtils.reportClose(this)
        destroyed = true
        unregisterAdListener()
        setRawAd(null)
    }

    override fun isDestroyed(): Boolean {
        return destroyed
    }

    /**
     * Only raises the flag: no close report is sent, and the listener and raw ad are kept.
     */
    override fun setAsDestroyed() {
        destroyed = true
    }

    override fun registerAdListener(adListener: IAdListener?) {
        // A null argument is ignored, so this cannot clear an existing listener;
        // unregisterAdListener does that.
        if (adListener != null) {
            this.listener = adListener
        }
    }

    override fun unregisterAdListener() {
        listener = null
    }

    override fun isAdEffective(): Boolean {
        return true
    }

    @Deprecated("废弃creative，建议使用posType和posStyle")
    override fun getCreative(): Int {
        // Example: posType BANNER with posStyle ICON gives 8. A style not listed for NATIVE or
        // BANNER gives 0, and any posType outside the listed ones also gives 0.
        val posType = getPosType()
        if (posType == ChannelPlacement.PosType.NATIVE.value || posType == ChannelPlacement.PosType.BANNER.value) {
            return when (getPosStyle()) {
                ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL.value -> 1
                ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE.value -> 2
                ChannelPlacement.PosStyle.ICON.value -> 8
                ChannelPlacement.PosStyle.HORIZONTAL_SMALL.value -> 3
                ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE.value -> 4
                ChannelPlacement.PosStyle.HORIZONTAL_LARGE.value -> 5
                ChannelPlacement.PosStyle.VERTICAL_LARGE_2.value -> 12
                else -> 0
            }
        } else if (posType == ChannelPlacement.PosType.INTERSTITIAL.value) {
            return 13
        } else if (posType == ChannelPlacement.PosType.REWARDED.value) {
            return 10
        } else if (posType == ChannelPlacement.PosType.APP_OPEN.value) {
            return 17
        } else if (posType == ChannelPlacement.PosType.FLOATER.value) {
            return 16
        } else {
            return 0
        }
    }

    override fun getEcpm(): Long {
        return 0
    }

    /**
     * The argument is ignored; getObtainType always reports the network obtain type.
     */
    override fun setObtainType(obtainType: AdObtainType) {

    }

    override fun getStoreType(): Int {
        return 2
    }

    override fun setAdRequestType(adRequestType: AdRequestType?) {
        // Null is stored as UNKNOW, so getAdRequestType never returns null.
        this.adRequestType = adRequestType ?: AdRequestType.UNKNOW
    }

    override fun getAdRequestType(): AdRequestType {
        return adRequestType
    }

    override fun getAdType(): Int {
        return getCreative()
    }

    override fun setReqId(reqId: String?) {
        this.reqId = reqId
    }

    override fun setMediaReqId(mediaReqId: String) {
        this.mediaReqId = mediaReqId
    }

    override fun getMediaReqId(): String {
        return mediaReqId
    }

    override fun getCustomReqId(): String {
        return getMediaReqId()
    }

    override fun getAdReqId(): String {
        // An empty or null reqId is replaced by a new UUID and kept, so repeated calls return the
        // same id. Calling setReqId with null or an empty string makes the next read generate a
        // fresh one.
        if (TextUtils.isEmpty(reqId)) {
            reqId = AdCmnUtils.getUUID()
        }
        return reqId ?: ""
    }

    override fun setTraceId(traceId: String?) {
        this.traceId = traceId
    }

    override fun getAp(): Int {
        return ap
    }

    fun setCostTime(costTime: Long) {
        this.costTime = costTime
    }

    fun setAdObtainTime(adObtainTime: Long) {
        this.adObtainTime = adObtainTime
    }

    override fun getCostTime(): Long {
        return costTime
    }

    override fun getMediationName(): String {
        return mediationName ?: ""
    }

    fun setPosId(posId: String?) {
        this.posId = posId
    }

    fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    override fun getRankId(): String {
        // Example: rankId "" and placementId "p1" gives "p1". If rankId is empty and placementId
        // is null, the !! throws.
        val id = if (TextUtils.isEmpty(rankId)) placementId else rankId
        return id!!
    }

    fun setRankId(rankId: String?) {
        this.rankId = rankId
    }

    fun setChainId(chainId: String?) {
        // Only the first non-empty chain id is kept and later calls are ignored. Calls with null
        // or an empty string leave it open for a later value.
        if (TextUtils.isEmpty(this.chainId)) {
            this.chainId = chainId
        }
    }

    fun setAp(ap: Int) {
        this.ap = ap
    }

    /**
     * @param transparency 业务方透传的信息
     *
     */
    override fun setMediaTransparency(transparency: String?) {
        mediaTransparency = transparency
    }

    /**
     * @return 业务方对本次请求信息的透传
     */
    override fun getMediaTransparency(): String {
        return mediaTransparency ?: ""
    }

    open fun setRawAd(rawAd: Any?) {
        this.rawAd = rawAd
    }

    open fun getRawAd(): Any? {
        return rawAd
    }

    open fun getAdPosType(): Int {
        return posType
    }

    open fun getAdPosStyle(): Int {
        return posStyle
    }

    override fun toString(): String {
        // Reads reqId directly rather than through getAdReqId, so printing never generates a
        // request id.
        return "\nposId:" + getPosId() +
                "\nplacementId:" + placementId +
                "\nChannel:" + Channel.fromValue(getChannel()) +
                "\nposType" + ChannelPlacement.PosType.fromValue(getPosType()) +
                "\nposStyle:" + ChannelPlacement.PosStyle.fromValue(getPosStyle()) +
                "\nreqId:" + reqId +
                "\nmediaReqId:" + mediaReqId +
                "\nchainId:" + chainId +
                "\nap:" + getAp() +
                "\nmediation:" + mediationName +
                "\nadRequestType:" + getAdRequestType() +
                "\nobtainType:" + getObtainType() +
                "\ncostTime:" + costTime
    }

}
