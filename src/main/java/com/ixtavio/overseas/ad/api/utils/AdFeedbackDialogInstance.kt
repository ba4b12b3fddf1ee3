/*
 * Keeps at most one feedback dialog shown through this object at a time, using a weak reference to
 * the last one shown. showAdFeedbackDialog returns early if that dialog is still showing.
 * Otherwise it resolves an Activity from the given context or the top of the activity stack, shows
 * a new dialog there and records it. dismiss closes the dialog through the same reference. Once
 * the dialog is garbage-collected, both methods treat it as absent, and exceptions in either
 * method are logged and swallowed.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.lifecycle.DialogLifecycleProcessor
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.widget.AdFeedbackDialog
import java.lang.ref.WeakReference

object AdFeedbackDialogInstance {
    private const val TAG = "AdFeedbackDialogInstance"
    /**
     * Null until the first dialog is shown; get() returns null once the dialog has been collected.
     */
    private var dialogRef: WeakReference<AdFeedbackDialog>? = null
    @JvmStatic
    fun dismiss() {
        try {
            val dialog = dialogRef?.get()
            AdLogUtils.d(TAG, "dismiss   isShowing   ${dialogRef?.get()?.isShowing} ")
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    @JvmStatic
    fun showAdFeedbackDialog(context: Context?, clickListener: AdFeedbackDialog.FeedbackListener?) {
        showAdFeedbackDialog(context, clickListener, null)
    }

    @JvmStatic
    fun showAdFeedbackDialog(context: Context?, clickListener: AdFeedbackDialog.FeedbackListener?, templateAdViewAttributes: TemplateAdViewAttributes?) {
        try {
            val dialog = dialogRef?.get()

            if (dialog != null && dialog.isShowing) {
                return
            }

            // A context that is not an Activity, such as the application context, is replaced by
            // the top Activity as the dialog's host.
            var activity = if (context is Activity) {
                context
            } else {
                null
            }
            if (activity == null) {
                activity = ActivityStackHelper.getTopActivity()
            }
            // Read only for the log line; the dialog is built on activity.
            var topActivity = ActivityStackHelper.getTopActivity()
            AdLogUtils.d(TAG, "showAdFeedbackDialog context：$context  getTopActivity：  $topActivity")
            activity?.apply {
                // Nothing is shown on a finishing or destroyed Activity, and the reference keeps
                // pointing at the previous dialog.
                if (!isFinishing && !isDestroyed) {
                    AdFeedbackDialog(activity, templateAdViewAttributes).apply {
                        show()
                        setFeedbackListener(clickListener)
                        dialogRef = WeakReference(this)
                        DialogLifecycleProcessor.register(activity, this)
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

}
