package com.ixtavio.overseas.ad.third.api

interface IThirdMediationAd {
    val winAdn: String
    val showAdn: String
    val winEcpm: Int
    val winEcpmForReport:String
    val showEcpm:Float
    val showEcpmForReport:String
}
