/*
 * Static entry points for consent management: initialising, showing and loading the consent UI all
 * go through one CmpService instance. The refresh methods copy the stored TC string and the
 * selected vendor IDs into AppManager. Selected vendor IDs and boolean flags persist in a
 * dedicated MMKV store created on first access. The region flag and the timeout are held only in
 * memory and default to false and 5000 ms.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import android.preference.PreferenceManager
import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

object CmpManager {

    private var tcStringRegion = false

    @JvmStatic
    fun setTcStringRegion(tcStringRegion: Boolean) {
        this.tcStringRegion = tcStringRegion
    }

    @JvmStatic
    fun isCmpSupported(): Boolean {
        AdLogUtils.d(
            "OVERSEAS_AD:CmpManager",
            "Support cmp ? isTCStringRegion =${tcStringRegion} settingId=${AppManager.instance.settingsId}"
        )
        // Both conditions are required: a null or empty settings ID disables CMP even when the
        // region flag is set.
        return tcStringRegion && !AppManager.instance.settingsId.isNullOrEmpty()
    }

    @JvmStatic
    fun init(context: Context?, settingId: String?) {
        // settingsId is stored before initialize runs, so isCmpSupported sees it even if
        // initialize throws.
        AppManager.instance.settingsId = settingId
        getBusiness().initialize(context, settingId)
    }


    @JvmStatic
    fun showCmp(context: Context?, callback: ICmpShowResultCallback?) {
        getBusiness().showFirstLayer(context, callback)
    }


    @JvmStatic
    fun loadCmp(context: Context?, callback: ICmpFinishedCallback?) {
        getBusiness().isReady(context, callback)
    }

    @JvmStatic
    fun loadCmpWithResult(context: Context, callback: ICmpShowResultCallback?) {
        getBusiness().showSecondLayer(context, callback)

    }

    private fun getBusiness(): CmpService {
        return UsercentricsCmpBusiness.instance
    }

    fun destroyCmp() {
        getBusiness().destroy()
    }


    @JvmStatic
    fun refreshTcString(context: Context?, isTCStringParse: Boolean) {
        try {
            // With a null context, preference is null and the default is used, yet
            // AppManager.tcString is still overwritten.
            val preference = context?.run {
                PreferenceManager.getDefaultSharedPreferences(context)
            }
            // IABTCF_TCString is the key that IAB TCF consent tools use for the encoded consent
            // string in default shared preferences.
            val tcStringFromPreference = preference?.getString("IABTCF_TCString", "") ?: ""
            AppManager.instance.tcString = tcStringFromPreference

            val openEuropeanAdTracking =
                CloudJsonConfigDelegate.openEuropeanAdTracking()
            // The European tracking flag is read even when parsing is skipped.
            if (isTCStringParse) {
                TCStringUtil.tcStringParse(
                    tcStringFromPreference,
                    openEuropeanAdTracking
                )
            }
            AdLogUtils.d(
                "OVERSEAS_AD:CmpManager",
                "tcString--->${tcStringFromPreference}"
            )
        } catch (e: Throwable) {
            // Failures are only logged and do not reach callers; AppManager keeps whatever was
            // assigned before the failing step.
            AdLogUtils.e(
                "OVERSEAS_AD:CmpManager",
                "refreshTcString error--->${e.stackTraceToString()}"
            )
        }
    }


    @JvmStatic
    fun refreshSelectedVendorIds() {
        try {
            val selectedVendorIds = getSelectedVendorIds()
            // A null set becomes an empty list, and the ArrayList copy gives AppManager its own
            // list rather than the stored set.
            val vendorIdList = ArrayList(selectedVendorIds ?: emptySet())
            AppManager.instance.vendorId = vendorIdList
        } catch (e: Throwable) {
            AdLogUtils.e(
                "OVERSEAS_AD:CmpManager",
                "refreshSelectedVendorIds error--->${e.stackTraceToString()}"
            )

        }
    }


    private val cmpMMKV by lazy {
        MMKVUtils.createMMKV("oversea-usercentrics-cmp-mmkv")
    }

    private fun getMMKV(): MMKV {
        // If createMMKV returned null, the lazy value stays null and every accessor below throws
        // NullPointerException.
        return cmpMMKV!!
    }

    fun putBoolean(key: String, value: Boolean) {
        getMMKV().putBoolean(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean) =
        getMMKV().getBoolean(key, defaultValue)

    fun setSelectedVendorIds(list: Set<String>) {
        getMMKV().putStringSet("selected_vendor_id", list)
    }

    fun getSelectedVendorIds(): Set<String>? =
        getMMKV().getStringSet("selected_vendor_id", emptySet())


    /**
     * AppManager keeps the list as given while storage keeps a set: for ["1","1","2"], AppManager
     * holds three entries and storage holds {"1","2"} until refreshSelectedVendorIds reloads it.
     */
    fun setVendorIds(list: List<String>) {
        AdLogUtils.d(
            "OVERSEAS_AD:CmpManager",
            "SelectedVendorId =${list}"
        )
        AppManager.instance.vendorId = list
        setSelectedVendorIds(list.toSet())
    }

    private var timeoutMillis = 5000L

    /**
     * There is no range check, so getTimeout returns any value set here, including 0 or a negative
     * one.
     */
    @JvmStatic
    fun setTimeout(millis: Long) {
        this.timeoutMillis = millis
    }

    @JvmStatic
    fun getTimeout(): Long {
        return timeoutMillis
    }

}
