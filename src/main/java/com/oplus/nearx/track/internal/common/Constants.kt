/*
 * Groups the tracking SDK's fixed values as nested objects inside one interface: property and
 * preference keys, cloud-config code templates, JSON field names for event heads and bodies,
 * result codes and messages, time spans in milliseconds, and upload-strategy defaults with their
 * bounds. All members are compile-time constants except two groups. The ThreeBrandBase64Code
 * entries are decoded when that object is first used. The UploadStrategy values are plain
 * properties. UploadStrategy.DEFAULT_CTA_ENABLE is the only mutable member, so it is process-wide
 * state that every reader shares.
 */
package com.oplus.nearx.track.internal.common

import com.oplus.nearx.track.internal.ext.base64Decode

interface Constants {
    /**
     * 部分系统变量
     */
    object Track {
        const val MDPSCRET = "YOUR_MDP_SECRET"
        const val MDPNAME = "YOUR_MDP_NAME"
        /**
         * Zero is reserved as the invalid module id, so a real id has to be non-zero to be told
         * apart from it.
         */
        const val INVALID_MODULE_ID = 0L
        const val DEBUG_OPLUS_TRACK_SAMPLE = "debug.oplus.track.sample"
        const val TRACK_DEBUG_LOG = "debug.oplus.track.log"
        const val TRACK_DEBUG_ENV_KEY = "debug.oplus.track.debugenv"

        const val USER_ID = "user_id"
        const val CUSTOM_CLIENT_ID = "custom_client_id"
        const val CLIENT_ID = "client_id"

        const val REGION = "region"

        const val HEAD_SWITCH = "head_switch"

        const val HEAD = "head"
        const val BODY = "body"
        const val IS_FIRST_REQUEST_EVENT_RULE = "is_first_request_event_rule"

        const val SEND_TO_AI = "sendToAI"
    }

    object CloudConfig {

        const val PRODUCT_ID_PREFIX = "compass_"

        /**
         * Each template has one %s slot. Formatting PRODUCT_ID with "42" gives "compass_42", and
         * the _TEST variant gives "compass_42_test"; both start with PRODUCT_ID_PREFIX.
         */
        const val PRODUCT_ID = "compass_%s"

        const val PRODUCT_ID_TEST = "compass_%s_test"

        /**
         * The domain templates also take one argument, with the test variant only adding a _TEST
         * suffix.
         */
        const val GLOBAL_MULTI_DOMAIN = "BUSINESS_%s_DOMAIN"
        const val GLOBAL_MULTI_DOMAIN_TEST = "BUSINESS_%s_DOMAIN_TEST"

        /**
         * Unlike the templates around it, this product id is fixed and needs no formatting.
         */
        const val GLOBAL_DOMAIN_PRODUCT = "global-domain_1281"

        /**
         * Each config code takes one argument, e.g. "123" turns EVENT_RULE_CONFIG_CODE into
         * "BUSINESS_123_EventRule_V3".
         */
        const val APP_CONFIG_CONFIG_CODE = "BUSINESS_%s_CONFIG"
        const val APP_FLEXIBLE_CONFIG_CONFIG_CODE = "BUSINESS_%s_CONFIG_FLEXIBLE"
        const val EVENT_RULE_CONFIG_CODE = "BUSINESS_%s_EventRule_V3"
        const val BAN_LIST_CONFIG_CODE = "BUSINESS_%s_BanList_V3"
    }

    object CloudCustomKey {
        /**
         * 动态的color版本号
         */
        const val KEY_COLOR_OS_VERSION = "C_OS_VERSION"
    }


