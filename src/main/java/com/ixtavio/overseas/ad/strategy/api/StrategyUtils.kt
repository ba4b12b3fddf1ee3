/*
 * Helpers that read the ad strategy and answer questions about placements. They pick the strategy
 * fetch URL, or a test URL chosen by the stored env type through reflection. They also check
 * whether a strategy host exists for a region, and read a PosIdInfoData for per-channel placement
 * ids, rank lists, strategy ids and whether it is an app-open placement. Shared state lives in
 * StrategyStatus and StrategyHostManager, and only switchTestEnvType writes to it. The
 * user-protection checks compare the time since an activation timestamp with a protection period,
 * taken either from AdStrategyLoader or directly from PosIdInfoData.
 */
package com.ixtavio.overseas.ad.strategy.api

import android.content.Context
import android.text.TextUtils

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.StrategyHostManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.StrategyStatus

object StrategyUtils {
    @JvmStatic
    fun getFetchStrategyUrl(): String {
        // The return inside let leaves the function at once, so the run branch is reached only
        // when no application context is available; it logs and returns an empty string.
        return ContextHelper.getAppContext()?.let {
            return StrategyStatus.getStrategyInfo(it)
        } ?: run {
            AdLogUtils.e("OVERSEAS_AD:STRATEGY: StrategyUtils", " context is null!!!")
            return ""
        }
    }

    @JvmStatic
    fun getTestEnvType(context: Context): Int {
        return StrategyStatus.getEnvType()
    }

    @JvmStatic
    fun switchTestEnvType(context: Context, envType: Int) {
        // The next update time is reset to 0 in the same call that stores the new env type, so
        // both values change together.
        StrategyStatus.setNextUpdateTime(0)
        StrategyStatus.setEnvType(envType)
    }

    /**
     * Loads StrategyDevHost by reflection and calls one static no-argument method chosen by the
     * stored env type: 0 calls getUrlOfTest, 1 calls getUrlOfSingaporeTest and 2 calls
     * getUrlOfAutoTest. Any other env type leaves testUrl null, which becomes an empty string. A
     * non-String result also gives an empty string, and any Throwable, such as the class or method
     * being absent, is caught and returns an empty string.
     */
    @JvmStatic
    fun getFetchStrategyTestUrl(context: Context?): String {
        return try {
            val clazz = Class.forName("com.ixtavio.overseas.ad.biz.strategy.env.StrategyDevHost")
            var testUrl:String? = null
            val envType = StrategyStatus.getEnvType()

            when (envType) {
                0 -> {
                    // invoke(null) passes no receiver, so the target must be static or it throws
                    // into the catch.
                    var result = clazz.getMethod("getUrlOfTest").invoke(null)

                    testUrl = if (result is String)  result else ""
                }
                1 -> {
                    var result = clazz.getMethod("getUrlOfSingaporeTest").invoke(null)

                    testUrl = if (result is String)  result else ""
                }
                2 -> {
                    var result = clazz.getMethod("getUrlOfAutoTest").invoke(null)

                    testUrl = if (result is String)  result else ""
                }
            }

            testUrl = if (testUrl != null) testUrl else ""

            AdLogUtils.w("OVERSEAS_AD:STRATEGY: StrategyUtils ", "getFetchStrategyTestUrl ===> testEnvType:$envType testEnvUrl:$testUrl")

            return testUrl
        } catch (e: Throwable) {
            ""
        }

    }

    /**
     * 判断广告策略链接是否存在
     */
    @JvmStatic
    fun hasAdStrategyUrl(): Boolean {
        return StrategyHostManager.hasAdStrategy(ContextHelper.getAppContext())
    }

    /**
     * A null context falls back to the application context, and region is passed through
     * unchanged.
     */
    @JvmStatic
    fun hasAdStrategyUrl(context: Context?, region: String?): Boolean {
        return StrategyHostManager.hasAdStrategy(
            context ?: ContextHelper.getAppContext(), region)
    }

    @JvmStatic
    fun getNoAdStrategyMsg(): String {
        // Region stays empty when RegionTool throws, so the message still builds, e.g. " this
        // region[] has no ad strategy!!!".
        var region: String? = ""
        try {
            region = RegionTool.getRegion(ContextHelper.getAppContext())
        }catch (e: Exception){
        }


        return " this region[$region] has no ad strategy!!!"
    }

    /**
     * 从当前的策略获取对应的渠道的placementId
     */
    @JvmStatic
    fun getPlacementIdByChannel(posIdInfoData: PosIdInfoData?, channel: Int): String? {
        // Returns the placementId of the first entry whose channel matches and whose id is
        // non-empty, so a matching entry with an empty id is skipped. Returns null for null data,
        // a null list or no match.
        posIdInfoData?.channelPosInfoDataList?.let {
            val iterator = posIdInfoData.channelPosInfoDataList.iterator()
            var channelPosInfoData: ChannelPosInfoData? = null
            while (iterator.hasNext()) {
                val posInfoData = iterator.next()
                CmnLogUtils.d("StrategyUtils", "getPlacementIdByChannel channelPosInfoData=$posInfoData, channel=$channel")
                if (posInfoData.channel == channel && !posInfoData.placementId.isNullOrEmpty()) {
                    channelPosInfoData = posInfoData
                    break
                }
            }
            return channelPosInfoData?.placementId
        }
        return null
    }

