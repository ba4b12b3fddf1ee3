/*
 * Holds the shared constants of the overseas ad module: the base log tag, image and video cache
 * sizes, animation and exposure defaults, and the field names and coded values used in statistics
 * reports. Nearly all entries are compile-time string or number constants, which get inlined at
 * each use, so callers must be rebuilt after a change. The two market package names at the end are
 * computed instead, when the object first loads, and exposed to Java as static fields.
 */
package com.ixtavio.ad.overseas.base

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool

object CmnConstants {

    /**
     * 日志tag
     */
    const val BASE_LOG_TAG = "overseas_ad" // 总的基础log tag

    /**
     * 缓存
     */
    const val CACHE_IMAGE = "ov_ad_image"
    /**
     * 20 * 1024 * 1024L is 20,971,520; the Long literal makes the last multiplication Long, and 20
     * * 1024 fits in Int before that.
     */
    const val IMAGE_DISK_CACHE_SIZE = 20 * 1024 * 1024L // 图片磁盘缓存大小
    /**
     * 10 * 1024 * 1024L is 10,485,760, half the disk image cache size above.
     */
    const val IMAGE_MEMORY_CACHE_SIZE = 10 * 1024 * 1024L // 图片内存缓存大小
    /**
     * 512000 equals 500 * 1024.
     */
    const val DEFAULT_VIDEO_CACHE = 512000L

    /**
     * 动画执行时间 ms
     */
    const val ANIMATOR_DURATION = 600L

    /**
     * 曝光默认值
     */
    const val DEFAULT_EXPOSE_AREA_PERCENT = 50
    /**
     * Sits with DEFAULT_EXPOSE_AREA_PERCENT under the same exposure-defaults heading.
     */
    const val DEFAULT_EXPOSE_DURATION = 1000L

    const val BIZ = "102"
    const val DEFAULT_AD_TEXT = "AD"
    const val IVT_SDK_INIT_INFO = "ivt_sdk_init_info"

    /**
     * 统计参数
     */
    const val KEY_SDK_VERSION = "sdkVersion"
    const val KEY_TRACE_ID = "traceId"
    const val KEY_DATA_TYPE = "dataType"
    /**
     * KEY_AD_ID and KEY_FEEDBACK_REASON hold the same strings as ST_KEY_OF_AD_ID and
     * ST_KEY_OF_AD_FEEDBACK below, so both forms write the same report field.
     */
    const val KEY_AD_ID = "adId"
    const val KEY_FEEDBACK_REASON = "feedback"
    const val KEY_APP_ID = "appId"
    const val KEY_EXT_CHANNEL = "extChannel"

    /**
     * The ST_KEY_ constants are report field names; the ST_VALUE_ constants are the values written
     * into them, all kept as strings rather than numbers.
     */
    const val ST_KEY_ST_TYPE = "sttype"
    const val ST_KEY_OF_EVT_TYPE = "evtType"
    const val ST_KEY_OF_RET = "ret"
    const val ST_KEY_OF_MIX_SOURCE = "adServerSource"

    /**
     * 错误码 <br></br> 0表示失败 1表示成功
     */
    const val ST_VALUE_FAIL = "0"
    const val ST_VALUE_SUCCESS = "1"

    /**
     * 是否 <br></br> 0表示否 1表示是
     */
    const val ST_VALUE_NO = "0"
    /**
     * ST_VALUE_NO equals ST_VALUE_FAIL ("0") and ST_VALUE_YES equals ST_VALUE_SUCCESS ("1"), so
     * the two pairs produce identical output and differ only in meaning at the call site.
     */
    const val ST_VALUE_YES = "1"

    /**
     * 统计类型，1表示obus统计
     */
    const val ST_VALUE_OF_ST_TYPE_OBUS = "1"

    /**
     * 千人千面开关
     */
    const val ST_KEY_OF_PERSONALIZED = "personalized"
    const val ST_KEY_OF_TCSTRING = "tc"
    const val ST_KEY_OF_PURPOSES_CONSENT = "pc"
    const val ST_KEY_OF_PURPOSE1 = "p1"
    const val ST_KEY_OF_PURPOSE7 = "p7"
    const val ST_KEY_OF_CHANNEL = "channel"

