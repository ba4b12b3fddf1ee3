/*
 * Shows a RussiaAdTipDialog on the given context when it is an Activity, or otherwise on the top
 * activity from ActivityStackHelper, and does nothing if that activity is missing, finishing or
 * destroyed.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.widget.RussiaAdTipDialog

object RussiaAdTipDialogInstance {

  const val TAG = "RussiaAdTipDialog"

  fun showRussiaAdTipDialog(
    context: Context?,
    anchorView: View?,
    erid: String?,
    link: String?,
    dialogLocationTag: Int
  ) {
    try {
      var activity = if (context is Activity) context else null
      if (activity == null) {
        activity = ActivityStackHelper.getTopActivity()
      }
      val topActivity = ActivityStackHelper.getTopActivity()
      AdLogUtils.d(TAG, "RussiaAdTipDialog context：$context" + "  getTopActivity：  $topActivity")
      if (activity == null || activity.isFinishing || activity.isDestroyed) {
        return
      }
      // A null anchorView, erid or link makes the !! throw, and the catch below logs it, so no
      // dialog is shown.
      val russiaAdTipDialog =
        RussiaAdTipDialog(activity, anchorView!!, erid!!, link!!, dialogLocationTag)
      russiaAdTipDialog.measureHeight()
      russiaAdTipDialog.show()
    } catch (e: Exception) {
      AdLogUtils.e(TAG, e)
    }
  }
}
