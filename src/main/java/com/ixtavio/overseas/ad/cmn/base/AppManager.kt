/*
 * Holds the SDK's process-wide app configuration in one shared instance and runs its start-up. A
 * caller passes InitBaseParams to init, which checks the required ids, starts the common manager,
 * copies the parameters into the fields below and queues image and id work on a background pool.
 * Other classes then read the values through the getters. Fields stay null or empty until init has
 * run, and getContext falls back to ContextHelper's application context.
 */
package com.ixtavio.overseas.ad.cmn.base

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.OvCmnManagerInitParams
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.cmn.base.data.PkgInfoData

/**
 * The constructor is private, so the companion's instance is the only object the shown code
 * creates, and every getter and setter acts on it.
 */
public class AppManager private constructor() {
    /**
     * Set only at the end of init; while it is false, a later init call repeats the whole copy and
     * start-up sequence.
     */
    private var initialized = false
    @JvmField var appId: String? = null
    @JvmField var settingsId: String? = null
    @JvmField var systemId: String? = null
    @JvmField var channelId: String? = null
    @JvmField var context: Context? = null
    public var appInfoData: PkgInfoData? = null
        private set
    @JvmField var activeTime: Long? = null
    @JvmField var enableTrace: Boolean = false
    @JvmField var roundLogo: Int? = null
    @JvmField var leftTopLogo: Int? = null
    @JvmField var bottomLogo: Int? = null
    @JvmField var lightOsFlag: Int? = null
    @JvmField var tcString: String? = null
    /**
     * These hold empty strings, not null, until init copies region, brand and package name;
     * sdkBuildTime changes only through its setter.
     */
    private var region: String = ""
    private var brand: String = ""
    private var packageName: String = ""
    private var sdkBuildTime: String = ""
    /**
     * Starts as an empty list, but the setter also accepts null, so readers must handle both.
     */
    @JvmField var vendorId: List<String>? = emptyList()
    private var release: Boolean = false

    public companion object {
        public const val TAG = "OVERSEAS_AD:SDK_INIT:AppManager"

        @JvmField val instance = AppManager()

        public fun getInstance(): AppManager {
            return instance
        }

        private fun initAdImage(initParams: InitBaseParams) {
            AdImageUtils.init(initParams.context, initParams.imageDelegate)
        }

        private fun updateIds(appManager: AppManager) {
            IdUtil.updateOpenId(appManager.getContext())
            IdUtil.updateGAID(appManager.getContext())
        }
    }

    /**
     * Writes the flag on the singleton rather than on this; with only one instance this has the
     * same effect as setRelease.
     */
    public fun setIsRelease(release: Boolean) {
        getInstance().release = release
    }

    public fun isRelease(): Boolean {
        return release
    }

    public fun setRelease(release: Boolean) {
        this.release = release
    }

    public fun getAppId(): String? {
        return appId
    }

    public fun getSettingsId(): String? {
        return settingsId
    }

    public fun setSettingsId(settingsId: String?) {
        this.settingsId = settingsId
    }

    public fun getSystemId(): String? {
        return systemId
    }

    public fun getChannelId(): String? {
        return channelId
    }

    public fun getActiveTime(): Long? {
        return activeTime
    }

    public fun getEnableTrace(): Boolean {
        return enableTrace
    }

    public fun getRoundLogo(): Int? {
        return roundLogo
    }

    public fun getLeftTopLogo(): Int? {
        return leftTopLogo
    }

    public fun getBottomLogo(): Int? {
        return bottomLogo
    }

    public fun getLightOsFlag(): Int? {
        return lightOsFlag
    }

    /**
     * Returns the context stored by init, or ContextHelper's application context when init has not
     * stored one yet.
     */
    public fun getContext(): Context? {
        return context ?: ContextHelper.getAppContext()
    }

    public fun getTcString(): String? {
        return tcString
    }

    public fun setTcString(tcString: String?) {
        this.tcString = tcString
    }

    public fun getRegion(): String {
        return region
    }

    public fun getBrand(): String {
        return brand
    }

    public fun getPackageName(): String {
        return packageName
    }

    public fun getSdkBuildTime(): String {
        return sdkBuildTime
    }

