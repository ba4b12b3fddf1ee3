/*
 * Lists integer codes for the kind of destination a click resolves to.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class ClickResultType(val value:Int) {
    OTHER(0),
    WEB_URL(1),
    DEEP_LINK(2),
    APP_HOME(3),
    QA(4),
    APP_SHOP(5),
    DOWNLOADER(6),
    ONE_LINK(7),
}
