/*
 * Defines the integer error codes and matching message strings that the ad SDK reports, grouped
 * into nested objects by where a failure arises: consent (CMP), init, mixed ad requests,
 * parameters, strategy lookup and third-party networks. Many sub-codes are computed from a base
 * code, either as base * 100 + n (once base * 10 + n) or as a predecessor + 1, so editing one base
 * value moves every code derived from it. All values are const val and are inlined into the code
 * that reads them, so callers must be recompiled to see a change. The only behaviour is
 * combineChannelAndErrCode, which tags a third-party error code with a channel number.
 */
package com.ixtavio.overseas.ad.strategy.api

import kotlin.jvm.JvmStatic

object OverseasAdError {

    /**
     * Code 0 means success; every failure code in this object is positive and at least 1093.
     */
    const val ERROR_CODE_SUCCESS: Int = 0
    const val ERROR_MSG_SUCCESS: String = "success "

    const val ERROR_CODE_TIMEOUT: Int = 1096
    const val ERROR_MSG_TIMEOUT: String = "load ad time out! "

    const val ERROR_CODE_NO_CACHE_AD: Int = 1097
    const val ERROR_MSG_NO_CACHE_AD: String = "no cache ad! "

    const val ERROR_CODE_LOAD_AD_EXCEPTION: Int = 1098

    /**
     * Evaluates to 1098 * 10 + 1 = 10981; the entity-null code just below uses * 100 and evaluates
     * to 1098 * 100 + 2 = 109802.
     */
    const val ERROR_CODE_LOAD_AD_TRANSFORM_EXCEPTION: Int = ERROR_CODE_LOAD_AD_EXCEPTION * 10 + 1

    // 广告加载 中  出现的 其他错误
    const val ERROR_CODE_RET_ENTITY_NULL: Int = ERROR_CODE_LOAD_AD_EXCEPTION * 100 + 2

    object CMPError {
        const val ERROR_CODE_USERCENTRICS_ERROR: Int = 1501
        const val ERROR_CODE_INIT_NOT_START: Int = 1502
        const val ERROR_CODE_ACTIVITY_DESTROYED: Int = 1503
        const val ERROR_CODE_NOT_SUPPORTED_CMP: Int = 1504
        const val ERROR_CODE_NOT_ACTIVITY: Int = 1505
    }

    object InitError {
        const val ERROR_CODE_SDK_NO_INIT: Int = 1099
        const val ERROR_MSG_SDK_NO_INIT: String = "SDK is not init!"
    }

    /**
     * Mixed-request errors: top-level codes 1101–1106, response and filtering codes from 1107 to
     * 1119, per-ad creative and link checks from 1120 to 1127, preload and init codes 1301–1302,
     * and app-open codes 1401–1403.
     */
    object MixAdError {
        const val ERR_CODE_FORBID_INIT: Int = 1302
        const val ERROR_MSG_FORBID_INIT: String = "forbid init"
        const val ERR_CODE_NO_NEED_PRELOAD_AD_RESOURCE: Int = 1301
        const val ERR_CODE_APP_OPEN_AD_VIEW_INIT_EXCEPTION: Int = 1401
        const val ERR_CODE_APP_OPEN_AD_VIEW_NULL_OR_INVALID: Int = 1402
        const val ERR_CODE_APP_OPEN_AD_ACTIVITY_EXCEPTION: Int = 1403


        /*最外层 start*/
        const val ERR_CODE_PARAM: Int = 1103
        const val ERR_CODE_TIMEOUT: Int = 1102
        const val ERR_CODE_UNKNOWN: Int = 1101
        const val ERR_CODE_INVALID: Int = 1104
        const val ERR_CODE_REPEAT: Int = 1105
        const val ERR_CODE_OVERDUE: Int = 1106
        /*最外层 end*/
        const val ERR_MSG_PARAM: String = "param error"
        const val ERR_MSG_TIMEOUT: String = "request data Timeout"
        const val ERR_MSG_AD_INVALID: String = "invalid ad!"
        const val ERR_MSG_NO_NEED_PRELOAD_AD_RESOURCE: String = "preload ads list is empty, no need to preload ad resource"