    public fun setSdkBuildTime(sdkBuildTime: String) {
        this.sdkBuildTime = sdkBuildTime
    }

    public fun getVendorId(): List<String>? {
        return vendorId
    }

    public fun setVendorId(vendorId: List<String>?) {
        this.vendorId = vendorId
    }

    public fun isInit(): Boolean {
        return initialized
    }

    public fun init(initParams: InitBaseParams) {
        // TextUtils.isEmpty is true for both null and "", so a missing or blank appId, brand or
        // region stops init with IllegalArgumentException before anything starts; this check is
        // why the !! below cannot throw.
        if (TextUtils.isEmpty(initParams.appId) || TextUtils.isEmpty(initParams.brand) || TextUtils.isEmpty(initParams.region)) {
            throw IllegalArgumentException("initParams is error!")
        }

        // This call sits outside the initialized guard, so the common manager is initialised on
        // every init call, repeats included, and it receives the application context rather than
        // the caller's.
        OvCmnManger.instance.init(
            OvCmnManagerInitParams(
                initParams.context.applicationContext,
                initParams.appId!!,
                initParams.brand!!,
                initParams.region!!,
                initParams.logDelegate
            )
        )

        // A repeat call after a successful init skips this block, so the first call's values stay
        // in place even if the new parameters differ.
        if(!initialized) {
            this.enableTrace = initParams.enableTrace
            this.appId = initParams.appId
            this.systemId = initParams.systemId
            this.channelId = initParams.channel
            this.activeTime = initParams.activeTime
            this.context = initParams.context.applicationContext
            var startTime = System.currentTimeMillis()
            var endTime = System.currentTimeMillis()
            this.region = initParams.region ?: ""
            this.roundLogo = initParams.roundLogo
            this.leftTopLogo = initParams.topLogo
            this.bottomLogo = initParams.bottomLogo
            this.lightOsFlag = initParams.lightOsFlag
            this.brand = initParams.brand ?: ""
            this.packageName= initParams.context.packageName ?: ""
            this.settingsId = initParams.cmpSettingsId ?: ""

            endTime = System.currentTimeMillis()
            CmnLogUtils.d(
                TAG,
                "initParams value init... $initParams"
            )
            // Image set-up is queued on the business pool, so init returns without waiting for it
            // and AdImageUtils may not be ready right after init.
            ThreadPoolTool.executeBizTask {
                initAdImage(initParams)
            }
            CmnLogUtils.d(
                TAG,
                "registerNetworkReceiver init cost time ${endTime - startTime}"
            )
            startTime = endTime
            endTime = System.currentTimeMillis()

            CmnLogUtils.d(
                TAG,
                "Brand and Region init cost time ${endTime - startTime}"
            )

            startTime = endTime
            OvAdNetUtilPro.initIfNeed()
            endTime = System.currentTimeMillis()
            CmnLogUtils.d(
                TAG,
                "MixNet init cost time ${endTime - startTime}"
            )


            appInfoData = PkgInfoData()
            appInfoData?.pkgName = getContext()?.packageName
            // With no context the !! throws NullPointerException, and an unknown package throws
            // NameNotFoundException; both are caught and logged as a warning, leaving verCode and
            // verName unset while pkgName is kept.
            try {
                val packageInfo =
                    getContext()?.packageManager?.getPackageInfo(getContext()?.packageName ?: "", 0)!!
                appInfoData?.verCode = packageInfo.versionCode
                appInfoData?.verName = packageInfo.versionName
            } catch (e: Exception) {
                CmnLogUtils.w(TAG, "", e)
            }

            startTime = endTime

            // Id updates are also queued, so init does not wait for them and the logged cost
            // covers only queuing the task.
            ThreadPoolTool.executeBizTask {
                updateIds(this)
            }
            endTime = System.currentTimeMillis()
            CmnLogUtils.d(
                TAG,
                "IdTool updateOpenId cost time ${endTime - startTime}"
            )

            // Reached only if no step above threw; an exception from OvAdNetUtilPro, for example,
            // leaves this false and lets the next init run again.
            initialized = true
        }
    }

    public fun exit() {

    }
}