    /**
     * 媒体相关
     */
    const val ST_KEY_OF_STORE_SOURCE = "storeSource"
    const val ST_KEY_OF_MEDIA_POS = "mdPos"
    const val ST_KEY_OF_MEDIA_TRANSPARENCY = "mediaTransparency"
    const val ST_KEY_OF_MEDIA_REQ_ID = "mediaReqId"
    const val ST_KEY_OF_PKG = "pkg"
    const val ST_KEY_OF_EXT_MSG = "extMsg"

    /**
     * 广告位唯一标识
     */
    const val ST_KEY_OF_PLACEMENT_ID = "placementId"

    /**
     * 广告id
     */
    const val ST_KEY_OF_AD_ID = "adId"

    /**
     * 广告位位置信息
     */
    const val ST_KEY_OF_AD_POS = "adPos"

    /**
     * 是否广告缓存中
     */
    const val ST_KEY_OF_AD_CACHE_ENABLE_INFO = "cacheEnableInfo"

    /**
     * 广告拒绝原因
     */
    const val ST_KEY_OF_AD_FEEDBACK = "feedback"

    const val ST_KEY_OF_EXP_FROM = "expFrom"
    const val ST_KEY_EXP_IDS = "expIds"

    /**
     * 广告来源
     */
    const val ST_KEY_OF_AD_FROM = "adFrom"

    /**
     * 广告信息
     */
    const val ST_KEY_OF_AD_INFO = "adInfo"
    const val ST_KEY_OF_NET_ENGINE = "netEngine"
    const val ST_KEY_IS_EXIST_LOCAL_STRATEGY = "localStrategy"

    /**
     * 曝光相关
     */
    const val ST_KEY_OF_CATEGORY_ID = "categoryId"
    const val ST_KEY_OF_AD_SOURCE = "adSource"
    const val ST_KEY_OF_AD_SPEC = "adSpec"
    const val ST_KEY_OF_STRATEGY_ID = "stgId"
    const val ST_KEY_OF_IS_VIDEO = "isVideoAd"
    const val ST_KEY_OF_LINK_INFO = "linkInfo"
    const val ST_KEY_OF_LINK_TYPE = "linkType"
    const val ST_KEY_OF_LINK_IS_RETRY = "isRetry"
    const val ST_KEY_OF_IS_CACHE = "isCache"
    const val ST_KEY_OF_EXPOSE_DURATION = "exposeDur"
    const val ST_KEY_OF_MEDIATION = "mediation"
    /**
     * Link retry values are "1" and "2", not the "0"/"1" scheme of ST_VALUE_NO and ST_VALUE_YES,
     * so the two sets cannot be swapped.
     */
    const val ST_VALUE_LINK_RETRY = "1"
    const val ST_VALUE_LINK_NOT_RETRY = "2"
    const val ST_KEY_IS_OVER_TIME = "isOverTime"

    /**
     * 曝光：视频详细规格
     */
    const val ST_KEY_OF_VIDEO_SPEC = "videoSpec"

    /**
     * 曝光：广告素材详细规格
     */
    const val ST_KEY_OF_MAT_SPEC = "matSpec"

    /**
     * 曝光：H5素材详细规格
     */
    const val ST_KEY_OF_H5_SPEC = "h5Spec"

    const val ST_KEY_OF_JUMP_RET = "jumpRet"

    /**
     * 广告出价
     */
    const val ST_KEY_OF_PRICE = "price"

    /**
     * 下载结果
     */
    const val ST_KEY_OF_DOWNLOAD_RES = "downRes"

    /**
     * 安装结果
     */
    const val ST_KEY_OF_INSTALL_RES = "installRes"

    const val ST_KEY_OF_CHAIN_ID = "chainId"
    const val ST_KEY_OF_LAST_CHAIN_ID = "lastChainId"

    /**
     * 下载失败原因
     */
    const val ST_KEY_OF_DOWNLOAD_FAIL = "downFail"

    /**
     * 安装失败原因
     */
    const val ST_KEY_OF_INSTALL_FAIL = "installFail"

    const val ST_KEY_OF_OBTAIN_TYPE = "obtainType"
    const val ST_KEY_OF_EXTS_TYPE = "extsType"

    /**
     * 点击区域
     */
    const val ST_KEY_OF_CLICK_AREA = "clickArea"

