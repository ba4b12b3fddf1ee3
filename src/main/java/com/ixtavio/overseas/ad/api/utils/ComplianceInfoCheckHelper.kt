/*
 * Handles the ad label for the Russian region. needCheckComplianceInfo compares the app region
 * with RU, ignoring case; ADLogoTvHelper calls it first and, when it is true, hands the view to
 * setAdLogoTvInfo here. That method forces the view visible and shows R.string.ad_ad_lable
 * resolved under the ru locale. Only when both erid and url are non-empty does a click open
 * RussiaAdTipDialogInstance. The resolved label is cached in a field shared by all calls.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import java.util.Locale

object ComplianceInfoCheckHelper {

    private val tag = "ComplianceInfoCheckHelper"

    /**
     * Cache for the ru label; it stays empty until a non-empty label is found, so an empty result
     * is looked up again on the next call.
     */
    private var AD_TEXT_OF_RUSSIAN = ""

    private fun getAdLabelForRu(context: Context): String {
        if (!TextUtils.isEmpty(AD_TEXT_OF_RUSSIAN)) {
            return AD_TEXT_OF_RUSSIAN
        }
        // Copies the current configuration and changes only its locale, so the string resolves
        // from ru resources whatever the device language is.
        val newConfig = Configuration(context.resources.configuration)
        newConfig.setLocale(Locale("ru"))
        var label = context.createConfigurationContext(newConfig).resources.getString(R.string.ad_ad_lable) ?: ""
        // Falls back to the label in the context's own locale when the ru lookup returns empty.
        if (label.isEmpty()) {
            label = context.getString(R.string.ad_ad_lable)
        }
        AD_TEXT_OF_RUSSIAN = label
        return label
    }

    private const val REGION_RUSSIA = "RU"

    const val FIXED_DIALOG_ON_ANCHORVIEW_UP = 1 //弹窗固定在anchorView的上方

    const val FIXED_DIALOG_ON_ANCHORVIEW_DOWN = 2 //弹窗固定在anchorView的下方

    const val CALCULATE_DIALOG_LOCATION = 3 //动态计算弹窗位置

    @JvmStatic
    fun needCheckComplianceInfo(): Boolean {
        // Without an app context the region cannot be read, and the check reports false.
        val context = ContextHelper.getAppContext() ?: return false
        val region = RegionTool.getRegion(context)
        return REGION_RUSSIA.equals(region, true)
    }

    @JvmStatic
    fun setAdLogoTvInfo(tv: View?, erid: String?, url: String?) {
        setAdLogoTvInfo(tv, erid, url, CALCULATE_DIALOG_LOCATION)
    }

    @JvmStatic
    fun setAdLogoTvInfo(tv: View?, erid: String?, url: String?, dialogLocationTag: Int) {

        try {
            if (tv is TextView) {
                // Made visible in every case, overriding any GONE set earlier by the caller.
                tv.visibility = View.VISIBLE
                val context = (tv.context ?: ContextHelper.getAppContext()) ?: return
                tv.text = getAdLabelForRu(context)
                // With a missing erid or url the label still shows but gets no new click listener.
                if (erid.isNullOrEmpty() || url.isNullOrEmpty()) {
                    return
                }
                // erid, url and dialogLocationTag are captured here and passed to
                // RussiaAdTipDialogInstance on each click, along with the label view itself.
                tv.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        val context = tv.context
                        RussiaAdTipDialogInstance.showRussiaAdTipDialog(context, tv, erid, url, dialogLocationTag)
                    }
                })
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }

    }

}
