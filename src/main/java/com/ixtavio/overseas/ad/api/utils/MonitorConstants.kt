/*
 * Central table of string keys and default values for ad event reporting. Each reporting key is a
 * short code wrapped in dollar signs, except KEY_CONTENT, which uses double underscores.
 * KEY_ARRAY_DEVICE and KEY_ARRAY_EVENT group those keys into device fields and per-event fields.
 * The remaining constants give fallback values and the string codes for click position, click
 * result, deep link opening and action source.
 */
package com.ixtavio.overseas.ad.api.utils

object MonitorConstants {

    /********** 事件上报字段Begin  */
    const val KEY_OS = "\$os\$"
    const val KEY_OV = "\$ov\$"
    const val KEY_MODEL = "\$m\$"
    const val KEY_LANG = "\$lan\$"
    const val KEY_COUNTRY = "\$c\$"
    const val KEY_REGION = "\$rg\$"
    const val KEY_SCREEN_WIDTH = "\$w\$"
    const val KEY_SCREEN_HEIGHT = "\$h\$"
    const val KEY_APP_PKG = "\$pkg\$"
    const val KEY_APP_VERSION = "\$av\$"
    const val KEY_UA = "\$ua\$"
    const val KEY_REFERRER = "\$rf\$"
    const val KEY_CITY = "\$ct\$"
    const val KEY_VIDEO_PROGRESS = "\$progress\$"
    const val KEY_CLICK_DOWN_X = "\$dx\$"
    const val KEY_CLICK_DOWN_Y = "\$dy\$"
    const val KEY_CLICK_UP_X = "\$ux\$"
    const val KEY_CLICK_UP_Y = "\$uy\$"
    const val KEY_CLICK_RESULT_TYPE = "\$cr\$"
    const val KEY_CLICK_AD_INDEX = "\$ci\$"
    const val KEY_CLICK_POSITION_TYPE = "\$cp\$"
    const val KEY_BRAND = "\$bd\$"
    const val KEY_CLICK_ID = "\$ckid\$"
    const val KEY_JUMP_RET = "\$jr\$"
    const val KEY_CLIENT_TIME = "\$t\$"
    const val KEY_ACT_SOURCE = "\$as\$"
    const val KEY_CONTENT = "__CONTENT__"
    /**
     * Built when the object initializes, yet it can list KEY_NET_TYPE and KEY_CARRIER from further
     * down because const values are inlined at compile time; turning either into a plain val would
     * put null into this array. KEY_CLICK_ID and KEY_CLIENT_TIME appear in neither array.
     */
    val KEY_ARRAY_DEVICE = arrayOf(
        KEY_OS,
        KEY_OV,
        KEY_MODEL,
        KEY_LANG,
        KEY_COUNTRY,
        KEY_REGION,
        KEY_SCREEN_WIDTH,
        KEY_SCREEN_HEIGHT,
        KEY_APP_PKG,
        KEY_APP_VERSION,
        KEY_UA,
        KEY_REFERRER,
        KEY_CITY,
        KEY_NET_TYPE,
        KEY_CARRIER
    )
    val KEY_ARRAY_EVENT = arrayOf(
        KEY_VIDEO_PROGRESS,
        KEY_CLICK_DOWN_X,
        KEY_CLICK_DOWN_Y,
        KEY_CLICK_UP_X,
        KEY_CLICK_UP_Y,
        KEY_CLICK_POSITION_TYPE,
        KEY_CLICK_RESULT_TYPE,
        KEY_CLICK_AD_INDEX,
        KEY_BRAND,
        KEY_JUMP_RET,
        KEY_ACT_SOURCE,
        KEY_CONTENT
    )
    /********** 事件上报字段End  */
    /************************************************ 上报参数默认值Begin  */
    const val DEFAULT_SCREEN_WIDTH = 0
    const val DEFAULT_SCREEN_HEIGHT = 0
    const val DEFAULT_VIDEO_PROGRESS = -1
    const val DEFAULT_DOWN_X = -999
    const val DEFAULT_DOWN_Y = -999
    const val DEFAULT_UP_X = -999
    const val DEFAULT_UP_Y = -999
    const val DEFAULT_CLICK_INDEX = 1
    const val DEFAULT_STRING_VALUE = ""
    /************************************************ 上报参数默认值End  */
    /********** 事件上报-宏替换字段End  */
    /********************* 混合广告用convertEvent  */
    const val KEY_MIX_IN = "mix_in"
    const val EVT_VALUE = "\$eveType\$"
    const val AREA_VALUE = "\$area\$"
    /********** 事件上报-状态栏Begin  */
    const val KEY_NET_TYPE = "\$nt\$"
    const val KEY_CARRIER = "\$ca\$"
    /********** 事件上报-状态栏End  */
    /********** 事件上报参数定义Begin  */
    const val DEFAULT_NET_TYPE = "UNKNOWN"
    const val DEFAULT_CARRIER = "UNKNOWN"
    /********** 事件上报参数定义End  */
    /********** 落地页点击位置Begin  */
    const val POSITION_OTHER = "0"
    const val POSITION_IMG = "1"
    const val POSITION_CLICK_BUTTON = "2"
    const val POSITION_TEXT = "3"
    const val POSITION_OPEN_BUTTON = "4"
    /********** 落地页点击位置End  */
    /********** 落地页点击结果Begin  */
    const val RESULT_OTHER = "0"
    const val RESULT_WEB_URL = "1"
    const val RESULT_DEEP_LINK = "2"
    const val RESULT_APP_HOME = "3"
    const val RESULT_QA = "4"
    const val RESULT_APP_SHOP = "5"
    const val RESULT_DOWNLOADER = "6"
    const val OTHER = "0"
    const val IMAGE = "1"
    const val WEB_URL = "1"
    const val CLICK_BUTTON = "2"
    const val TEXT = "3"
    const val OPEN_BUTTON = "4"
    /********** 落地页点击结果End  */

    /********** 深度链接打开方式Begin  */
    const val DEEP_LINK = "2"
    const val APP_HOME = "3"
    const val APP_SHOP = "5"
    const val DOWNLOADER = "6"
    /********** 深度链接打开方式End  */

    /********** op事件Begin  */
    const val SOURCE_BTN = "1"
    const val SOURCE_EXTRA = "2"
    /********** op事件End  */

    /********** 分发结果Begin  */
    const val RESULT_OPEN_MINI_PROGRAM = "7"
    const val ONE_LINK = "7"
    /********** 分发结果End  */


    /********************检测信息Begin */
    const val OS_ANDROID = "android"
    const val QA = "4"
    /********************检测信息End */
}