    object Time {
        /**
         * Every span is in milliseconds, e.g. 30 * 60 * 1000 = 1,800,000 for thirty minutes.
         */
        const val TIME_30_MIN: Long = 30 * 60 * 1000
        const val TIME_2_MIN: Long = 2 * 60 * 1000
        const val TIME_5_MIN: Long = 5 * 60 * 1000
        const val TIME_1_MIN: Long = 60 * 1000
        const val TIME_30_SEC: Long = 30 * 1000
        const val TIME_2_HOUR: Long = 2 * 60 * 60 * 1000L
        const val TIME_1_HOUR: Long = 60 * 60 * 1000L
        const val TIME_1_DAY: Long = 24 * 60 * 60 * 1000L
        const val TIME_1_WEEK: Long = 7 * 24 * 60 * 60 * 1000
        /**
         * The L keeps this product in Long: 30 days is 2,592,000,000 ms, past Int.MAX_VALUE
         * (2,147,483,647), whereas one week, 604,800,000 ms, still fits in Int.
         */
        const val TIME_1_MONTH: Long = 30 * 24 * 60 * 60 * 1000L
    }

    /**
     * Every field name begins with a literal '$'. The backslash escapes it so Kotlin does not read
     * $app_uuid as a string template.
     */
    object HeadFields {

        //region track_rt 字段
        const val APP_UUID = "\$app_uuid"
        const val EVENT_ACCESS = "\$event_access"
        const val POST_TIME = "\$post_time"
        //endregion

        //region track_ep head 字段
        const val TRACK_TYPE = "\$track_type"
        /**
         * Differs from Track.CLIENT_ID ("client_id") only by the leading '$', so the two keys must
         * not be swapped; the same holds for USER_ID and CUSTOM_CLIENT_ID.
         */
        const val CLIENT_ID = "\$client_id"
        const val CUSTOM_CLIENT_ID = "\$custom_client_id"
        const val USER_ID = "\$user_id"
        const val MULTI_USER = "\$multi_user_id"
        const val APP_ID = "\$app_id"
        const val ACCESS = "\$access"
        const val OUID = "\$ouid"
        const val DUID = "\$duid"
        const val APP_VERSION = "\$app_version"
        const val APP_NAME = "\$app_name"
        const val APP_VERSION_CODE = "\$app_version_code"
        const val APP_PACKAGE = "\$app_package"
        const val SDK_PACKAGE_NAME = "\$sdk_package_name"
        const val CLIENT_TYPE = "\$client_type"
        const val SDK_VERSION = "\$sdk_version"
        const val CC_PRODUCT_VERSION = "\$cloud_config_product_version"
        const val BRAND = "\$brand"
        const val MODEL = "\$model"
        const val OS_VERSION = "\$os_version"
        const val CARRIER = "\$carrier"
        const val PLATFORM = "\$platform"
        const val REGION = "\$region"
        const val CHANNEL = "\$channel"
        const val ANDROID_VERSION = "\$android_version"
        const val ROM_VERSION = "\$rom_version"
        const val REGION_CODE = "\$region_code"
        const val REGION_MARK = "\$region_mark"
        //endregion

        //region track_ep custom_head 字段
        const val CUSTOM_HEAD = "\$custom_head"

        //endregion

    }

    object BodyFields {
        const val EVENT_INFO = "\$event_info"

        /**
         * The stored key is "_send_to_dcc", unlike Track.SEND_TO_AI's "sendToAI", so code reading
         * or writing this body field must match this value.
         */
        const val _SEND_TO_AI = "_send_to_dcc"
    }

    /**
     * Constant respond code
     */
    object RequestCode {
        /**
         * SUCCESS and HTTP_BAD_REQUEST match HTTP statuses. CLIENT_ERROR is 1000, outside the
         * three-digit HTTP range, so a locally failed request cannot be mistaken for a server
         * reply.
         */
        const val SUCCESS: Int = 200
        const val HTTP_BAD_REQUEST: Int = 400
        const val TROUBLE_CODE: Int = 460
        const val CLIENT_ERROR: Int = 1000 //客户端错误码，请求失败
    }

    object TrackSecretMsg {
        const val TOKEN_SIGN = "YOUR_TOKEN_SIGN"

    }

    object DefaultEvent {
        /**
         * Preset events share this type, and their ids carry the same escaped '$' prefix as the
         * HeadFields names.
         */
        const val EVENT_TYPE = "\$preset_event"
        const val EVENT_ID_EXCEPTION = "\$app_crash"

        //系统本身事件id
        const val EVENT_ID_CLIENT_START = "\$app_start"
        const val EVENT_ID_CLIENT_EXIT = "\$app_exit"

    }

