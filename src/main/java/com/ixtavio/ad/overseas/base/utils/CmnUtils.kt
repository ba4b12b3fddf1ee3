/*
 * Device and UI helpers for the ad SDK: SDK version constants, market app lookup and launch, SIM
 * data, URL host checks and encoding, window and keyboard handling, and package checks. Several
 * lookups cache their first answer in private fields for the life of the process, so later changes
 * on the device go unseen. launchMarketDownloadPage relies on getAppMarketPkgName.
 * enableSystemPermissions reads the app context held by ContextHelper and returns false if it was
 * never set.
 */
package com.ixtavio.ad.overseas.base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import kotlin.jvm.JvmStatic

object CmnUtils {
    private var sSimCountryIso: String? = null
    private var sRsaSupport: String? = null
    private var sSimOperator: String? = null
    private var sAppMarketPkgName: String? = null

    private val TAG = CmnUtils::class.java.name

    @JvmStatic
    fun getSdkVerName() = "3.10.0"

    @JvmStatic
    fun getSdkVerCode() = 3100000

    @JvmStatic
    fun getAppMarketPkgName(context: Context?): String? {
        // Any non-null value ends the lookup, including the empty string stored when neither
        // market package is found, so a market installed later is not picked up. The context
        // argument is not read.
        if (sAppMarketPkgName != null) return sAppMarketPkgName

        // When both market packages are installed, the newer one is chosen.
        sAppMarketPkgName = if (InstallPkgUtil.hasPkgInstalled(CmnConstants.MARKET_PKG_NAME_NEW)) {
            CmnConstants.MARKET_PKG_NAME_NEW
        } else if (InstallPkgUtil.hasPkgInstalled(CmnConstants.MARKET_PKG_NAME)) {
            CmnConstants.MARKET_PKG_NAME
        } else {
            ""
        }
        return sAppMarketPkgName
    }

    @JvmStatic
    fun getSimCountryIso(context: Context?): String? {
        // The value is cached only once a context is given. A call with a null context before that
        // returns null.
        if (sSimCountryIso == null && context != null) {
            sSimCountryIso = TelMgrTool.getTelephonyManager(context).simCountryIso
        }
        return sSimCountryIso
    }

    @JvmStatic
    fun getSimOperator(context: Context?): String? {
        if (sSimOperator == null && context != null) {
            sSimOperator = TelMgrTool.getSimOperator(context)
        }
        return sSimOperator
    }

