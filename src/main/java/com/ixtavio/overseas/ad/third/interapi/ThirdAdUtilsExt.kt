package com.ixtavio.overseas.ad.third.interapi

import com.facebook.ads.NativeAd

/** The raw ad as a Facebook native ad, or null when it is none. */
fun Any?.toFbNativeAd(): NativeAd? = ThirdAdUtils.toFbNativeAd(this)
