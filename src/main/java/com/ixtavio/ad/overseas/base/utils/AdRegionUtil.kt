/*
 * Sorts two-letter region codes into the policy groups the ad code checks: a consent region list,
 * a consent-string region list and a no-ad list, plus single checks for IN and US. The array
 * lookups are exact and case-sensitive, while isIndia and isUS ignore case. needForbidSdkIfGdpr
 * resolves the device region itself through RegionTool and upper-cases it before the lookup.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import java.util.Locale
import kotlin.jvm.JvmStatic

object AdRegionUtil {

    private val EU_COUNTRY = arrayOf(
        "AT",
        "BE",
        "CH",
        "CZ",
        "DE",
        "DK",
        "EE",
        "ES",
        "FI",
        "FR",
        "GB",
        "GR",
        "HR",
        "HU",
        "IE",
        "LT",
        "LU",
        "LV",
        "MD",
        "ME",
        "MK",
        "NL",
        "NO",
        "PL",
        "PT",
        "RO",
        "RS",
        "SE",
        "SI",
        "SK",
        "TR",
        "IT",
        "BG",
        "BA",
        "CY",
        "BY",
        "UA",
        "AL"
    )

    /**
     * Holds the same codes as EU_COUNTRY, so isTCStringRegion and isGdprRegion agree for every
     * input.
     */
    private val TCSTRING_REGION = arrayOf(
        "AT",
        "BE",
        "CH",
        "CZ",
        "DE",
        "DK",
        "EE",
        "ES",
        "FI",
        "FR",
        "GB",
        "GR",
        "HR",
        "HU",
        "IE",
        "LT",
        "LU",
        "LV",
        "MD",
        "ME",
        "MK",
        "NL",
        "NO",
        "PL",
        "PT",
        "RO",
        "RS",
        "SE",
        "SI",
        "SK",
        "TR",
        "IT",
        "BG",
        "BA",
        "CY",
        "BY",
        "UA",
        "AL"
    )

    private val NO_AD_REGION = arrayOf(
        "OC",
        "CN",
        "US",
        "CA",
        "PR"
    )

    @JvmStatic
    fun isGdprRegion(region: String?): Boolean {
        // The match is exact, so "de" or null returns false and only "DE" returns true.
        return EU_COUNTRY.contains(region)
    }

    @JvmStatic
    fun isTCStringRegion(region: String?): Boolean {
        return TCSTRING_REGION.contains(region)
    }

    @JvmStatic
    fun isIndia(region: String?): Boolean {
        return "IN".equals(region, ignoreCase = true)
    }

    @JvmStatic
    fun isUS(region: String?): Boolean {
        return "US".equals(region, ignoreCase = true)
    }

    @JvmStatic
    fun isNoAdRegion(region: String?): Boolean {
        return NO_AD_REGION.contains(region)
    }

    @Suppress("UNNECESSARY_SAFE_CALL")
    @Deprecated("")
    @JvmStatic
    fun needForbidSdkIfGdpr(context: Context?): Boolean {
        // With no context, or with a null or empty region, the method answers true and treats the
        // unknown case as forbidden.
        if (context == null) {
            CmnLogUtils.e("AdRegionUtil", " context is  null !!!!!")
            return true
        } else {
            val region = RegionTool.getRegion(context)
            if (region == null || region.isEmpty()) {
                CmnLogUtils.e("AdRegionUtil", " region is  " + region)
                return true
            }
            // Upper-casing with a fixed locale lets "de" match "DE" whatever the device language
            // is.
            val strUpper = region.uppercase(Locale.ENGLISH)
            return EU_COUNTRY.contains(strUpper)
        }
    }

}
