package com.ixtavio.overseas.ad.third.api

/**
 * Description: 记录开屏广告显示时间
 */
object AdMobAppOpenAdStatus {

    //开屏广告显示的时间
    var appOpenAdShowTime: Long  = 0
}
