package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.third.api.IThirdMediationAd

interface PriceAwareAd : IThirdMediationAd {
    object EcpmUtil {
        fun getEcpmNullValue(): String {
            return "ECPM_NULL"
        }

        // micros are converted to a per-mille value rounded to one decimal place
        fun microsToEcpm(dollarInMicros: Long): Float {
            return Math.rint((dollarInMicros / 10000.0f * 1000.0f * 10.0f).toDouble()).toFloat() / 10.0f
        }

        fun getMilleFactor(): Long {
            return 1000L
        }

        fun getInvalidValue(): Long {
            return -1L
        }

        // how long a show waits for the paid event before reporting without it
        fun getRetryIntervalMs(): Long {
            return 1000L
        }
    }

    val adSourceName: String
        get() = ""
    val adUnitId: String
        get() = ""
    val networkVersion: String
        get() = ""

    fun isEcpmAvailable(): Boolean
    fun getEcpmLevel(): Int {
        return 0
    }
}