    /**
     * 点击元素
     */
    const val ST_KEY_OF_CLICK_ELEMENT = "clickElement"
    const val ST_KEY_OF_REQ_ID = "reqId"

    /**
     * 广告位类型
     */
    const val ST_KEY_OF_POS_TYPE = "posType"

    /**
     * 广告展示样式
     */
    const val ST_KEY_OF_POS_STYLE = "posStyle"

    const val ST_KEY_OF_REQ_TYPE = "reqType"

    /**
     * 隐私安全相关
     */
    const val PERMISSION_NAME_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    const val ST_KEY_OF_READ_PHONE_STATE = "phoneState"

    /**
     * 过滤类型
     */
    const val ST_KEY_OF_FILTER_TYPE = "filterType"
    /**
     * Filter types are the strings "1" to "3", one per reason for dropping an ad; a new reason
     * needs a string not already used here.
     */
    const val FILTER_TYPE_INVALID = "1" // 过滤非法广告
    const val FILTER_TYPE_INSTALLED = "2" // 过滤已安装广告
    const val FILTER_TYPE_NO_COMPLIANCE_INFO = "3" // 过滤合规信息为空广告

    /**
     * 视频相关
     */
    const val ST_KEY_OF_VIDEO_LENGTH = "videoLength"
    const val ST_KEY_OF_VIDEO_RATE = "videoRate"
    const val ST_KEY_OF_PLAY_LENGTH = "playedLength"
    const val ST_KEY_OF_PLAY_TYPE = "playType"
    const val ST_KEY_OF_PLAY_FUNC_TYPE = "funcType"
    const val ST_KEY_OF_PLAY_END_TYPE = "endType"

    /**
     * 视频功能类型
     */
    const val FUNC_TYPE_MUTE = "1" // 静音
    /**
     * Function type codes run "1" to "5" with no gap, and each must stay unique.
     */
    const val FUNC_TYPE_SCREEN = "2" // 横竖版切换
    const val FUNC_TYPE_PAUSE = "3" // 暂停
    const val FUNC_TYPE_PLAY = "4" // 播放
    const val FUNC_TYPE_DETAIL_BACK = "5" // 返回详情页

    /**
     * The backslashes stop Kotlin from reading $area as a string template, so the stored text is
     * literally $area$ with both dollar signs, usable as a marker for plain text replacement.
     */
    const val AREA_VALUE = "\$area\$"
    /**
     * The same escaping gives the literal text $evtType$, whose inner name matches the value of
     * ST_KEY_OF_EVT_TYPE.
     */
    const val EVT_VALUE = "\$evtType\$"

    /**
     * 标识请求结果的字段
     */
    const val ST_KEY_OF_REQ_RET = "reqRet"

    /**
     * Same string "errCode" as ST_KEY_OF_ERR_CODE, so both constants name one report field.
     */
    const val ST_KEY_OF_REQ_ERR_CODE = "errCode"

    const val ST_KEY_OF_REQ_TIMEOUT = "reqTimeout"
    const val ST_KEY_OF_REQ_STG = "reqStg"

    const val ST_KEY_OF_OFFLINE_SHOW = "offlineShow"

    /**
     * 是否重试
     */
    const val ST_KEY_OF_RETRY = "retry"

    const val ST_KEY_OF_STG_COST_TIME = "stgCostTime"
    const val ST_KEY_OF_STG_TIMEOUT = "stgTimeout"
    const val ST_KEY_OF_ERR_CODE = "errCode"
    const val ST_KEY_OF_ERR_MSG = "errMsg"
    const val ST_KEY_OF_POOL_RESERVE_TIME = "poolReserveTime"

    /**
     * 耗时相关
     */
    const val ST_KEY_OF_COST_TIME = "costTime"
    const val ST_KEY_OF_FILTER_COST_TIME = "filterCostTime"
    const val ST_KEY_OF_POOL_COST_TIME = "poolCostTime"
    const val ST_KEY_OF_CREATE_CHANNEL_COST_TIME = "channelsCostTime"

    const val ST_KEY_OF_TASK_RECORD_MSG = "taskRecord"

    const val ST_KEY_OF_START_COST_TIME = "startCostTime"

