/*
 * Wraps the Usercentrics consent SDK as a shared singleton: it initializes the SDK, shows first or
 * second layer consent banners on a live Activity, checks readiness and stores the vendor ids the
 * user accepted. The companion's initStarted flag gates everything: showFirstLayer and
 * showSecondLayer fail with ERROR_CODE_INIT_NOT_START until initialize or isReady has set it. Each
 * show dismisses the tracked banner before replacing it. destroy dismisses that banner and cancels
 * the coroutine scope initialize uses.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.usercentrics.sdk.BannerSettings
import com.usercentrics.sdk.SecondLayerStyleSettings
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UsercentricsCmpBusiness : CmpService {

    /**
     * Created on first use from a closure object; once destroy cancels it, blocks that initialize
     * launches into it afterwards do not run.
     */
    private val scope: CoroutineScope by lazy(UsercentricsCmpBusinessScopeClosure)

    /**
     * Overwritten in initialize from the stored "first_init_cmp" flag; while true, initialization
     * runs without the delay.
     */
    internal var firstInitCmp: Boolean = true

    /**
     * The banner currently shown, or null; each show method dismisses it first, so only the newest
     * banner is tracked.
     */
    internal var banner: UsercentricsBanner? = null

    companion object {

        /**
         * Volatile because the initialize coroutine writes it on a background thread while the
         * show and ready methods read it on the caller's thread.
         */
        @Volatile
        private var initStarted = false

        /**
         * The default lazy is synchronized, so concurrent first reads of instance share one
         * object.
         */
        private val instanceLazy = lazy {
            UsercentricsCmpBusiness()
        }

        val instance: UsercentricsCmpBusiness by instanceLazy

        fun isInitStarted(): Boolean {
            return initStarted
        }

        fun setInitStarted(isStarted: Boolean) {
            initStarted = isStarted
        }

    }

    /**
     * Leaves initStarted untouched, so the SDK still counts as initialized after destroy.
     */
    override fun destroy() {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "destroy")
        banner?.dismiss()
        banner = null
        scope.cancel()
    }

    /**
     * Only the not-Activity and destroyed codes have their own text; every other code maps to the
     * generic message.
     */
    private fun getErrorString(code: Int): String {
        return when (code) {
            OverseasAdError.CMPError.ERROR_CODE_ACTIVITY_DESTROYED -> "context Finishing or context Destroyed"
            OverseasAdError.CMPError.ERROR_CODE_NOT_ACTIVITY -> "context Not Activity"
            else -> "Unknown context error"
        }
    }

    internal fun createNotSupportedError(): ErrorResult {
        return ErrorResult(OverseasAdError.CMPError.ERROR_CODE_NOT_SUPPORTED_CMP, "not support cmp")
    }

    /**
     * The code is always kept, but an unsupported CMP overrides the message, e.g.
     * ERROR_CODE_NOT_ACTIVITY with CMP unsupported gives (ERROR_CODE_NOT_ACTIVITY, "not support
     * cmp").
     */
    internal fun buildErrorForCode(code: Int): ErrorResult {
        val message = if (!CmpManager.isCmpSupported()) {
            "not support cmp"
        } else {
            getErrorString(code)
        }
        return ErrorResult(code, message)
    }

    internal fun buildErrorForMessage(message: String?): ErrorResult {
        return ErrorResult(OverseasAdError.CMPError.ERROR_CODE_USERCENTRICS_ERROR, message)
    }

    /**
     * Checks run in order (Activity, still alive, CMP supported), and the first failure is
     * reported. onSuccess fires as soon as the banner is asked to show, not when the user answers.
     * Any exception becomes ERROR_CODE_USERCENTRICS_ERROR carrying the exception message.
     */
    internal fun realShowFirstLayer(context: Context?, callback: ICmpShowResultCallback?) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "realShowFirstLayer")
        try {
            if (context !is Activity) {
                callback?.onFailure(buildErrorForCode(OverseasAdError.CMPError.ERROR_CODE_NOT_ACTIVITY))
                return
            }
            if (context.isFinishing || context.isDestroyed) {
                callback?.onFailure(buildErrorForCode(OverseasAdError.CMPError.ERROR_CODE_ACTIVITY_DESTROYED))
                return
            }

            if (!CmpManager.isCmpSupported()) {
                callback?.onFailure(createNotSupportedError())
                return
            }
            banner?.dismiss()
            val newBanner = UsercentricsBanner(context)
            newBanner.showFirstLayer(UsercentricsCmpBusinessRealShowFirstLayerClosure(this))
            banner = newBanner
            callback?.onSuccess()
        } catch (e: Exception) {
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
            callback?.onFailure(buildErrorForMessage(e.message))
        }
    }

    fun checkReady(context: Context, callback: ICmpFinishedCallback?) {
        // Uses a fresh IO scope rather than the field scope, so destroy does not cancel a pending
        // readiness check.
        CoroutineScope(Dispatchers.IO).launch(block = UsercentricsCmpBusinessIsReadyClosure(callback, context, this))
    }

    override fun showFirstLayer(context: Context?, callback: ICmpShowResultCallback?) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showFirstLayer")
        if (!initStarted) {
            callback?.onFailure(ErrorResult(OverseasAdError.CMPError.ERROR_CODE_INIT_NOT_START, "Initialization not started"))
            return
        }
        // The SDK decides which branch runs: on readiness the banner is shown through
        // realShowFirstLayer, otherwise the error closure receives the failure.
        Usercentrics.isReady(
            { realShowFirstLayer(context, callback) },
            UsercentricsCmpBusinessShowFirstLayerErrorClosure(callback, this@UsercentricsCmpBusiness)
        )
    }

    /**
     * A null context or an unsupported CMP returns silently without touching initStarted. The real
     * work runs asynchronously in scope.
     */
    override fun initialize(context: Context?, settingsId: String?) {
        try {
            if (context == null) {
                return
            }

            if (!CmpManager.isCmpSupported()) {
                return
            }

            scope.launch {
                // Reads true on the very first run because of the default, and false once a
                // successful run has stored false.
                firstInitCmp = CmpManager.getBoolean("first_init_cmp", true)

                AdLogUtils.d(
                    "OVERSEAS_AD:CMPBusiness",
                    "is first init cmp ? $firstInitCmp ," +
                        "lazyInitDelay --->${CmpManager.getTimeout()}"
                )

                // Later launches postpone initialization
                if (!firstInitCmp) delay(CmpManager.getTimeout())

                // Checked after the delay so that, if isReady initialized the SDK in the meantime,
                // this run does not initialize it again.
                if (isInitStarted()) return@launch

                Usercentrics.initialize(
                    context.applicationContext,
                    UsercentricsOptions(
                        settingsId!!,
                        loggerLevel = UsercentricsLoggerLevel.DEBUG
                    )
                )

                // Stored only after Usercentrics.initialize returns, so a run that throws earlier
                // leaves the next launch treated as first again.
                if (firstInitCmp) {
                    CmpManager.putBoolean("first_init_cmp", false)
                }

                AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "cmp  init end")
                setInitStarted(true)
            }
        } catch (e: Throwable) {
            // Catches only failures in the synchronous part above; exceptions thrown inside the
            // launched block surface in the coroutine, not here.
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "init error --->${e.stackTraceToString()}")
        }
    }

    /**
     * Repeats the Activity, lifecycle and support checks of realShowFirstLayer inside the
     * readiness callback, but builds the banner with a close button on the second layer.
     */
    override fun showSecondLayer(context: Context?, callback: ICmpShowResultCallback?) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showSecondLayer")
        if (!initStarted) {
            callback?.onFailure(ErrorResult(OverseasAdError.CMPError.ERROR_CODE_INIT_NOT_START, "Initialization not started"))
            return
        }
        Usercentrics.isReady(
            {
                try {
                    if (context !is Activity) {
                        callback?.onFailure(buildErrorForCode(OverseasAdError.CMPError.ERROR_CODE_NOT_ACTIVITY))
                        return@isReady
                    }
                    if (context.isFinishing || context.isDestroyed) {
                        callback?.onFailure(buildErrorForCode(OverseasAdError.CMPError.ERROR_CODE_ACTIVITY_DESTROYED))
                        return@isReady
                    }
                    if (!CmpManager.isCmpSupported()) {
                        callback?.onFailure(createNotSupportedError())
                        return@isReady
                    }

                    val defaultSettings = BannerSettings(
                        secondLayerStyleSettings = SecondLayerStyleSettings(showCloseButton = true),
                    )

                    banner?.dismiss()
                    val newBanner = UsercentricsBanner(context, defaultSettings)
                    newBanner.showSecondLayer(UsercentricsCmpBusinessShowSecondLayerClosure(this@UsercentricsCmpBusiness))
                    banner = newBanner
                    callback?.onSuccess()
                } catch (e: Exception) {
                    AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
                    callback?.onFailure(buildErrorForMessage(e.message))
                }
            },
            UsercentricsCmpBusinessShowSecondLayerErrorClosure(callback, this@UsercentricsCmpBusiness)
        )
    }

    /**
     * Unlike the show methods, this does not require prior initialization: it starts the SDK
     * itself when a settings id is available.
     */
    override fun isReady(context: Context?, callback: ICmpFinishedCallback?) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "readyShowFirstLayer")
        if (context !is Activity) {
            callback?.onFailure(buildErrorForCode(OverseasAdError.CMPError.ERROR_CODE_NOT_ACTIVITY))
            return
        }
        if (context.isFinishing ||
            context.isDestroyed ||
            !CmpManager.isCmpSupported()
        ) {
            // Unsupported CMP takes precedence over lifecycle, e.g. a finishing Activity with CMP
            // unsupported reports ERROR_CODE_NOT_SUPPORTED_CMP and "not support cmp".
            val errorCode = if (!CmpManager.isCmpSupported()) {
                OverseasAdError.CMPError.ERROR_CODE_NOT_SUPPORTED_CMP
            } else {
                OverseasAdError.CMPError.ERROR_CODE_ACTIVITY_DESTROYED
            }
            val errorMsg = if (!CmpManager.isCmpSupported()) {
                "not support cmp"
            } else {
                "context Finishing or context Destroyed"
            }

            callback?.onFailure(ErrorResult(errorCode, errorMsg))
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Failed : $errorMsg")
            return
        }

        if (!initStarted) {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "readyShowFirstLayer init not start")
            // If AppManager has no settings id, initStarted stays false, yet checkReady below
            // still runs. This path uses default options, without the DEBUG logger level
            // initialize sets.
            AppManager.instance.settingsId?.let {
                Usercentrics.initialize(
                    context.applicationContext,
                    UsercentricsOptions(it)
                )
                initStarted = true
            }
        }

        checkReady(context, callback)
    }

    /**
     * Keeps only the granted consents, mapped to their template ids, e.g. consents [A granted, B
     * denied] store [A].
     */
    internal fun saveVendorConsents(consents: List<UsercentricsServiceConsent>) {
        val vendorIds = consents
            .filter { it.status }
            .map { it.templateId }

        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "vendorId--->" + vendorIds)
        CmpManager.setVendorIds(vendorIds)
    }

    internal fun handlerUserResponse(userResponse: UsercentricsConsentUserResponse?) {
        if (userResponse == null) return
        // A null response is ignored. getTCFData refreshes the TC string in its callback, while
        // saveVendorConsents runs right after the request without waiting for that callback.
        CoroutineScope(Dispatchers.IO).launch {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "handlerUserResponse")
            Usercentrics.getInstance().getTCFData {
                CmpManager.refreshTcString(ContextHelper.getAppContext(), true)
            }
            saveVendorConsents(userResponse.consents)
        }
    }
}
