/*
 * Reports the winning and the shown ad network, each with eCPM as number and report string.
 */
package com.ixtavio.overseas.ad.third.api

interface IThirdMediationAd {
    fun getWinAdn(): String
    fun getShowAdn(): String
    fun getWinEcpm(): Int
    fun getWinEcpmForReport(): String
    fun getShowEcpm(): Float
    fun getShowEcpmForReport(): String
}
