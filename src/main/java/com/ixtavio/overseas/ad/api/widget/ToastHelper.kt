/*
 * Shows a short toast that uses a custom layout to hold the message, placed at the bottom center,
 * 88dp above the bottom edge.
 */
package com.ixtavio.overseas.ad.api.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.cmn.base.R

object ToastHelper {

    private const val GRAVITY = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    fun show(context: Context, message: String) {
        val toast = Toast(context)

        toast.setGravity(GRAVITY, 0, WinMgrTool.dip2px(context,88f))

        toast.duration = Toast.LENGTH_SHORT

        // Inflated without a parent, so the root element's own layout parameters are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.toast_ad_feedback, null) as LinearLayout

        view.findViewById<TextView>(R.id.tvToast)!!.text = message

        toast.view = view

        toast.show()
    }
}
