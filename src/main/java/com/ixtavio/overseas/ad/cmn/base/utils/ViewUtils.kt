/*
 * Controls a context window's system UI and judges whether a view is exposed enough to count as
 * seen. The status-bar and immersive helpers find the window through CmnUtils and do nothing when
 * none is found. isViewCovered first compares the view's on-screen visible rectangle with a share
 * of its measured size. It can then walk up the parent chain, looking for later-drawn siblings
 * that hide too much of the view.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object ViewUtils {

    private fun getWindowFromContext(context: Context?): Window? {
        return CmnUtils.getWindow(context)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the dimen is missing, and getDimensionPixelSize then
        // throws, so the catch yields 0.
        return try {
            val resources: Resources = context.resources
            val resourceId: Int =
                resources.getIdentifier("status_bar_height", "dimen", "android")
            resources.getDimensionPixelSize(resourceId)
        } catch (t: Throwable) {
            0
        }
    }

    @JvmStatic
    fun hideStatusBar(context: Context?) {
        // Sets the window-level fullscreen flag; showStatusBar clears this same flag.
        getWindowFromContext(context)?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }


    @JvmStatic
    fun hideSystemUI(context: Context?) {
        // Hide the nav bar and status bar in sticky immersive mode.
        getWindowFromContext(context)?.decorView?.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    @JvmStatic
    fun showStatusBar(context: Context?) {
        getWindowFromContext(context)?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Replaces every system UI flag with the given value instead of adding to it. Passing the
     * flags read from decorView before hideSystemUI therefore restores the earlier state.
     */
    @JvmStatic
    fun showSystemUI(context: Context?, systemUi: Int) {
        getWindowFromContext(context)?.decorView?.apply {
            systemUiVisibility = systemUi
        }
    }

    /**
     * Matches by identity. If view is not a child, the result equals childCount, so the sibling
     * loop in isViewCovered checks nothing at that level.
     */
    private fun indexOfChildView(view: View, parent: ViewGroup): Int {
        var i = 0
        while (i < parent.childCount) {
            if (parent.getChildAt(i) === view) {
                return i
            }
            i++
        }
        return i
    }

    /**
     * Returns true when the view should not count as exposed. exposeAreaPercent is the share, from
     * 0 to 100, of the measured area that must be visible on screen. needCheckAdViewCoverInsert
     * adds the walk for overlapping siblings.
     */
    fun isViewCovered(view: View?, exposeAreaPercent: Int, needCheckAdViewCoverInsert: Boolean): Boolean {
        if (view == null) {
            AdLogUtils.d("OVERSEAS_AD:AD_EXPOSE:ViewUtils", "isViewCovered view == null")
            return true
        }
        // isShown is false if this view or any ancestor is not VISIBLE.
        if (!view.isShown || !view.isAttachedToWindow) {
            AdLogUtils.d("OVERSEAS_AD:AD_EXPOSE:ViewUtils", "isViewCovered view isShown = false!")
            return true
        }

        var currentView: View = view
        val currentViewRect = Rect()
        // Fills the part left visible after clipping by parents and the screen, in screen
        // coordinates. A false result means nothing is visible.
        val partVisible: Boolean = currentView.getGlobalVisibleRect(currentViewRect)

        if (!partVisible) {
            //代表View完全不可见
            AdLogUtils.d("OVERSEAS_AD:AD_EXPOSE:ViewUtils", "isViewCovered partVisible is false")
            return true
        }
        // Example with exposeAreaPercent 50 and a 100x100 measured view whose visible rect is
        // 100x80: area is 8000 and exposeArea is 5000, so the first check passes.
        val area = currentViewRect.width() * currentViewRect.height()
        val checkPercent = exposeAreaPercent / 100f
        val measuredArea = currentView.measuredWidth * currentView.measuredHeight
        val exposeArea = measuredArea * checkPercent
        AdLogUtils.d(
            "OVERSEAS_AD:AD_EXPOSE:ViewUtils",
            "isViewCovered ===> needCheckAdViewCoverInsert:$needCheckAdViewCoverInsert  percent=$checkPercent, measuredArea=$measuredArea[${currentView.measuredWidth} x ${currentView.measuredHeight}] getGlobalVisibleRect[$currentViewRect], exposeArea=$exposeArea, area=$area"
        )
        if (area < exposeArea) {
            AdLogUtils.d("OVERSEAS_AD:AD_EXPOSE:ViewUtils", "isViewCovered Visible rect is smaller than $exposeAreaPercent% area!")
            return true
        }

        // A separate floor: even at 0 percent, a visible area under 200 pixels counts as covered.
        if (area < 200) {
            AdLogUtils.d("OVERSEAS_AD:AD_EXPOSE:ViewUtils", "area < 200!")
            return true
        }
        // Past this point the view is exposed enough on its own, and only the overlap walk can
        // still reject it.
        if (!needCheckAdViewCoverInsert) return false

        //被遮挡的区域面积
        val outAreaInScreen: Int =
            currentView.measuredWidth * currentView.measuredHeight - currentViewRect.width() * currentViewRect.height()

        // outAreaInScreen is the measured area that is not visible, 2000 in the 100x80 example.
        // Each pass tests the current view's siblings and then climbs one level. The walk stops at
        // a parent that is not a ViewGroup.
        var parentLevel = 0
        while (currentView.parent is ViewGroup) {
            val parentView = currentView.parent as ViewGroup
            parentLevel++
            val currentIndex: Int = indexOfChildView(currentView, parentView)
            // Only siblings with a higher index are tested, since ViewGroup draws them after the
            // current view by default.
            for (i in (currentIndex + 1) until parentView.childCount) {
                val adViewRect = Rect()
                view.getGlobalVisibleRect(adViewRect)
                val otherView = parentView.getChildAt(i)
                val rect = Rect()
                otherView.getGlobalVisibleRect(rect)
                // Mostly transparent siblings, and siblings that are not VISIBLE, never count as
                // covering.
                if (otherView.alpha < 0.5f) {
                    AdLogUtils.d(
                        "OVERSEAS_AD:AD_EXPOSE:ViewUtils",
                        "while level $parentLevel for $i continue, alpha < 0.5 otherView:$otherView"
                    )
                    continue
                }
                if (otherView.visibility != View.VISIBLE) {
                    AdLogUtils.d(
                        "OVERSEAS_AD:AD_EXPOSE:ViewUtils",
                        "while level $parentLevel for $i continue, otherView`s visibility is ${otherView.visibility} otherView:$otherView"
                    )
                    continue
                }
                //重叠区域判断
                if (rect.intersect(adViewRect)) {
                    // rect.intersect replaced rect with its overlap with the view's visible rect,
                    // so rect's area here is the overlapping area.
                    AdLogUtils.d(
                        "OVERSEAS_AD:AD_EXPOSE:ViewUtils",
                        "isViewCovered view intersects its older brother(covered) parentLevel:$parentLevel for $i ,otherView:$otherView otherViewRect:$rect adView:$view: adViewRect$adViewRect"
                    )
                    // Covered when this one sibling's overlap plus the off-screen area reaches (1
                    // - percent) of the visible area. Example: a 100x30 overlap gives 3000 + 2000
                    // = 5000, which is at least 8000 x 0.5 = 4000. Overlaps from different
                    // siblings are never added together.
                    if (rect.width() * rect.height() + outAreaInScreen >= adViewRect.width() * adViewRect.height() * (1 - checkPercent)) {
                        val adViewRectArea: Int = adViewRect.width() * adViewRect.height()
                        val otherViewRectArea: Int = rect.width() * rect.height()
                        AdLogUtils.d(
                            "OVERSEAS_AD:AD_EXPOSE:ViewUtils", "view is covered !!!!" + " parentLevel:" + parentLevel + " for " + i
                                    + "\n adView:" + view + "  adViewRect:" + adViewRect + " " + adViewRectArea + "\n otherView:" + otherView + " otherViewRect:" + rect + "  " + otherViewRectArea
                                    + "\n parentView:" + parentView + " \n outScreenArea:" + outAreaInScreen + " \n currentViewRect:" + currentViewRect + " "
                        )
                        return true
                    }
                }
            }
            // Moves up a level, so the parent's later siblings are tested next.
            currentView = parentView
        }
        AdLogUtils.d("OVERSEAS_AD:AD_EXPOSE:ViewUtils", "isViewCovered return false ")
        return false
    }
}