    /**
     * Collects placementIds in list order without repeats, e.g. ids [a, b, a] give [a, b], and
     * stores a null id as an empty string. Returns null when CheckUtils reports the list empty.
     */
    @JvmStatic
    fun getRankListByPosIdInfo(posIdInfoData: PosIdInfoData):ArrayList<String>?{
        if (!CheckUtils.isListEmpty(posIdInfoData.channelPosInfoDataList)) {
            val rankList = ArrayList<String>()
            posIdInfoData.channelPosInfoDataList.forEach {
                if (!rankList.contains(it.placementId)) {
                    rankList.add(it.placementId ?:"" )
                }
            }
            return rankList
        }
        return null
    }

    /**
     * 获取广告位对应的第三方的placementIds
     */
    fun getPlacementIdListByChannel(posIdInfoData: PosIdInfoData?, channel: Int):List<String> {
        // Unlike getPlacementIdByChannel, this gathers every matching non-empty placementId,
        // keeping order and duplicates. A null input or list gives an empty list, never null.
        val list = mutableListOf<String>()
        posIdInfoData?.channelPosInfoDataList?.let { channelPosInfoList ->
            channelPosInfoList.forEach {
                if (it != null) {
                    if (it.channel == channel && !TextUtils.isEmpty(it.placementId)) {
                        list.add(it?.placementId ?:"")
                    }
                }
            }
        }
        return list
    }

    /**
     * 根据渠道获取广告源
     */
    @JvmStatic
    fun getAdSource(channel: Int):String{
        // Known channel constants map to fixed names; any other value falls back to its decimal
        // string, e.g. channel 42 gives "42".
        return when(channel){
            StrategyConstants.CHANNEL_UNKNOWN -> "CHANNEL_UNKNOWN"
            StrategyConstants.CHANNEL_GOOGLE -> "google"
            StrategyConstants.CHANNEL_FACEBOOK -> "facebook"
            StrategyConstants.CHANNEL_ADSERVER -> "adServer"
            StrategyConstants.CHANNEL_VUNGLE -> "vungle"
            StrategyConstants.CHANNEL_APPLOVIN -> "applovin"
            StrategyConstants.CHANNEL_BRANDSDK -> "brandsdk"
            StrategyConstants.CHANNEL_PANGLE -> "pangle"
            StrategyConstants.CHANNEL_MYTARGET -> "mytarget"
            StrategyConstants.CHANNEL_YANDEX -> "yandex"
            else -> {
                channel.toString()
            }
        }
    }

    /**
     * True only when activeTime is positive, the period AdStrategyLoader gives for posId is
     * positive, and now minus activeTime is at most that period. Example: period 60000 and
     * activeTime 10000 ms before now give a gap of 10000 <= 60000, so true. Exceptions are logged
     * and yield false.
     */
    @JvmStatic
    fun isUserProtection(posId: String? = "", activeTime: Long? = 0L): Boolean {
        try {
            if (activeTime != null && activeTime > 0) {
                var protectionPeriod: Long = AdStrategyLoader.getInstance().getUserProtectionPeriod(posId) ?: 0L
                CmnLogUtils.i("StrategyUtils", "posId : $posId, activeTime : $activeTime, protectionPeriod : $protectionPeriod")
                if (protectionPeriod > 0) {
                    val curTime = System.currentTimeMillis()
                    val gapTime = curTime - activeTime
                    CmnLogUtils.i("StrategyUtils", "curTime : $curTime, gapTime : $gapTime")
                    if (gapTime <= protectionPeriod) {
                        // 在保护期内
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            CmnLogUtils.e("StrategyUtils", "", e)
        }
        return false
    }

    /**
     * Same rule as the posId overload, but the period comes from
     * posIdInfoData.userProtectionPeriod; a null posIdInfoData gives a period of 0 and therefore
     * false.
     */
    @JvmStatic
    fun isUserProtection(posIdInfoData: PosIdInfoData?,activeTime: Long?):Boolean{
        try {
            if (activeTime != null && activeTime > 0) {
                var protectionPeriod: Long = posIdInfoData?.let { posIdInfoData.userProtectionPeriod } ?: 0
                CmnLogUtils.i("StrategyUtils", "posId : ${posIdInfoData?.adPosId}, activeTime : $activeTime, protectionPeriod : $protectionPeriod")
                if (protectionPeriod > 0) {
                    val curTime = System.currentTimeMillis()
                    val gapTime = curTime - activeTime
                    CmnLogUtils.i("StrategyUtils", "curTime : $curTime, gapTime : $gapTime")
                    if (gapTime <= protectionPeriod) {
                        // 在保护期内
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e("StrategyUtils", e)
        }
        return false
    }

    /**
     * Appends each map value's strategyId followed by ';', in the map's value order, e.g. ids 5
     * and 7 give "5;7;". An empty map gives null.
     */
    @JvmStatic
    fun getStrategyIdList(posIdInfoDataMap:Map<String,PosIdInfoData?>):String?{
        if (!CheckUtils.isMapEmpty(posIdInfoDataMap)) {
            val sb = StringBuilder()
             posIdInfoDataMap?.let {
                 for (posIdInfo in posIdInfoDataMap.values) {
                     sb.append(posIdInfo!!.strategyId).append(";")
                 }
             }
            return sb.toString()
        }
        return null
    }

    /**
     * 判断是否为开屏类型广告位
     */
    @JvmStatic
    fun isOpenAd(posIdInfoData: PosIdInfoData?): Boolean {
        // Returns true at the first entry whose posType equals APP_OPEN's value. Null entries are
        // skipped, and a null input or list gives false.
        var result = false
        posIdInfoData?.channelPosInfoDataList?.let {
            for (channelPosInfoData in it){
                channelPosInfoData?.let {
                    if (channelPosInfoData?.posType == ChannelPlacement.PosType.APP_OPEN.value) {
                        result = true
                        return result
                    }
                }
            }
        }
        return result
    }
}
