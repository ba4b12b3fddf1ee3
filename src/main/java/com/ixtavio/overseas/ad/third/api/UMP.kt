/*
 * Runs the consent flow for one activity and reports one outcome through UmpCallback.onShow.
 * Outside the GDPR region it returns success at once. Inside it, it refreshes consent info and, if
 * a form is available, loads it. The form is shown only when consent is REQUIRED. If the form is
 * dismissed with an error, isFormRetried allows a single reload before failure is reported. Every
 * path ends in exactly one onShow call, with success, whether a dialog was shown, and the log
 * message.
 */
package com.ixtavio.overseas.ad.third.api

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager

object UMP {
    private const val TAG = "UMP"
    /**
     * Shared by every call, since it lives in this object, so overlapping flows in different
     * activities would see one flag.
     */
    private var isFormRetried = false

    @JvmStatic
    fun checkUMP(activity: Activity, callback: UmpCallback?) {
        // Non-GDPR regions skip every UMP call and count as success with no dialog.
        if (!AdRegionUtil.isGdprRegion(RegionTool.getRegion(activity))) {
            AdLogUtils.i(TAG, " checkUMP  !!!  not GDPR ")
            callback?.onShow(true, false, " checkUMP  !!!  not GDPR ")
            return
        }
        val params = getConsentRequestParam(activity)
        val informationConsentInformation = UserMessagingPlatform.getConsentInformation(activity)
        AdLogUtils.i(TAG, " checkUMP  !!!  getConsentInformation --> informationConsentStatus" +
                ":${informationConsentInformation.consentStatus}" +
                " isConsentFormAvailable:${informationConsentInformation.isConsentFormAvailable}  ")
        // Takes two lambdas, the first for an update success and the second for a failure.
        informationConsentInformation.requestConsentInfoUpdate(activity, params,
            {
                val isFormAvailable = informationConsentInformation.isConsentFormAvailable
                val msg =
                    "checkUMP  !!! onConsentInfoUpdateSuccess  informationConsentStatus:${informationConsentInformation.consentStatus}" +
                            " isConsentFormAvailable:${isFormAvailable}"
                AdLogUtils.i(TAG, msg)
                //加载表单
                if (isFormAvailable) {
                    // Cleared before each new load, so a retry used in an earlier flow does not
                    // block the one retry this flow allows.
                    isFormRetried = false
                    loadForm(activity, informationConsentInformation, callback)
                } else {
                    // Success without a dialog when the update succeeds but no form is available.
                    callback?.onShow(true, false, msg)
                }
            },
            {
                val errMsg: String = "checkUMP  !!! onConsentInfoUpdateFailure :${it.errorCode} :${it.message}"
                AdLogUtils.e(TAG, errMsg)
                // An update failure is reported at once, with no retry.
                callback?.onShow(false, false, errMsg)
            })
    }

    private fun getConsentRequestParam(
        activity: Activity
    ): ConsentRequestParameters {
        AppManager.getInstance().appId
        AppManager.getInstance().isRelease()
        return ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
    }

    private fun loadForm(activity: Activity, consentInfo: ConsentInformation, callback: UmpCallback?) {
        AdLogUtils.i(TAG, " loadForm  !!!  informationConsentStatus:${consentInfo.consentStatus} " +
                "isConsentFormAvailable:${consentInfo.isConsentFormAvailable}  ")

        UserMessagingPlatform.loadConsentForm(
            activity,
            {
                val msg = "loadForm !!! OnConsentFormLoadSuccess informationConsentStatus:${consentInfo.consentStatus} " +
                        "isConsentFormAvailable:${consentInfo.isConsentFormAvailable}  "
                AdLogUtils.i(TAG, msg)
                // A loaded form is shown only for REQUIRED status, and any other status reports
                // success without a dialog.
                if (consentInfo.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    //从 SDK 内部调用表单
                    it.show(
                        activity
                    ) { formError ->
                        val informationConsentInformation =
                            UserMessagingPlatform.getConsentInformation(activity)
                        // Consent info is read again after dismissal, and this same text is the
                        // callback message on both the error and success paths.
                        val errorMs="loadForm !!!  OnConsentFormDismissed informationConsentStatus:${informationConsentInformation.consentStatus} " +
                                "isConsentFormAvailable:${informationConsentInformation.isConsentFormAvailable}  "
                        AdLogUtils.i(TAG,  errorMs)
                        if (null != formError) {
                            AdLogUtils.i(
                                TAG,
                                "loadForm !!!  OnConsentFormDismissed  error code:${formError.errorCode} errMsg:${formError.message} "
                            )
                            //再次弹窗
                            if (!isFormRetried && !activity.isFinishing) {
                                // Example: the first dismissal error with a live activity sets the
                                // flag to true and reloads. If that form also fails, the else
                                // branch runs and reports (false, false).
                                isFormRetried = true
                                loadForm(activity, informationConsentInformation, callback)
                            } else {
                                // Cleared after the retry is used up, so a later flow can retry
                                // again.
                                isFormRetried = false
                                callback?.onShow(false, false, errorMs)
                            }
                        } else {
                            // The only outcome where showDialog is true is a form that was shown
                            // and then dismissed without error.
                            callback?.onShow(true, true, errorMs)
                        }
                    }
                } else {
                    callback?.onShow(true, false, msg)
                }
            },
            { e: FormError ->
                val errMsg = "loadForm !!! OnConsentFormLoadFailure:  informationConsentStatus:${consentInfo.consentStatus} " +
                        "isConsentFormAvailable:${consentInfo.isConsentFormAvailable}  "
                AdLogUtils.i(TAG,  errMsg)

                // A load failure is reported at once without using the retry, even on the reloaded
                // form.
                callback?.onShow(false, false, errMsg)
            },
        )
    }

    //重置同意状态
    @JvmStatic
    fun reset(context: Activity) {
        AdLogUtils.i(TAG, "reset  !!!" )
        val informationConsentInformation = UserMessagingPlatform.getConsentInformation(context)
        // Clears the stored consent state, so a later checkUMP asks for consent again.
        informationConsentInformation.reset()
        AdLogUtils.i(TAG, "reset  !!!   informationConsentStatus:${informationConsentInformation.consentStatus} " +
                "isConsentFormAvailable:${informationConsentInformation.isConsentFormAvailable}" )
    }



    /**
     * success is false only on update, load or repeated dismissal failures, and msg carries the
     * logged text.
     */
    interface UmpCallback {
       fun onShow(success:Boolean, showDialog:Boolean , msg:String?)
    }
}