    const val ST_KEY_OF_RANK_INFO = "rankInfo"
    const val ST_KEY_OF_INIT_COST_TIME = "initCostTime"

    const val ST_KEY_OF_RANK_RULE = "rankRule"

    const val ST_KEY_OF_PARSE_COST_TIME = "parseCostTime"

    const val ST_KEY_OF_RES_COST_TIME = "resCostTime"

    const val ST_KEY_OF_REQUEST_ID = "requestId"

    const val ST_KEY_OF_REQ_COST_TIME = "reqCostTime"

    const val ST_KEY_OF_PRE_COST_TIME = "preCostTime"

    /**
     * The H5 data types use an h5_ prefix, while every report type below starts with mix_fr_.
     */
    const val ST_DATA_TYPE_OF_H5_FETCH = "h5_fetch"
    const val ST_DATA_TYPE_OF_H5_EXPOSE = "h5_expose"
    const val ST_DATA_TYPE_OF_H5_CLICK = "h5_click"

    /**
     * 统计上报的类型
     */
    const val ST_DATA_TYPE_OF_EXCEPTION = "mix_fr_exception"
    const val ST_DATA_TYPE_OF_REQUEST = "mix_fr_req"
    const val ST_DATA_TYPE_OF_RES = "mix_fr_res"
    const val ST_DATA_TYPE_OF_CLICK = "mix_fr_click"
    const val ST_DATA_TYPE_OF_DOWNLOAD = "mix_fr_down"
    const val ST_DATA_TYPE_OF_INSTALL = "mix_fr_install"
    const val ST_DATA_TYPE_OF_PLAY = "mix_fr_play"
    const val ST_DATA_TYPE_OF_PLAY_FUNC = "mix_fr_func"
    const val ST_DATA_TYPE_OF_REWARD = "mix_fr_reward"
    const val ST_DATA_TYPE_OF_CLOSE = "mix_fr_close"
    const val ST_DATA_TYPE_OF_PRIVACY = "mix_fr_privacy"
    const val ST_DATA_TYPE__OF_MONITOR = "mix_fr_track"
    const val ST_DATA_TYPE_OF_EXPOSE = "mix_fr_expose"
    const val ST_DATA_TYPE_OF_SHOW = "mix_fr_show"
    const val ST_DATA_TYPE_OF_PLAY_END = "mix_fr_end"
    const val ST_DATA_TYPE_OF_PLAY_FAIL = "mix_fr_fail"
    const val ST_DATA_TYPE_OF_FILTER = "mix_fr_filter"
    const val ST_DATA_TYPE_OF_SDK_INIT_ERROR = "mix_fr_sdk_init_err"
    const val ST_DATA_TYPE_OF_STRATEGY_REQ = "mix_fr_stg_req"

    const val ST_DATA_TYPE_OF_INSTALL_RESULT = "mix_fr_installres"
    const val ST_DATA_TYPE_OF_DOWNLOAD_RESULT = "mix_fr_downresult"
    const val ST_KEY_OF_ENTER_ID = "enterId"
    const val ST_DATA_TYPE_OF_INTERCEPT = "mix_fr_intercept"
    const val ST_DATA_TYPE_OF_EPT = "mix_fr_ept"
    /**
     * Numbered variants that sit beside the plain errCode field, letting one report carry up to
     * three extra codes.
     */
    const val ST_KEY_OF_ERR_CODE_1 = "errCode1"
    const val ST_KEY_OF_ERR_CODE_2 = "errCode2"
    const val ST_KEY_OF_ERR_CODE_3 = "errCode3"
    const val ST_KEY_OF_REWARD_ACTION = "rewardAction"
    const val ST_KEY_OF_REWARD_TYPE = "rewardType"
    const val ST_KEY_OF_REWARD_GET = "isRewardGet"

    @JvmField
    val MARKET_PKG_NAME = "com.${Base64Constants.O}.market" // 应用商店包名
    /**
     * The middle segment comes from decoding a Base64 literal with Base64Tool when the object
     * first loads; a function call cannot appear in a const val, so this is an ordinary field.
     */
    @JvmField
    val MARKET_PKG_NAME_NEW = "com.${Base64Tool.decodeToString("aGV5dGFw")}.market" // 应用商店包名
}
