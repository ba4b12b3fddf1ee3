/*
 * Stand-in for the consent SDK com.usercentrics.sdk (Usercentrics), which is not served. Only the members the SDK's
 * cmn.interapi.cmp classes call. It shows no UI: initialize keeps the options, isReady answers from the consents
 * given so far (consent must be collected until a banner has been answered), and a banner answers at once as a
 * user who denies all would, recording that answer. The TCF data carries no consent string.
 */
package com.usercentrics.sdk

import android.content.Context
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel

object Usercentrics {

    @Volatile
    private var options: UsercentricsOptions? = null

    private val sdk = UsercentricsSDK()

    fun initialize(context: Context, options: UsercentricsOptions) {
        this.options = options
    }

    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        if (options == null) {
            onFailure(UsercentricsError("Usercentrics is not initialized"))
            return
        }
        val consents = sdk.consents
        onSuccess(UsercentricsReadyStatus(shouldCollectConsent = consents == null, consents = consents.orEmpty()))
    }

    fun getInstance(): UsercentricsSDK {
        if (options == null) {
            throw UsercentricsError("Usercentrics is not initialized")
        }
        return sdk
    }
}

class UsercentricsSDK internal constructor() {

    @Volatile
    internal var consents: List<UsercentricsServiceConsent>? = null

    fun getTCFData(callback: (TCFData) -> Unit) {
        callback(TCFData(tcString = ""))
    }
}

class TCFData(val tcString: String)

class UsercentricsOptions(
    val settingsId: String = "",
    val loggerLevel: UsercentricsLoggerLevel = UsercentricsLoggerLevel.NONE
)

class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>
)

class UsercentricsServiceConsent(val templateId: String, val status: Boolean)

enum class UsercentricsUserInteraction { ACCEPT_ALL, DENY_ALL, GRANULAR, NO_INTERACTION }

class UsercentricsConsentUserResponse(
    val userInteraction: UsercentricsUserInteraction,
    val consents: List<UsercentricsServiceConsent>,
    val controllerId: String
)

class SecondLayerStyleSettings(val showCloseButton: Boolean? = null)

class BannerSettings(val secondLayerStyleSettings: SecondLayerStyleSettings? = null)

class UsercentricsBanner(private val context: Context, private val bannerSettings: BannerSettings? = null) {

    fun showFirstLayer(callback: (UsercentricsConsentUserResponse) -> Unit) = answer(callback)

    fun showSecondLayer(callback: (UsercentricsConsentUserResponse) -> Unit) = answer(callback)

    fun dismiss() {
    }

    private fun answer(callback: (UsercentricsConsentUserResponse) -> Unit) {
        val response = UsercentricsConsentUserResponse(UsercentricsUserInteraction.DENY_ALL, emptyList(), "stand-in")
        Usercentrics.getInstance().consents = response.consents
        callback(response)
    }
}
