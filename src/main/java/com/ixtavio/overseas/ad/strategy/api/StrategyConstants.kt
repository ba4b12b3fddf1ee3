/*
 * Shared constants for ad-strategy code: a strategy version tag, a preference file name and keys,
 * numeric channel ids paired with ad-source name strings, strategy result codes, creative type ids
 * and frequency-rule time units. Each value is a const val inlined at its call sites, so
 * renumbering a channel or creative id takes effect only where callers are recompiled.
 */
package com.ixtavio.overseas.ad.strategy.api

object StrategyConstants {

    const val STRATEGY_VERSION = "V4"

    const val UPDATE_STRATEGY_VERSION = "3.4.1"

    //SP文件名
    const val OVERSEAS_AD_SP_FILE_NAME = "com.ixtavio.overseas.ad.prefs"

    //是否需要更新对应版本号的key
    const val KEY_NEED_UPDATE_STRATEGY_VERSION = "key_need_update_strategy_version"

    const val STRATEGY_NEXT_UPDATE_TIME = "strategyNextUpdateTime"

    const val STRATEGY_LAST_UPDATE_TIME = "strategyLastUpdateTime"

    const val LAST_REGION = "lastRegion"

    const val STRATEGY_DEFAULT_GZIP_SIZE = 1024

    const val STRATEGY_RETRY_COUNT = 3

    /**
     * Channel ids run from 0 to 10 and then jump to 12; CHANNEL_UNKNOWN, CHANNEL_KIKA and
     * CHANNEL_APP_STORE have no ADSOURCE string beside them.
     */
    const val CHANNEL_UNKNOWN = 0
    const val CHANNEL_GOOGLE = 1
    const val ADSOURCE_GOOGLE = "google"

    const val CHANNEL_FACEBOOK = 2
    const val ADSOURCE_FACEBOOK = "facebook"

    const val CHANNEL_KIKA = 3

    const val CHANNEL_APP_STORE = 4

    const val CHANNEL_ADSERVER = 5
    const val ADSOURCE_ADSERVER = "adServer"

    const val CHANNEL_VUNGLE = 6
    const val ADSOURCE_VUNGLE = "vungle"

    const val CHANNEL_PANGLE = 7
    const val ADSOURCE_PANGLE = "pangle"

    const val CHANNEL_MYTARGET = 8
    const val ADSOURCE_MYTARGET = "mytarget"
    const val PKG_NAME_OF_GOOGLE_APP = "com.android.vending"

    const val CHANNEL_APPLOVIN = 9
    const val ADSOURCE_APPLOVIN = "applovin"

    const val CHANNEL_BRANDSDK = 10
    @Deprecated("已经废弃， 实际只有自营渠道")
    const val ADSOURCE_BRANDSDK = "brandsdk"

    const val CHANNEL_YANDEX = 12
    const val ADSOURCE_YANDEX = "yandex"

    /**
     * Strategy result codes: 0 matches OverseasAdError.ERROR_CODE_SUCCESS, while 1004 and 1005 lie
     * outside every OverseasAdError block.
     */
    const val STRATEGY_CODE_OK = 0

    const val STRATEGY_CODE_INVALID = 1004

    const val STRATEGY_CODE_NO_NEW_DATA = 1005

    const val STRATEGY_TEST_ENV_TYPE = "testEnvType"


    // 创意类型
    const val CREATIVE_UNKNOWN = 0

    const val CREATIVE_NATIVE_SMALL_IMAGE = 1 // 小图
    const val CREATIVE_NATIVE_LARGE_IMAGE = 2 // 横幅或大图
    const val CREATIVE_STANDARD_BANNER = 3 // 标准横幅
    const val CREATIVE_LARGE_BANNER = 4 // 大标准横幅
    const val CREATIVE_MEDIUM_RECTANGLE_BANNER = 5 // 中型长方形横幅
    const val CREATIVE_FULL_BANNER = 6 // 完整横幅
    const val CREATIVE_LEADER_BOARD_BANNER = 7 // Leader Board 横幅
    const val CREATIVE_NATIVE_BANNER = 8 // 原生横幅
    const val CREATIVE_SMART_BANNER = 9 // 智能横幅
    const val CREATIVE_REWARDED_VIDEO = 10 // 激励视频
    const val CREATIVE_SELF_SUP_AD = 11 // 自供广告
    const val CREATIVE_FULL_SCREEN = 12 // 全屏广告
    const val CREATIVE_INTERSTITIAL = 13 // 插页全屏广告
    const val CREATIVE_ICON_ADS = 14 // icon图标类型的广告
    const val CREATIVE_ANCHOR_ADAPTIVE_BANNER = 15 // Anchor 自适应 Banner
    const val CREATIVE_FLOAT = 16
    const val CREATIVE_SPLASH = 17 // 开屏类型


    // 频控规则的频率时间类型
    const val FREQUENCY_UNKNOWN = 0
    const val FREQUENCY_HOUR = 1
    const val FREQUENCY_DAY = 2
    const val FREQUENCY_MONTH = 3

    const val PKG_NAME_OF_FACEBOOK = "com.facebook.katana"

    /**
     * 策略数据存储到本地文件名
     */
    const val AD_STRATEGY_FILE_NAME = "ad_strategy.ini"
}
