/*
 * Decides whether and when to start the OriginMobile anti-fraud SDK, based on the init moment
 * chosen by the ad strategy. Three entry points, initInSDKInit, initInMixAdAPIRequest and
 * initAfterMixAdDataBack, each fire at a different moment of the ad flow. Each calls initIvtSdk
 * only when the strategy's IVTInitTime names its own moment. initIvtSdk then applies region,
 * integration, force-close and strategy gates before building the SDK on the main dispatcher. The
 * shared initialized flag lets only the first passing attempt proceed, and a failure reported by
 * the SDK clears it again. getIvtInitStateInfo reports the flags as one pipe-separated string.
 */
package com.ixtavio.overseas.ad.biz.mix.api.ivt

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.polygamma.ogm.OriginMobile
import com.polygamma.ogm.antifraud.AntiFraudModule
import com.polygamma.ogm.net.RemoteServiceModule
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object IVTSDKInitializer {
    private val logTag = "IVTSDKInitializer"

    /**
     * Key under which saveMixAPIIvtSwitch writes, and initIvtSdk and getIvtInitStateInfo read, the
     * force-close flag in switchStore.
     */
    val FORCE_CLOSE_IVT_SDK_INIT = "is_force_close_ivt_sdk"
    /**
     * Set to true before the asynchronous start is launched, so triggers arriving while it runs
     * return early. Only the SDK's failure callback sets it back to false.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Elapsed milliseconds of the last start block run on the main coroutine. It stays 0 until one
     * attempt reaches the end of that block.
     */
    private var initCostMs = 0L
    /**
     * The store name begins with the region read when the object is first touched, so each region
     * keeps its own force-close flag.
     */
    private val switchStore =
        MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "-IVTSDKInitializer-Switch")

    /**
     * Null means the class probe has not run yet. After the first isOriginSdkIntegrated call it
     * holds the cached answer.
     */
    private var sdkIntegrated: AtomicBoolean? = null

    // initTime|initialized|forceClosed|strategyEnabled|initCostMs
    val ivtInitStateInfo: String get() {
        // A missing strategy yields IVTInitTime.DEFAULT and a 0 for the switch. Example:
        // initialized, not force-closed, strategy enabled, 120 ms cost gives "<initTime
        // value>|1|0|1|120".
        val ivtInitTimeFromStrategy =
            AdStrategyDelegate.getAdStrategyCommonInfo()?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
        val ivtSwitchFromStrategy =
            AdStrategyDelegate.getAdStrategyCommonInfo()?.ivtSDKEnable == true
        val isInitialized = initialized.get()
        val isForceCloseIvtSDKClose = switchStore?.getBoolean(FORCE_CLOSE_IVT_SDK_INIT, false) == true
        return "${ivtInitTimeFromStrategy.value}|" +
                "${if (isInitialized) 1 else 0}|${if (isForceCloseIvtSDKClose) 1 else 0}|" +
                "${if (ivtSwitchFromStrategy) 1 else 0}|$initCostMs"
    }

    /**
     * The gates run in this order: already initialized, occident region with its cloud switch, SDK
     * class present, persisted force-close, then the strategy's ivtSDKEnable. Failing any of them
     * returns without changing initialized.
     */
    private fun initIvtSdk() {
        if (initialized.get()) {
            AdLogUtils.d(logTag, "IVT-SDK is initialized!!")
            return
        }
        try {
            // in occident regions the SDK starts only when the cloud switch is open
            if (isOccidentRegion()) {
                AdLogUtils.d(logTag, "currentRegion is occident region")
                if (!CloudJsonConfigUtil.isOccidentIvtOpen()) {
                    AdLogUtils.d(logTag, "occident ivt switch is not open")
                    return
                }
                AdLogUtils.d(logTag, "occident ivt switch is open")
            }
            if (isOriginSdkIntegrated()) {
                val isForceCloseIvtSDKClose = switchStore?.getBoolean(FORCE_CLOSE_IVT_SDK_INIT, false) == true
                AdLogUtils.d(logTag, "isForceCloseIvtSDKClose = $isForceCloseIvtSDKClose")
                if (isForceCloseIvtSDKClose) {
                    AdLogUtils.d(logTag, "MixAdApiIVTSwitch not open, return")
                    return
                }

                val isStrategyIVTSwitchOpen = AdStrategyDelegate.getAdStrategyCommonInfo()?.ivtSDKEnable == true
                AdLogUtils.d(logTag, "isStrategyIVTSwitchOpen = $isStrategyIVTSwitchOpen")
                if (!isStrategyIVTSwitchOpen) {
                    AdLogUtils.d(logTag, "StrategyIVTSwitch not open, return")
                    return
                }
                // Marked before the coroutine starts, so a second trigger on another thread cannot
                // launch a second initialization.
                if (!initialized.compareAndSet(false, true)) {
                    AdLogUtils.d(logTag, "IVT-SDK is initialized!!")
                    return
                }

                // Initialization runs asynchronously on the main dispatcher, so initIvtSdk returns
                // before the SDK is built.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val start = System.currentTimeMillis()
                        // The service host for RemoteServiceModule is kept Base64-encoded and is
                        // decoded at each start attempt.
                        val serviceHost = Base64Tool.decodeToString("b2dzdmMucGdvcmlnaW5hZC5jb20=")
                        AdLogUtils.d(logTag, "serviceHost =  $serviceHost")
                        OriginMobile.initializer().context(ContextHelper.getAppContext())
                            .addModule(RemoteServiceModule.ofProvider().rootServiceHost(serviceHost))
                            .addModule(AntiFraudModule.ofProvider())
                            .initialize { _, t ->
                                if (t != null) {
                                    AdLogUtils.e(
                                        logTag,
                                        "Origin SDK initialization failed",
                                        t
                                    )
                                    // Clearing the flag lets a later entry-point call attempt the
                                    // start again.
                                    initialized.set(false)
                                } else {
                                    AdLogUtils.d(logTag, "Origin SDK initialized successfully")
                                }
                            }
                        // Covers host decoding, builder setup and the initialize call. It is
                        // recorded whatever the callback reports.
                        initCostMs = System.currentTimeMillis() - start
                        AdLogUtils.d(logTag, "ivt-sdk init cost = $initCostMs")
                    } catch (t: Throwable) {
                        AdLogUtils.e(
                            logTag,
                            "OriginMobile.initializer failed \n " + t.message
                        )
                    }
                }
            } else {
                AdLogUtils.d(logTag, "not integration ivt-sdk !!!!")
            }
        } catch (t: Throwable) {
            AdLogUtils.e(logTag, t)
        }
    }

    /**
     * True for any region AdRegionUtil treats as GDPR, or for exactly "US". All other regions skip
     * the cloud switch check.
     */
    private fun isOccidentRegion(): Boolean {
        val currentRegion = RegionTool.getRegion(ContextHelper.getAppContext())
        return AdRegionUtil.isGdprRegion(currentRegion) || currentRegion == "US"
    }

    /**
     * Probes for the SDK with Class.forName and caches the result. Any Throwable, including a
     * missing class error, counts as not integrated and is cached as false.
     */
    private fun isOriginSdkIntegrated(): Boolean {
        if (sdkIntegrated != null) {
            return sdkIntegrated!!.get()
        }
        try {
            val ivtSdkClsName = OriginMobile::class.java.name
            AdLogUtils.d(logTag, "OriginMobile class name = $ivtSdkClsName")
            Class.forName(ivtSdkClsName)
            sdkIntegrated = AtomicBoolean(true)
        } catch (e: Throwable) {
            sdkIntegrated = AtomicBoolean(false)
            AdLogUtils.e(logTag, "not integration ivtSDK:  ", e)
        }
        return sdkIntegrated!!.get()
    }

    /**
     * Only the AFTER_MIXAPI_RESPONSE init time with isIvtAd true leads to initIvtSdk. Other
     * combinations just log.
     */
    fun initAfterMixAdDataBack(isIvtAd: Boolean) {
        try {
            if (initialized.get()) {
                AdLogUtils.d(
                    logTag,
                    "initAfterMixAdDataBack IVTSDKInitializer is initialized!!"
                )
                return
            }
            // A null strategy falls back to IVTInitTime.DEFAULT, so this branch is taken only when
            // the strategy explicitly selects the response moment.
            val ivtInitTimeFromStrategy =
                AdStrategyDelegate.getAdStrategyCommonInfo()?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
            AdLogUtils.d(
                logTag,
                "initAfterMixAdDataBack ivtInitTimeFromStrategy = $ivtInitTimeFromStrategy"
            )
            when (ivtInitTimeFromStrategy) {
                IVTInitTime.AFTER_MIXAPI_RESPONSE -> {
                    if (isIvtAd) {
                        AdLogUtils.d(
                            logTag,
                            "initAfterMixAdDataBack IVTSDKInitializer init()!!"
                        )
                        initIvtSdk()
                    } else {
                        AdLogUtils.d(logTag, "is not ivt AD!!")
                    }
                }
                else -> {
                    AdLogUtils.d(
                        logTag,
                        "initAfterMixAdDataBack, initTime is not AFTER_MIXAPI_RESPONSE, return"
                    )
                }
            }
        } catch (t: Throwable) {
            AdLogUtils.e(
                logTag,
                "initAfterMixAdDataBack failed $t"
            )
        }
    }

    /**
     * Starts the SDK during a mix-ad request only when the strategy selects AFTER_MIXAPI_REQUEST
     * and the position passes the ivtSDKAdPosIDs filter.
     */
    fun initInMixAdAPIRequest(posID: String) {
        try {
            if (initialized.get()) {
                AdLogUtils.d(
                    logTag,
                    "initInMixAdAPIRequest IVTSDKInitializer is initialized!!"
                )
                return
            }
            val commonStrategyInfo = AdStrategyDelegate.getAdStrategyCommonInfo()
            val strategyIVTInitTime =
                commonStrategyInfo?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
            AdLogUtils.d(
                logTag,
                "initInMixAdAPIRequest ivtInitTimeFromStrategy = $strategyIVTInitTime"
            )
            when (strategyIVTInitTime) {
                IVTInitTime.AFTER_MIXAPI_REQUEST -> {

                    val posIdsInitIvtSdk =
                        commonStrategyInfo?.ivtSDKAdPosIDs ?: emptyList()
                    // An empty or missing list allows every position. Example: list ["a","b"] with
                    // posID "c" returns, while an empty list with "c" goes on to initIvtSdk.
                    if (posIdsInitIvtSdk.isNotEmpty() && posID !in posIdsInitIvtSdk) {
                        AdLogUtils.d(
                            logTag,
                            "posID:$posID not in $posIdsInitIvtSdk, return"
                        )
                        return
                    }

                    AdLogUtils.d(
                        logTag,
                        "initInMixAdAPIRequest IVTSDKInitializer init()!!"
                    )
                    initIvtSdk()
                }
                else -> {
                    AdLogUtils.d(
                        logTag,
                        "initInMixAdAPIRequest, initTime is not MIX_AD_API_REQUESET, return"
                    )
                }
            }
        } catch (t: Throwable) {
            AdLogUtils.e(
                logTag,
                "initInMixAdAPIRequest failed $t"
            )
        }
    }

    fun initInSDKInit() {
        // Runs on an IO coroutine so the optional delay never blocks the caller.
        CoroutineScope(Dispatchers.IO).launch {
            // delayInitIVTSDK is read before waiting. Without a strategy the wait is 0 ms.
            val delayTime =
                AdStrategyDelegate.getAdStrategyCommonInfo()?.delayInitIVTSDK ?: 0L
            AdLogUtils.d(
                logTag,
                "delayTime = $delayTime"
            )
            // A non-positive delay returns at once. The init time is read again after the wait, so
            // a strategy loaded during the delay is the one that decides.
            delay(delayTime)
            try {
                // Checked after the delay, so if another trigger already started the SDK during
                // the wait, this one does nothing.
                if (initialized.get()) {
                    AdLogUtils.d(logTag, "initInSDKInit IVTSDKInitializer is initialized!!")
                    return@launch
                }
                val ivtInitTimeFromStrategy =
                    AdStrategyDelegate.getAdStrategyCommonInfo()?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
                AdLogUtils.d(
                    logTag,
                    "initInSDKInit ivtInitTimeFromStrategy = $ivtInitTimeFromStrategy"
                )
                when (ivtInitTimeFromStrategy) {
                    IVTInitTime.IN_SDK_INIT -> {
                        AdLogUtils.d(logTag, "initInSDKInit IVTSDKInitializer init()!!")
                        initIvtSdk()
                    }
                    else -> {
                        AdLogUtils.d(logTag, "initInSDKInit, initTime is not SDK_INIT, return")
                    }
                }
            } catch (t: Throwable) {
                AdLogUtils.e(
                    logTag,
                    "initInSDKInit failed $t"
                )
            }
        }
    }

    /**
     * The flag persists across launches and is read on the next initIvtSdk attempt. It does not
     * stop an SDK that has already started.
     */
    fun saveMixAPIIvtSwitch(isIvtSdkForceClose: Boolean) {
        AdLogUtils.d(logTag, "save isIvtSdkForceClose = $isIvtSdkForceClose")
        switchStore?.putBoolean(FORCE_CLOSE_IVT_SDK_INIT, isIvtSdkForceClose)
    }
}
