/*
 * Holds one set of ad strategy settings as a mutable object: server URLs and timeout, ad position
 * IDs, market upgrade flags, logging and network switches, and the IVT SDK settings. The
 * no-argument constructor leaves every field at its default. The other constructor copies field by
 * field from a StrategyResponseData, keeping only the keys of its position map and widening its
 * timeout to Long. toString prints most fields one per line for logging.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import android.util.ArrayMap

import com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime
import com.ixtavio.overseas.ad.strategy.interapi.data.SafeScannerData

/**
 * With no primary constructor, the property initializers below run at the start of each secondary
 * constructor, before its body.
 */
class CommonStrategyInfo {

    //channelAppInfo
    var channelAppInfoDataMap: Map<Int, ChannelAppInfoData> = ArrayMap<Int, ChannelAppInfoData>()

    //广告位ID列表
    var posIDList: MutableList<String> = ArrayList<String>()

    /**
     * IVT SDK 初始化时机
     */
    var ivtSDKInitTime: IVTInitTime = IVTInitTime.DEFAULT

    /**
     * IVT SDK 生效的广告位ID
     */
    var ivtSDKAdPosIDs: MutableList<String> = arrayListOf<String>()
    var ivtSDKEnable = false
    /**
     * Left at 0 by the default constructor and not printed by toString.
     */
    var delayInitIVTSDK = 0L

    var code = 0
    var msg: String? = null
    var nextTime: Long = 0
    var ext: String? = null

    //获取广告的服务区域
    var adServerUrl: String? = null

    //预加载的服务区域
    var adSourcePreloadServerUrl: String? = null
    /**
     * Timeout for ad server requests, converted to Long from the response value in the data
     * constructor.
     */
    var adServerRequestTimeout = 0L
    var safeScanerData: SafeScannerData? = null
    //超市token
    var marketToken: String? = null
    //最后更新策略的时间
    var lastUpdateTime: Long = 0
    //是否开启sdk更新数据日志
    var logPrintSwitch = false

    //超市升级的具体升级方式
    var marketShowStyle = 0
    //返回键是否升级
    var marketGoback = 0
    //是否自动下载
    var marketAtd = false

    // 加载广告时是否忽略当前网络状态
    var loadAdIgnoreNetState = false

    /**
     * Prints only the two whitelist fields of safeScanerData, or null for both when it is absent.
     */
    override fun toString(): String {
        return "{ code = $code\n" +
                "msg = $msg\n" +
                "nextTime = $nextTime\n" +
                "ext = $ext\n" +
                "adServerUrl = $adServerUrl\n" +
                "adSourcePreloadServerUrl = $adSourcePreloadServerUrl\n" +
                "adServerRequestTimeout = $adServerRequestTimeout\n" +
                "safeScanerData.whitelistChannel = ${safeScanerData?.whitelistChannel}\n" +
                "safeScanerData.whitelistPackage = ${safeScanerData?.whitelistPackage}\n" +
                "marketToken = $marketToken\n" +
                "lastUpdateTime = $lastUpdateTime\n" +
                "logPrintSwitch = $logPrintSwitch\n" +
                "marketShowStyle = $marketShowStyle\n" +
                "marketGoback = $marketGoback\n" +
                "marketAtd = $marketAtd\n" +
                "channelAppInfoDataMap = $channelAppInfoDataMap\n" +
                "posIDList = $posIDList\n" +
                "ivtSDKEnable = $ivtSDKEnable\n" +
                "ivtSDKInitTime = $ivtSDKInitTime\n" +
                "ivtSDKAdPosIDs = $ivtSDKAdPosIDs\n" +
                "}"
    }

    /**
     * Sets the same IVT defaults the initializers already gave, so an empty instance has DEFAULT
     * init time, no delay and an empty ID list.
     */
    constructor() {
        ivtSDKInitTime = IVTInitTime.DEFAULT
        delayInitIVTSDK = 0
        ivtSDKAdPosIDs = arrayListOf()
    }

    constructor(strategyResponseData: StrategyResponseData) {
        //code
        code = strategyResponseData.code
        //msg
        msg = strategyResponseData.msg
        //channelAppInfoDataMap
        channelAppInfoDataMap = strategyResponseData.channelAppInfoDataMap
        // Appends only the keys of posIdInfoDataMap, in the map's iteration order, to the empty
        // list made by the initializer; the values are dropped.
        strategyResponseData.posIdInfoDataMap.forEach { entry ->
            posIDList.add(entry.key)
        }
        //nextTime
        nextTime = strategyResponseData.nextTime
        //ext
        ext = strategyResponseData.ext
        //adServerUrl
        adServerUrl = strategyResponseData.adServerUrl
        //adSourcePreloadServerUrl
        adSourcePreloadServerUrl = strategyResponseData.adSourcePreloadServerUrl
        //adServerRequestTimeout
        adServerRequestTimeout = strategyResponseData.adServerRequestTimeout.toLong()
        //safeScanerData
        safeScanerData = strategyResponseData.safeScanerData
        //marketToken
        marketToken = strategyResponseData.marketToken
        //lastUpdateTime
        lastUpdateTime = strategyResponseData.lastUpdateTime
        //logPrintSwitch
        logPrintSwitch = strategyResponseData.logPrintSwitch
        //marketShowStyle
        marketShowStyle = strategyResponseData.marketShowStyle
        //marketGoback
        marketGoback = strategyResponseData.marketGoback
        //marketAtd
        marketAtd = strategyResponseData.marketAtd
        // loadAdIgnoreNetState
        loadAdIgnoreNetState = strategyResponseData.loadAdIgnoreNetState
        // ivtSDKEnable
        ivtSDKEnable = strategyResponseData.ivtSDKEnable
        ivtSDKInitTime=strategyResponseData.ivtSDKInitTime
        delayInitIVTSDK=strategyResponseData.delayInitIVTSDK
        // Appends to the new list from the initializer, so changes to ivtSDKAdPosIDs here leave
        // the response's list as it is.
        ivtSDKAdPosIDs.apply {
            addAll(strategyResponseData.ivtSDKAdPosIDs)
        }

    }
}