        const val ERR_CODE_RESP_NULL: Int = 1107
        /**
         * Sub-codes of 1107, one per reason the response came back null, running from 110701
         * (NOT_NET) through 110706 (RESP_DATA_NULL).
         */
        const val ERR_CODE_RESP_NULL_NOT_NET: Int = ERR_CODE_RESP_NULL * 100 + 1
        const val ERR_CODE_RESP_NULL_BECAUSE_REQ_PB_ERR: Int = ERR_CODE_RESP_NULL * 100 + 2
        const val ERR_CODE_RESP_NULL_BECAUSE_RESP_PB_DECODE_EMPTY: Int = ERR_CODE_RESP_NULL * 100 + 3
        const val ERR_CODE_RESP_NULL_BECAUSE_RESP_PB_PARSE_ERR: Int = ERR_CODE_RESP_NULL * 100 + 4
        const val ERR_CODE_RESP_NULL_BECAUSE_EXCEPTION: Int = ERR_CODE_RESP_NULL * 100 + 5
        const val ERR_CODE_RESP_NULL_BECAUSE_RESP_DATA_NULL: Int = ERR_CODE_RESP_NULL * 100 + 6
        const val ERR_CODE_MIX_AD_NULL: Int = 1108
        /**
         * Evaluates to 1108 * 100 + 1 = 110801, a sub-code of ERR_CODE_MIX_AD_NULL.
         */
        const val ERR_CODE_MIX_AD_TO_AD_DATA_ERR: Int = ERR_CODE_MIX_AD_NULL * 100 + 1
        const val ERR_CODE_AD_LIST_NULL: Int = 1110
        const val ERR_CODE_POS_DATA_NULL: Int = 1109
        const val ERR_CODE_MIX_LOADER_NULL: Int = 1111
        const val ERR_CODE_MIX_NOT_NET: Int = 1112
        const val ERR_CODE_FILTER_RESP_NULL: Int = 1113
        const val ERR_CODE_CREATE_TEMPLATE_AD_ERR: Int = 1114
        const val ERR_CODE_MIX_RESP_WRONG_FORMAT_OR_STYLE: Int = 1115
        const val ERR_CODE_FILTER_AD_INVALID: Int = 1116
        const val ERR_CODE_FILTER_AD_INSTALL: Int = 1117
        @Deprecated("")
        const val ERR_CODE_FILTER_AD_INSTALL_AND_INVALID: Int = 1118
        const val ERR_CODE_FILTER_AD_NO_COMPLIANCE_INFO: Int = 1119


        // 单个事件源的 过程错误码
        const val ERR_MSG_AD_LIST_NULL: String = "ad list is null!"
        const val ERR_MSG_POS_MAP_AD_NULL: String = "posMap of data of response is null !"

        // 混合广告请求 过程错误码
        const val ERR_MSG_MIX_NO_NET: String = "Mix req not net!"
        const val ERR_MSG_RESP_NULL_NOT_NET: String = "ad resp is null! , current network is NO_NET"
        const val ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_REQ_PB_ERR: String = "ad resp is null! , because mix request pb err! "
        const val ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_RESP_PB_ERR: String = "ad resp is null! , because mix response pb decode return empty! "

        const val ERR_MSG_RESP_NULL_BECAUSE_EXCEPTION: String = "ad resp is null! , because exception"

        // 混合广告请求 结果错误码
        const val ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_RESP_DATA_NULL: String = "ad resp is not null, but response `s data is null !!"
        const val ERR_MSG_RESP_NULL: String = "ad resp is null!"
        const val ERR_MSG_MIX_AD_NULL: String = "mixAdData is null!"
        const val ERR_MSG_FILTER_RESP_NULL: String = "after filter, ad resp is null!"
        const val ERR_MSG_ERR_RESP_WRONG_FORMAT_OR_STYLE: String = "ad response is wrong format or style!"
        // 创建混合广告有关的 错误码
        /*混合广告中的   某一个广告的 错误码 阶段*/
        const val ERROR_CODE_AD_FILE_NOT_EXIT: Int = 1121
        const val ERROR_MSG_AD_FILE_NOT_EXIT: String = "ad file not exit"
        const val ERROR_CODE_PIC_URL_IS_NULL: Int = 1120
        const val ERROR_MSG_PIC_URL_IS_NULL: String = "pic url or md5 is null"
        const val ERROR_CODE_PREVIOUS_REQUEST_NOT_COMPLETED: Int = 1124
        const val ERROR_MSG_PREVIOUS_REQUEST_NOT_COMPLETED: String = "The previous request has not been completed"
        const val ERROR_CODE_AD_IMAGE_SIZE_ERROR: Int = 1125
        const val ERROR_MSG_AD_IMAGE_SIZE_ERROR: String = "ad image size error "
        const val ERROR_CODE_AD_PKG_EMPTY: Int = 1127
        const val ERROR_CODE_AD_LINK_EMPTY: Int = 1126
        /**
         * The link sub-codes are TARGET_URL 112601, DP 112602 and ONE_LINK 112603, while the EDL
         * code is built on ERROR_CODE_AD_PKG_EMPTY and evaluates to 1127 * 100 + 1 = 112701.
         */
        const val ERROR_CODE_AD_LINK_ONE_LINK_EMPTY: Int = ERROR_CODE_AD_LINK_EMPTY * 100 + 3
        const val ERROR_CODE_AD_LINK_TARGET_URL_EMPTY: Int = ERROR_CODE_AD_LINK_EMPTY * 100 + 1
        const val ERROR_CODE_AD_LINK_DP_EMPTY: Int = ERROR_CODE_AD_LINK_EMPTY * 100 + 2
        const val ERROR_CODE_AD_LINK_EDL_EMPTY: Int = ERROR_CODE_AD_PKG_EMPTY * 100 + 1
    }