    object ThreeBrandBase64Code {
        /**
         * Each value is decoded once by base64Decode, when this object is first accessed. The
         * source keeps only the encoded form, so a new or changed entry has to be supplied
         * Base64-encoded.
         */
        val BRAND_O = base64Decode("T1BQTw==")
        val BRAND_ONE = base64Decode("T25lUGx1cw==")
        val BRAND_R = base64Decode("cmVhbG1l")
        val ROM_VERSION = base64Decode("cm8uYnVpbGQudmVyc2lvbi5vcHBvcm9t")

        val ROM_VERSION_OPLUS = base64Decode("cm8uYnVpbGQudmVyc2lvbi5vcGx1c3JvbQ==")

        val IS_EUROPE_PROPERTIES = base64Decode("b3Bwby5kY3MuZW5hYmxlLmFub255bW91cw==")
        val IS_WX_PROPERTIES = base64Decode("b3Bwby52ZXJzaW9uLmV4cA==")

        val REGION_MASK_PROPERTIES_Q = base64Decode("cm8ub3Bwby5yZWdpb25tYXJr")
        val REGION_MASK_PROPERTIES_R = base64Decode("cm8udmVuZG9yLm9wbHVzLnJlZ2lvbm1hcms=")
        val REGION_MASK_PROPERTIES_PIPELINE_R = base64Decode("cm8ub3BsdXMucGlwZWxpbmUucmVnaW9u")

        val REGION_PROPERTIES = base64Decode("cGVyc2lzdC5zeXMub3Bwby5yZWdpb24=")
        val REGION_OPLUS_PROPERTIES = base64Decode("cGVyc2lzdC5zeXMub3BsdXMucmVnaW9u")
        val REGION_OEM_PROPERTIES = base64Decode("cGVyc2lzdC5zeXMub2VtLnJlZ2lvbg==")

        val ONE_LABEL_PROPERTIES = base64Decode("Y29tLm9uZXBsdXMubW9iaWxlcGhvbmU=")
        val ONE_PARAM_SERVICE_PROPERTIES = base64Decode("Y29tLm9uZXBsdXMubW9iaWxlcGhvbmU=")


    }

    object SpKey {
        /**
         * 测试设备模式配置的key
         */
        const val ENABLE_SCAN_TEST_DEVICE_MODE = "enableScanTestDeviceMode"

    }

    object TrackRecordCode {
        /**
         * Every failure code is negative and the one success code is positive, so a sign check
         * separates the outcomes.
         */
        const val EVENT_ENCRYPT_FAILED = -101
        const val EVENT_FILTER_FAIL = -100
        const val EVENT_SAVE_DATABASE_FAILED = -200
        const val EVENT_SAVE_DATABASE_SUCCESS = 200
    }

    object TrackRecordFailMsg {
        /**
         * Four of these reasons describe filtering: blacklist, whitelist, sample intervals and
         * disabled track type. The encryption and database messages share their names with
         * TrackRecordCode entries.
         */
        const val EVENT_FILTERED_BY_BLACK_LIST = "event is filtered by the blacklist"
        const val EVENT_NOT_ON_WHITE_LIST = "event is not on the whitelist"
        const val EVENT_NOT_ON_SAMPLE_INTERVALS = "event is not on the sample intervals"
        const val EVENT_ENCRYPT_FAILED = "event encrypt failed"
        const val EVENT_SAVE_DATABASE_FAILED = "event save database failed"
        const val EVENT_DISABLED_BY_TRACK_TYPE = "event is disabled by setTrackTypeEnable"
    }

    object AutoTestTag {
        const val REALTIME_DATA_RECEIVER = "RealTimeDataReceiver"
        const val TRACK_PROCESS_DATA = "ProcessData"
        const val TRACK_EVENT = "TrackEvent"
        const val TRACK_RECORD = "TrackRecord"
        const val TRACK_UPLOAD = "TrackUpload"
        const val TRACK_BALANCE = "TrackBalance"
        const val GATEWAY_UPDATE = "GatewayUpdate"
        const val REGION = "Region"
        const val DATA_FILTER_LIST = "DataFilterList"
        const val DATA_FILTER_BLACKLIST = "DataFilterBlackList"
        const val GOTO_BACKGROUND = "GotoBackground"
        const val HLOG = "HLog"
        const val REQUEST_NET = "RequestNet"
        const val UPLOAD_TASK_START = "UploadTaskStart"
    }

