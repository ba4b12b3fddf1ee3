/*
 * Shows a small floating tip anchored to a view, displaying an ERID and a link, each with a copy
 * button that puts the value on the clipboard and shows a toast. The constructor builds a
 * transparent, undimmed, full-width window from dialog_russia_ad_tip. measureHeight records the
 * content's size. show then uses that size in calculatePosition to place the window above or below
 * the anchor, and autoAdjustArrowPos points the matching arrow at the anchor. Call measureHeight
 * before show, because dialogHeight stays 0 until then.
 */
package com.ixtavio.overseas.ad.api.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ScreenUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.ComplianceInfoCheckHelper
import com.ixtavio.overseas.ad.api.utils.ScreenUtils
import com.ixtavio.overseas.ad.cmn.base.R
import java.util.Locale

class RussiaAdTipDialog(
    private val activity: Activity,
    private val anchorView: View,
    private val erid: String,
    private val link: String,
    private val dialogLocationTag: Int
) : Dialog(activity) {
    companion object {
        const val TAG = "RussiaAdTipDialog"
    }

    /**
     * Looked up lazily because findViewById only finds it after setContentView has run in init;
     * its first use is in show.
     */
    private val rootView: View by lazy {
        findViewById<View>(R.id.russiaAdTipFrameLayout)!!
    }

    /**
     * Set only by measureHeight; calculatePosition reads dialogHeight to decide whether the tip
     * fits below the anchor.
     */
    private var dialogHeight = 0
    private var dialogWidth = 0

    /**
     * True when the tip sits below the anchor; written by calculatePosition and read by show to
     * pick which arrow to display.
     */
    private var isShowDown = false

    private var isNavBarVisible = false

    init {
        // Any failure here is only logged, so the dialog is still constructed, possibly with a
        // partly set up window or without content.
        try {
            window!!.decorView.setPadding(0, 0, 0, 0)
            val lp = window!!.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window!!.attributes = lp
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            window?.let {
                it.setWindowAnimations(0)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.setDimAmount(0f)
            }
            setContentView(R.layout.dialog_russia_ad_tip)

            val russiaAdTvErid = findViewById<TextView>(R.id.tvErid)!!
            val russiaAdTvLink = findViewById<TextView>(R.id.tvLink)!!

            russiaAdTvErid.text = "ERID:$erid"
            russiaAdTvLink.text = "Link:$link"

            findViewById<TextView>(R.id.tvCopyErid)!!.setOnClickListener {
                copyToClipboard(erid)
            }
            findViewById<TextView>(R.id.tvCopyLink)!!.setOnClickListener {
                copyToClipboard(link)
            }
            // Read once at construction; in the code shown it only appears in the position log.
            isNavBarVisible = ScreenUtils.isNavBarVisible(activity)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    // 自动调整箭头位置
    private fun autoAdjustArrowPos(isDown: Boolean, contentView: View?, anchorView: View) {
        try {
            val upArrow = contentView!!.findViewById<View>(R.id.up_arrow)!!
            val downArrow = contentView.findViewById<View>(R.id.down_arrow)!!
            val location = IntArray(2)

            // Screen coordinates of the anchor; only the x value is used to align the arrow.
            anchorView.getLocationOnScreen(location)
            val anchorLeftPos = location[0]

            if (isDown) {
                // 禁用向下箭头
                upArrow.visibility = View.VISIBLE
                downArrow.visibility = View.INVISIBLE
            } else {
                // 禁用向上箭头
                upArrow.visibility = View.INVISIBLE
                downArrow.visibility = View.VISIBLE
            }
            val upArrowParams = upArrow.layoutParams as RelativeLayout.LayoutParams
            val downArrowParams = downArrow.layoutParams as RelativeLayout.LayoutParams

            // LTR example: anchor at x=200 and 100 px wide, with a 30 px arrow and 16dp equal to
            // 48 px, gives 200 - 48 - 15 + 50 = 187 as the start margin. In RTL the start margin
            // counts from the right edge, so a 1080 px screen gives 1080 - 100 - 200 = 780.
            val desiredPosition = if (isRtlLayout()) {
                WinMgrTool.getScreenWidth(activity) - anchorView.width- anchorLeftPos
            } else {
                anchorLeftPos - ScreenUtil.dp2px(ContextHelper.getAppContext(), 16) - upArrow.measuredWidth / 2 + anchorView.width / 2
            }

            // Both arrows get the same margin, so the visible one lines up whichever side was
            // chosen.
            upArrowParams.marginStart = desiredPosition
            downArrowParams.marginStart = desiredPosition

            AdLogUtils.d(
                TAG,
                "autoAdjustArrowPos   anchorView.width / 2 " + anchorView.width / 2 + "   anchorLeftPos：" +
                        anchorLeftPos + "  anchorView.width：" + anchorView.width + "  desiredPosition :" +
                        (desiredPosition) + "  upArrow.width:" + upArrow.measuredWidth
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    private fun calculatePosition(): Triple<Int, Int, Int> {
        try {
            val anchorLocation = IntArray(2)
            anchorView.getLocationOnScreen(anchorLocation)
            val anchorX = anchorLocation[0]
            val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
            // Moves the anchor's y from screen coordinates to coordinates below the status bar.
            val anchorY =
                anchorLocation[1] - statusBarHeight
            var titleBarHeight = 0
            // When the activity has a system title bar, its height minus 10dp is also taken off
            // the anchor's y.
            if (ScreenUtils.hasSystemTitleBar(activity)) {
                titleBarHeight =
                    ScreenUtils.getActionBarHeight(context) - WinMgrTool.dip2px(context, 10f)
            }
            val anchorTAndBHeight = anchorY - titleBarHeight
            val screenHeight = ScreenUtils.getAvailableHeight(activity)
            // Example: anchor at screen y 500 with a 60 px status bar and no title bar gives 440.
            // An available height of 2000 and an anchor height of 100 then leave 2000 - 440 - 100
            // = 1460 px below.
            val bottomSpace = screenHeight - anchorTAndBHeight - anchorView.height
            // Tag 1 forces the tip above and tag 2 forces it below. Tag 3 picks below unless
            // bottomSpace is smaller than dialogHeight, so 1460 against 300 goes below. Any other
            // tag leaves isShowDown unchanged.
            when (dialogLocationTag) {
                ComplianceInfoCheckHelper.FIXED_DIALOG_ON_ANCHORVIEW_UP -> isShowDown = false
                ComplianceInfoCheckHelper.FIXED_DIALOG_ON_ANCHORVIEW_DOWN -> isShowDown = true
                ComplianceInfoCheckHelper.CALCULATE_DIALOG_LOCATION -> {
                    isShowDown =
                        !(bottomSpace < dialogHeight)
                }
            }
            val navBarHeight = ScreenUtils.getNavBarHeight()

            AdLogUtils.d(
                TAG,
                "isShowDown：$isShowDown   screenHeight：$screenHeight " +
                        "anchorX：$anchorX  isFullScreen： ${isFullScreen(activity)}\n" +
                        " anchorY：$anchorTAndBHeight  anchorView.height: ${anchorView.height} " +
                        " dialogHeight:$dialogHeight  bottomSpace:$bottomSpace " +
                        "\nisNavBarVisible:$isNavBarVisible   navBarHeight：$navBarHeight   hasSystemTitleBar：$titleBarHeight  " +
                        "statusBarHeight：$statusBarHeight"
            )
            // Returns (gravity, x, y) for the window. Below, y is the anchor's bottom edge
            // measured from the top, so the example gives 440 + 100 = 540. Above, the window is
            // bottom-aligned at x 0 and raised by the anchor's distance to the navigation bar as
            // ScreenUtils reports it.
            return if (isShowDown) {
                Triple(
                    Gravity.TOP or Gravity.START,
                    anchorX,
                    anchorTAndBHeight + anchorView.height
                )
            } else {
                Triple(
                    Gravity.BOTTOM or Gravity.START,
                    0,
                    ScreenUtils.getDistanceToNavigationBar(anchorView, activity)
                )
            }

        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
            // On any failure the window falls back to the top-start corner.
            return Triple(Gravity.TOP or Gravity.START, 0, 0)

        }
    }

    private fun copyToClipboard(text: String) {
        // Empty text is ignored, with no copy and no toast.
        if ("" == text) {
            return
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)
        ToastHelper.show(context, context.getString(R.string.ad_copy_success))
    }

    private fun isFullScreen(activity: Activity): Boolean {
        val attrs = activity.window.attributes
        return (attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
    }

    private fun isRtlLayout(): Boolean {
        val locale = Locale.getDefault()
        val direction = TextUtils.getLayoutDirectionFromLocale(locale)
        return direction == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Measures the content with its width capped at the display width and its height unbounded, so
     * dialogHeight becomes the tip's natural height. Does nothing if no content view was set.
     */
    fun measureHeight() {
        val customView = this.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        if (customView != null) {
            customView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    context.resources.displayMetrics.widthPixels,
                    View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            dialogHeight = customView.measuredHeight
            dialogWidth = customView.measuredWidth
        }
    }


    override fun show() {
        try {
            val (semanticGravity, x, y) = calculatePosition()

            val params = window?.attributes
            params?.let {
                // Touches outside pass through to the activity, which also keeps focus. Outside
                // touches are still reported to this window.
                it.flags = it.flags or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH

                it.gravity = semanticGravity
                it.x = x
                it.y = y
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                window?.attributes = it
            }
            super.show()
            // Runs after super.show() and uses the isShowDown value that calculatePosition has
            // just set, so the arrow that becomes visible matches the chosen side.
            autoAdjustArrowPos(isShowDown, rootView, anchorView)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }
}