    /**
     * Codes chain by + 1 from 1093, giving 1093 (listener), 1094 (param) and 1095 (posId); the
     * top-level block starts at 1096, so a fourth link in this chain would equal
     * ERROR_CODE_TIMEOUT.
     */
    object ParamError {
        const val ERROR_CODE_LISTENER_IS_NULL: Int = 1093
        const val ERROR_MSG_LISTENER_IS_NULL: String = "listener is null!"

        const val ERROR_CODE_PARAM_IS_NULL: Int = ERROR_CODE_LISTENER_IS_NULL + 1
        const val ERROR_MSG_PARAM_IS_NULL: String = "param is null!"

        const val ERROR_CODE_POS_ID_IS_NULL: Int = ERROR_CODE_PARAM_IS_NULL + 1
        const val ERROR_MSG_POS_ID_IS_NULL: String = "posId is null!"
    }

    /**
     * Each code after the first is its predecessor + 1, running from 10002 to 10015 (for example
     * ERROR_CODE_USER_PROTECTION = 10009 and ERROR_CODE_AD_FREQUENCY = 10015); inserting a
     * constant mid-chain renumbers every code that follows it.
     */
    object StrategyError {
        const val ERROR_CODE_OBTAIN_STRATEGY_IS_NULL: Int = 10002
        const val ERROR_MSG_OBTAIN_STRATEGY_IS_NULL: String = "obtain strategy is null."
        const val ERROR_CODE_POS_ID_STRATEGY_IS_NULL: Int = ERROR_CODE_OBTAIN_STRATEGY_IS_NULL + 1
        const val ERROR_MSG_POS_ID_STRATEGY_IS_NULL: String = "the posId strategy is null"
        const val ERROR_CODE_POS_ID_STATUS_EXCEPTION: Int = ERROR_CODE_POS_ID_STRATEGY_IS_NULL + 1
        const val ERROR_CODE_POS_ID_CHANNEL_INFO_IS_NULL: Int = ERROR_CODE_POS_ID_STATUS_EXCEPTION + 1
        const val ERROR_CODE_UNKNOWN_CHANNEL: Int = ERROR_CODE_POS_ID_CHANNEL_INFO_IS_NULL + 1
        const val ERROR_MSG_UNKNOWN_CHANNEL: String = "unknown channel."
        const val ERROR_CODE_UNKNOWN_CREATIVE: Int = ERROR_CODE_UNKNOWN_CHANNEL + 1
        const val ERROR_MSG_UNKNOWN_CREATIVE: String = "unknown creative."
        const val ERROR_CODE_CREATIVE_INFO_LIST_NULL: Int = ERROR_CODE_UNKNOWN_CREATIVE + 1
        const val ERROR_CODE_USER_PROTECTION: Int = ERROR_CODE_CREATIVE_INFO_LIST_NULL + 1
        const val ERROR_MSG_USER_PROTECTION: String = "during the user protection period."
        const val ERROR_CODE_NOT_SUPPORT: Int = ERROR_CODE_USER_PROTECTION + 1
        const val ERROR_MSG_NOT_SUPPORT: String = "region does not support."
        const val ERROR_CODE_MAX_AD_CACHE: Int = ERROR_CODE_NOT_SUPPORT + 1
        const val ERROR_MSG_MAX_AD_CACHE: String = "reaching max ad cache."
        const val ERROR_CODE_AD_SERVER_URL_IS_NULL: Int = ERROR_CODE_MAX_AD_CACHE + 1
        const val ERROR_MSG_AD_SERVER_URL_IS_NULL: String = "the adServerUrl is null."
        const val ERROR_CODE_AD_SERVER_PLACEMENT_ID_IS_NULL: Int = ERROR_CODE_AD_SERVER_URL_IS_NULL + 1
        const val ERROR_MSG_AD_SERVER_PLACEMENT_ID_IS_NULL: String = "the adServer placementId is null."
        const val ERROR_CODE_CONTEXT_IS_NOT_ACTIVITY: Int = ERROR_CODE_AD_SERVER_PLACEMENT_ID_IS_NULL + 1
        const val ERROR_CODE_AD_FREQUENCY: Int = ERROR_CODE_CONTEXT_IS_NOT_ACTIVITY + 1
        const val ERROR_MSG_AD_FREQUENCY: String = "the ad frequency limit has been reached."
    }

