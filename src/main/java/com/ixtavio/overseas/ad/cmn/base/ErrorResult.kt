/*
 * Describes one failed ad request for the IErrorResult interface. The error code and message are
 * fixed at construction, while request ids, channel, position and strategy details are filled in
 * later through setters, some of which turn null into an empty string or UNKNOW. Every read of the
 * error message goes through toString, which formats these fields together with a snapshot of the
 * AppManager singleton and IdUtil caches taken at that moment.
 */
package com.ixtavio.overseas.ad.cmn.base

import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

class ErrorResult(private val errCode: Int, private val errMsg: String?) : IErrorResult {
    private var chainId: String? = null
    /**
     * Holds the position type; setPosType, setChannelPosInfoData and setStrategyInfo all write it,
     * and toString shows it as posType.
     */
    private var creative: Int = 0
    private var posStyle: Int = 0
    private var posId: String? = null
    private var placementId: String? = null
    private var costTime: Long = 0
    /**
     * Starts as the numeric value of Channel.UNKNOWN, so toString can still name a channel when
     * none has been set.
     */
    private var channel: Int = Channel.UNKNOWN.value
    private var strategyInfo: String = ""
    private var mediaReqId: String = ""
    private var reqId: String = ""
    private var adRequestType: AdRequestType = AdRequestType.UNKNOW


    override fun getAdReqId(): String {
        return this.reqId
    }

    override fun getAdRequestType(): AdRequestType {
        return this.adRequestType
    }

    override fun getChainId(): String? {
        return this.chainId
    }

    override fun getChannel(): Int {
        return this.channel
    }

    override fun getCostTime(): Long {
        return this.costTime
    }

    override fun getCreative(): Int {
        return this.creative
    }

    /**
     * getCustomReqId returns the media request id and getReqId returns the ad request id, so each
     * pair always agrees.
     */
    override fun getCustomReqId(): String {
        return  getMediaReqId()
    }

    override fun getErrCode(): Int {
        return this.errCode
    }

    /**
     * Returns the full toString text, not the raw errMsg given to the constructor, so callers get
     * every field plus the environment block.
     */
    override fun getErrMsg(): String {
        return toString()
    }

    override fun getMediaReqId(): String {
        return this.mediaReqId
    }

    override fun getPlacementId(): String? {
        return this.placementId
    }

    override fun getPosId(): String? {
        return this.posId
    }

    override fun getReqId(): String {
        return getAdReqId()
    }

    public fun setAdRequestType(adRequestType: AdRequestType?) {
        this.adRequestType = adRequestType ?: AdRequestType.UNKNOW
    }

    public fun setChainId(chainId: String?) {
        this.chainId = chainId
    }

    public fun setChannel(channel: Int) {
        this.channel = channel
    }

    /**
     * A null argument changes nothing; otherwise posType, posStyle and placementId overwrite
     * earlier values, while the channel is left as it was.
     */
    public fun setChannelPosInfoData(channelPosInfoData: ChannelPosInfoData?) {
        if (channelPosInfoData != null) {
            this.creative = channelPosInfoData.posType
            this.posStyle = channelPosInfoData.posStyle
            this.placementId = channelPosInfoData.placementId
        }
    }

    public fun setCostTime(costTime: Long) {
        this.costTime = costTime
    }

    override fun setMediaReqId(mediaReqId: String?) {
        this.mediaReqId = mediaReqId ?: ""
    }

    /**
     * Null becomes "", so once this setter has run getPlacementId no longer returns null.
     */
    public fun setPlacementId(placementId: String?) {
        this.placementId = placementId ?: ""
    }

    public fun setPosId(posId: String?) {
        this.posId = posId
    }

    public fun setPosStyle(posStyle: Int) {
        this.posStyle = posStyle
    }

    public fun setPosType(posType: Int) {
        this.creative = posType
    }

    override fun setReqId(adReqId: String?) {
        this.reqId = adReqId ?: ""
    }

    /**
     * Each non-null entry overwrites creative, posStyle and channel in turn, so the last non-null
     * entry wins: for entries with posType 1, null, 3 the result is 3. A null info stores an empty
     * strategy string and leaves the other fields untouched, and placementId is never set here.
     */
    public fun setStrategyInfo(info: PosIdInfoData?) {
        this.strategyInfo = info?.toString() ?: ""
        info?.channelPosInfoDataList?.forEach {
            if (it != null) {
                this.creative = it.posType
                this.posStyle = it.posStyle
                this.channel = it.channel
            }
        }
    }

    private fun describeEnv(): String {
        // Without an app context the environment part is skipped, and toString shows an empty ext
        // info.
        if(ContextHelper.getAppContext() == null){
            return ""
        }
        val region = AppManager.getInstance().getRegion()
        val brand = AppManager.getInstance().getBrand()
        val netType = NetStateHelper.getNetTypeDetail()
        val appId = AppManager.getInstance().getAppId()
        // Reported as a dev SDK whenever the release flag is false, which is its value until
        // setRelease or setIsRelease runs.
        val isDevSdk = !AppManager.getInstance().isRelease()
        val gaId = IdUtil.getGAIDFromCache()
        val duId = IdUtil.getDUIDFromCache()
        val sdkVersion = CmnUtils.getSdkVerName()
        val packageName = AppManager.getInstance().getPackageName()
        val pkgInfo = AppManager.getInstance().appInfoData
        // Null until AppManager.init has built appInfoData, or when the version lookup failed, and
        // then printed as the text null.
        val appVersion = pkgInfo?.verName
        return "{ region:$region, brand is $brand, ad init appId: $appId,\n" +
                "     netType: $netType,\n" +
                "     is dev sdk: $isDevSdk,\n" +
                "     gaid: $gaId,\n" +
                "     duid: $duId,\n" +
                "     sdkVersion: $sdkVersion,\n" +
                "     app packageName: $packageName,\n" +
                "     app version: $appVersion" +
                " }"
    }

    override fun toString(): String {
        val posId = this.posId
        val errCode = this.errCode
        val errMsg = this.errMsg
        val adRequestType = this.adRequestType
        val channel = this.channel
        // The stored ints become proto enum names through fromValue for display only; the fields
        // themselves keep the numbers.
        val channelStr = Channel.fromValue(channel)
        val posType = this.creative
        val posTypeStr = ChannelPlacement.PosType.fromValue(posType)
        val posStyle = this.posStyle
        val posStyleStr = ChannelPlacement.PosStyle.fromValue(posStyle)
        val reqId = this.reqId
        val mediaReqId = this.mediaReqId
        val chainId = this.chainId
        val costTime = this.costTime
        val strategyInfo = this.strategyInfo
        // Computed on each call, so the environment shown reflects AppManager and the id caches at
        // the time the message is read, not when the error was created.
        val ext = describeEnv()
        return "ErrorResult{\n" +
                "\tposId = $posId,\n" +
                "\terrCode = $errCode,\n" +
                "\terrMsg = $errMsg,\n" +
                "\tadRequestType = $adRequestType,\n" +
                "\tchannel = $channelStr,\n" +
                "\tposType = $posTypeStr,\n" +
                "\tposStyle = $posStyleStr,\n" +
                "\treqId = $reqId,\n" +
                "\tmediaReqId = $mediaReqId,\n" +
                "\tchainId = $chainId,\n" +
                "\tcostTime = $costTime,\n" +
                "\tstrategy info = $strategyInfo,\n" +
                "\text info = $ext\n" +
                "}"
    }
}
