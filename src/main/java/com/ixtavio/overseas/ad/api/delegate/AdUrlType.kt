/*
 * Kinds of ad URL. Each kind carries a fixed integer code in value, from 0 to 3.
 */
package com.ixtavio.overseas.ad.api.delegate

enum class AdUrlType (val value: Int) {
    URL_NORMAL(0), URL_DEEPLINK(1), URL_ONELINK(2),
    URL_EDLURL(3)
}