    /**
     * These are ordinary vals rather than const, so they are read through the object at run time
     * instead of being inlined. DEFAULT_CTA_ENABLE alone is a var and can be reassigned by any
     * caller.
     */
    object UploadStrategy {
        //是否开启流量平衡
        val BALANCE_SWITCH = true
        /**
         * The hex literal equals 4,294,901,760, above Int.MAX_VALUE, so Kotlin types this val as
         * Long.
         */
        val BALANCE_HEADER_SWITCH = 0xFFFF0000
        /**
         * 1小时
         */
        val BALANCE_INTERVAL_TIME = 1L * 60 * 60 * 1000L

        /**
         * 1小时冲一次数据
         */
        val BALANCE_FLUSH_INTERVAL_TIME = 1L * 60 * 60 * 1000L

        //是否启用flush
        val ENABLE_FLUSH = true

        //默认上传时间间隔15s
        val UPLOAD_INTERVAL_TIME: Long = 15 * 1000

        //默认上传消息数阈值100
        val UPLOAD_INTERVAL_COUNT = 100

        //默认批次消息上传数量阈值
        val HASH_UPLOAD_INTERVAL_COUNT = 300

        //默认批次上传时间间隔1小时
        val UPLOAD_HASH_TIME_UNTIL = 3600 * 1000L

        //默认批次上传时间间隔15s
        val UPLOAD_HASH_TIME_FROM = 15 * 1000L


        //是否启用上传channel
        val ENABLE_UPLOAD_TRACK = true


        /**
         * 上传时间间隔max5min
         */
        val UPLOAD_INTERVAL_TIME_MAX: Long = 5 * 60 * 1000
        /**
         * These bounds bracket the defaults above: the 15 s upload interval lies between 5 s and 5
         * min, and the count of 100 sits at the top of its 30–100 range. The 15 s–1 h batch window
         * lies within 15 s–6 h, and the batch count of 300 lies within 100–500.
         */
        val UPLOAD_INTERVAL_TIME_MIN: Long = 5 * 1000

        /**
         * Both balance intervals default to 3,600,000 ms, which sits inside these 15 s minimums
         * and the maximums below.
         */
        val BALANCE_INTERVAL_TIME_MIN: Long = 15 * 1000
        val BALANCE_FLUSH_INTERVAL_TIME_MIN: Long = 15 * 1000
        val BALANCE_INTERVAL_TIME_MAX: Long = 24 * 60 * 60 * 1000
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 (one day), and seven times that is 604,800,000 (one
         * week), both within Int range without an L.
         */
        val BALANCE_FLUSH_INTERVAL_TIME_MAX: Long = 24 * 60 * 60 * 1000 * 7

        /**
         * 上传消息数阈值max100
         */
        val UPLOAD_INTERVAL_COUNT_MAX = 100

        /**
         * 上传消息数阈值min30
         */
        val UPLOAD_INTERVAL_COUNT_MIN = 30

        /**
         * 批次间隔max6小时
         */
        val UPLOAD_HASH_TIME_MAX = 360 * 60 * 1000L

        /**
         * 批次间隔min15s
         */
        val UPLOAD_HASH_TIME_MIN = 15 * 1000L

        /**
         * 批次消息上传数量阈值max
         */
        val HASH_UPLOAD_INTERVAL_COUNT_MAX = 500

        /**
         * 批次消息上传数量阈值min
         */
        val HASH_UPLOAD_INTERVAL_COUNT_MIN = 100

        /**
         * 是否启用hlog日志
         */
        val ENABLE_HLOG = false

        /**
         * 默认CTA开关
         */
        var DEFAULT_CTA_ENABLE = true

        /**
         * 禁用网络连接时的flush
         */
        val DISABLE_NET_CONNECT_FLUSH = false

    }

}
