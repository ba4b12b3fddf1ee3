/*
 * Assigns integer codes to ad event kinds, with -1 marking an unknown type and no code 0.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class EventType(val value:Int) {
    EVENT_TYPE_UN_KNOW(-1),
    EVENT_TYPE_APP_DOWNLOAD(1),
    EVENT_TYPE_DEEPLINK(2),
    EVENT_TYPE_TARGET_LINK(3),
    EVENT_TYPE_OPEN_APP(4),
    EVENT_TYPE_OTHER(5),
    EVENT_TYPE_GP_DOWNLOAD(6),
    EVENT_TYPE_ONE_LINK(7)
}