    fun isHostVerifier(url: String?, hostname: String): Boolean {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hostname)) return false
        try {
            val host: String? = Uri.parse(url).host
            CmnLogUtils.d(TAG, "isHostVerifier...url host=$host,hostname=$hostname")
            return hostname == host
        } catch (e: java.lang.Exception) {
            CmnLogUtils.w(TAG, "", e)
            return false
        }
    }

    /**
     * 对url部分字符进行编码
     */
    @JvmStatic
    fun encodeUrl(url: String): String {
        var value = url
        try {
            // Characters outside the allowed set are percent-encoded as UTF-8, so a space becomes
            // %20. Because % is allowed, existing escapes are left as they are.
            value = Uri.encode(url, "-![.:/,%?&=]")
        } catch (e: java.lang.Exception) {
            CmnLogUtils.w(TAG, "", e)
        }

        return value
    }

    @JvmStatic
    fun getWindow(context: Context?): Window? {
        return context?.scanForActivity()?.window
    }

    @JvmStatic
    fun Context?.scanForActivity(): Activity? {
        // Walks the ContextWrapper chain through baseContext until it finds an Activity. A chain
        // that ends in a non-wrapper context returns null.
        when (this) {
            null -> {
                return null
            }
            is Activity -> {
                return this
            }
            is ContextWrapper -> {
                return this.baseContext.scanForActivity()
            }
            else -> {
                return null
            }
        }
    }

    @JvmStatic
    fun isStatusBarShown(context: Activity): Boolean {
        val lp: WindowManager.LayoutParams = context.window.attributes
        // Masking out FLAG_FULLSCREEN leaves the flags unchanged only when that bit was unset, so
        // the result is true exactly when the window is not fullscreen.
        return lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() ==
                lp.flags
    }

    /**
     * 判断虚拟导航键是否打开
     *
     * @param act
     * @return
     */
    @JvmStatic
    fun isNavigationBarShow(act: Activity): Boolean {
        val display: Display = act.windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        // getSize leaves out space taken by system decorations and getRealSize does not. For
        // example, a real height of 2400 against a usable height of 2280 reports a bar.
        display.getRealSize(realSize)
        return realSize.y != size.y
    }

    /**
     * 全面屏
     *
     * @param activity
     */
    @JvmStatic
    fun gotoFullScreenActivity(activity: Activity) {
        // This replaces the whole visibility value, so any flags set earlier on the decor view are
        // dropped.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * 隐藏输入键盘的方法
     *
     * @param activity
     */
    @JvmStatic
    fun hideInputKeyboard(activity: Activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        val localView: View? = activity.currentFocus
        if (localView != null) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (manager is InputMethodManager) {
                manager.hideSoftInputFromWindow(localView.windowToken, 2)
            }
        }
    }

    @JvmStatic
    fun getRsaSupport(): String? {
        // The property is read again while the cached value is null or empty, so an absent
        // property is queried on every call.
        if (TextUtils.isEmpty(sRsaSupport)) {
            sRsaSupport = OSPropertyTool.getProperty("ro.oplus.rsa3.support")
        }
        return sRsaSupport
    }

    /**
     * 是否是系统APP
     *
     * @param context
     * @param pkgName
     * @return
     */
    fun isSystemApp(context: Context, pkgName: String?): Boolean {
        var result = false
        try {
            val pm = context.packageManager
            // A null pkgName fails here. The catch turns that, and an unknown package, into false.
            val packageInfo = pm.getPackageInfo(pkgName!!, 0)
            if (packageInfo != null && packageInfo.applicationInfo?.flags?.and(ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                result = true
            }
        } catch (e: Throwable) {
            CmnLogUtils.w(TAG, e.message ?: "", e)
        }
        return result
    }

    /**
     * 使禁用的应用程序重新可用
     *
     * @param context
     * @param pkgName
     */
    fun enableAppPlatform(context: Context, pkgName: String) {
        try {
            val pm = context.packageManager
            // DONT_KILL_APP keeps the target process running while its state changes. Failures are
            // only logged.
            pm.setApplicationEnabledSetting(pkgName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        } catch (e: java.lang.Exception) {
            CmnLogUtils.w(TAG, "Failed to enable $pkgName", e)
        }
    }

    fun launchMarketDownloadPage(activity: Activity?, marketUrl: String?): Boolean {
        var success = false
        if (TextUtils.isEmpty(marketUrl)) {
            CmnLogUtils.e(TAG, "marketUrl is empty")
        } else if (activity == null) {
            CmnLogUtils.e(TAG, "activity is null")
        } else {
            try {
                val context = activity.applicationContext
                val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))
                // Returning here gives false without writing the final launch log.
                val marketPkg = getAppMarketPkgName(context)
                if (TextUtils.isEmpty(marketPkg)) {
                    CmnLogUtils.e(TAG, "not find market app")
                    return false
                }
                // Pinning the intent to the market package stops other apps that handle the URL
                // from opening it.
                marketIntent.setPackage(marketPkg)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivityForResult(marketIntent, 100)
                success = true
            } catch (e: java.lang.Exception) {
                CmnLogUtils.w(TAG, "launchDownloadPageForActivity", e)
                return false
            }
        }
        CmnLogUtils.i("OVERSEAS_AD:AD_CLICK:CmnUtils","launchMarketDownloadPage ===> activity:$activity launchResult:$success marketUrl:$marketUrl")
        return success
    }

    fun enableSystemPermissions(): Boolean {
        var enable = false
        try {
            val pm = ContextHelper.getAppContext()?.packageManager
            val packageInfo = if (ContextHelper.getAppContext() != null && pm != null) {
                pm.getPackageInfo(ContextHelper.getAppContext()!!.packageName ?: "", 0)
            } else {
                null
            }
            // True only when the host app's package declares the system shared user id. A missing
            // app context gives null package info and therefore false.
            enable = "android.uid.system" == packageInfo?.sharedUserId
        } catch (e: java.lang.Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "enableSystemPermissions result=$enable")
        return enable
    }
}