    /**
     * Third-party errors use base codes 1201–1214, with six-digit sub-codes formed as base * 100 +
     * n.
     */
    object ThirdAdError {
        const val ERROR_CODE_UNKNOWN: Int = 1201
        /**
         * Written as a literal, yet it equals ERROR_CODE_UNKNOWN * 100 + 2, so it falls between
         * the 120101 exception code and the 120103 banned code.
         */
        const val ERROR_CODE_ACTIVITY_FINISHED: Int = 120102
        const val ERROR_CODE_THIRD_SDK_EXCEPTION: Int = ERROR_CODE_UNKNOWN * 100 + 1
        const val ERROR_CODE_THIRD_SDK_BANNED: Int = ERROR_CODE_UNKNOWN * 100 + 3
        const val ERROR_CODE_THIRD_SDK_INIT_ERR: Int = ERROR_CODE_UNKNOWN * 100 + 4
        const val ERROR_CODE_NO_CACHE: Int = 1202
        const val ERROR_CODE_NO_INIT: Int = 1203
        const val ERROR_CODE_NO_WIFI: Int = 1204
        const val ERROR_CODE_OVERDUE: Int = 1205
        const val ERROR_CODE_THIRD_ID_NULL: Int = 1206
        const val ERROR_CODE_THIRD_LOADER_NULL: Int = 1207
        const val ERROR_CODE_THIRD_AD_NULL: Int = 1208
        const val ERROR_CODE_THIRD_PARAM_NULL: Int = 1209
        const val ERROR_CODE_THIRD_FB: Int = 1210

        const val ERROR_CODE_THIRD_GL: Int = 1211

        const val ERROR_CODE_THIRD_VG: Int = 1212
        /**
         * These VG sub-codes evaluate to 121201, 121202 and 121203.
         */
        const val ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_FORMAT_WRONG: Int = ERROR_CODE_THIRD_VG * 100 + 1

        const val ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_NOT_SUPPORT_CREATE: Int = ERROR_CODE_THIRD_VG * 100 + 2
        const val ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_NOT_SUPPORT_GDPR: Int = ERROR_CODE_THIRD_VG * 100 + 3

        const val ERROR_CODE_THIRD_PG: Int = 1213
        const val ERROR_CODE_THIRD_MT: Int = 1214

        /**
         * These GL icon sub-codes evaluate to 121103 through 121107.
         */
        const val ERROR_CODE_THIRD_GL_ICON_ADS_ERROR: Int = ERROR_CODE_THIRD_GL * 100 + 3
        const val ERROR_CODE_THIRD_GL_ICON_ADS_ERROR_NO_ICON: Int = ERROR_CODE_THIRD_GL * 100 + 4
        const val ERROR_CODE_THIRD_GL_ICON_ADS_ERROR_FILTER_LINK_AD: Int = ERROR_CODE_THIRD_GL * 100 + 5
        const val ERROR_CODE_THIRD_GL_ICON_ADS_PARAM_ERR: Int = ERROR_CODE_THIRD_GL * 100 + 6
        const val ERROR_CODE_THIRD_GL_ICON_ADS_NO_GOOGLE_PLACEMENT_ID: Int = ERROR_CODE_THIRD_GL * 100 + 7

        // Appends the channel digits to the error code; falls back to the plain code if the result is not a valid int
        @JvmStatic
        fun combineChannelAndErrCode(errCode: Int, channel: Int?): Int {
            // Shadows the parameter, so when parsing throws, the value returned is the unchanged
            // input.
            var errCode = errCode
            try {
                // Joins decimal digits rather than adding: errCode 1210 with channel 2 gives
                // "12102", which parses to 12102. A null channel gives "1210null", and a negative
                // channel gives "1210-1"; both make toInt throw. So does a result above
                // Int.MAX_VALUE (2147483647), such as 120101 with channel 12345. In each of these
                // cases the code stays as it was.
                errCode = (errCode.toString() + "" + channel).toInt()
            } catch (e: Exception) {
            }
            // Different pairs can yield the same result: 1211 with channel 12 and 12111 with
            // channel 2 both give 121112, so a combined code cannot be split back without knowing
            // its base.
            return errCode
        }
    }

}
