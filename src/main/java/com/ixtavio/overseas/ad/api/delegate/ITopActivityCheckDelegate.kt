/*
 * Reports whether the foreground activity is an open ad or a full-screen ad.
 */
package com.ixtavio.overseas.ad.api.delegate

interface ITopActivityCheckDelegate {

    fun topActivityIsOpenAd(): Boolean

    fun topActivityIsFullScreenAd(): Boolean
}
