/*
 * Measures the screen, status bar, navigation bar and action bar for an Activity or Context.
 * getAvailableHeight chooses between two paths. The insets path subtracts status bar, navigation
 * bar and action bar heights from the content view's height and falls back to the legacy path when
 * no root insets exist. The legacy path subtracts only the navigation bar dimen and the action bar
 * size. The resource-based helpers look up framework dimens by name and return 0 when the lookup
 * fails.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 系统状态Utils
 */
object ScreenUtils {

  private fun getAvailableHeightWithInsets(activity: Activity): Int {
    val decorView = activity.window.decorView
    val content = decorView.findViewById<View>(android.R.id.content)
    val rootWindowInsets = ViewCompat.getRootWindowInsets(decorView)

    // Root insets are null while the decor view is not attached, and then the legacy measure is
    // used.
    if (rootWindowInsets != null) {
      val statusBarHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
      val navBarHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
      val actionBarHeight  = getActionBarHeight(activity)
      val availableHeight = content!!.height
      // For example, content of 2000 px with a status bar of 80, a navigation bar of 120 and an
      // action bar of 147 gives 1653. If the content is not taller than the sum, its height is
      // returned unchanged instead of a negative value.
      val totalInsetsHeight = statusBarHeight + navBarHeight + actionBarHeight
      return if (availableHeight > totalInsetsHeight) availableHeight - totalInsetsHeight else availableHeight
    } else {
      return getAvailableHeightLegacy(activity)
    }
  }

  private fun getAvailableHeightLegacy(activity: Activity): Int {
    val decorView = activity.window.decorView
    val content = decorView.findViewById<View>(android.R.id.content)
    val actionBarHeight  = getActionBarHeight(activity)
    val navBarHeight = getNavigationBarHeight(activity)
    val availableHeight = content!!.height
    // Unlike the insets path, the status bar is not subtracted here, and the navigation bar height
    // comes from the system dimen whether or not the bar is shown.
    val totalInsetsHeight = navBarHeight + actionBarHeight

    return if (availableHeight > totalInsetsHeight) availableHeight - totalInsetsHeight else availableHeight
  }

  fun getActionBarHeight(context: Context): Int {
    val typedValue = TypedValue()
    // Converts the theme's actionBarSize to pixels. The value is used whether or not the activity
    // shows an action bar, and is 0 only when the theme does not resolve the attribute.
    if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      return TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
    }
    return 0 // 如果无法解析，返回 0
  }

  private fun getNavigationBarHeightLegacy(context: Context): Int {
    val resources: Resources = context.resources
    // getIdentifier returns 0 when no framework dimen has this name, which leads to a height of 0.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
      resources.getDimensionPixelSize(resourceId)
    } else {
      0
    }
  }

  /**
   * 是否有系统标题栏
   */
  fun hasSystemTitleBar(activity: Activity): Boolean {
    val window = activity.window
    val noTitle = window.hasFeature(Window.FEATURE_NO_TITLE)
    return !noTitle
  }

  fun getAvailableHeight(activity: Activity, useWindowInsets: Boolean = true): Int {
    return if (useWindowInsets) {
      // 使用 WindowInsetsCompat 适配新版 Android
      getAvailableHeightWithInsets(activity)
    } else {
      // 使用传统方法适配旧版 Android
      getAvailableHeightLegacy(activity)
    }
  }

  /**
   * 判断导航栏是否可见。(包括方向键导航栏和虚拟导航栏)
   * <p>
   * setSystemUiVisibility 方法设置 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
   * 只能控制虚拟导航按钮，不能控制方向键导航按钮
   * <p>
   * 虚拟导航按钮 -- 不显示 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
   * View.SYSTEM_UI_FLAG_FULLSCREEN
   * <p>
   * 有或无虚拟导航按钮
   *
   * 有或无方向键导航按钮
   * 导航栏背景view 显示隐藏 android.R.id.navigationBarBackground
   */
  fun isNavBarVisible(activity: Activity): Boolean {
    val window = activity.window
    return isNavBarVisible(window)
  }

  fun isNavBarVisible(window: Window): Boolean {
    var bRet = false
    val decorView = window.decorView
    val decorViewGroup = decorView as ViewGroup
    val systemUiVisibility = decorViewGroup.systemUiVisibility
    val childCount = decorViewGroup.childCount
    for (i in 0 until childCount) {
      val view = decorViewGroup.getChildAt(i)
      val viewResId = view.id
      // Looks among the decor view's direct children for a visible view whose resource entry name
      // is navigationBarBackground, skipping children without an id.
      if (viewResId != View.NO_ID) {
        val name = getResNameById(viewResId, window)
        if ("navigationBarBackground" == name && view.visibility == View.VISIBLE) {
          bRet = true
          break
        }
      }
    }
    // Even with that view visible, SYSTEM_UI_FLAG_HIDE_NAVIGATION in the decor view's flags turns
    // the result to false.
    if (bRet) {
      bRet = if (systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0) false else true
    }
    return bRet
  }

  /**
   * 获取导航栏高度
   */
  fun getNavigationBarHeight(context: Context): Int {
    val resources: Resources = context.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
      resources.getDimensionPixelSize(resourceId)
    } else {
      0
    }
  }

  /**
   * 使用 ViewCompat 和 WindowInsetsCompat 动态获取 NavigationBar 高度
   */
  private fun getNavigationBarHeight(view: View): Int? {
    val rootWindowInsets = ViewCompat.getRootWindowInsets(view)
    // Returns null when the view has no root insets, such as when it is not attached, so callers
    // can fall back to the resource value.
    return rootWindowInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom
  }

  /**
   * 获取底部导航栏到view的距离
   */
  fun getDistanceToNavigationBar(view: View, context: Activity): Int {
    // 获取 View 在屏幕上的绝对位置
    val location = intArrayOf(0, 0)
    // getLocationOnScreen reports the top-left corner, so location[1] is the view's top edge in
    // screen pixels.
    view.getLocationOnScreen(location)
    val viewBottomY = location[1] // View 在屏幕上的 Y 坐标

    val navigationBarHeight = getNavigationBarHeight(view) ?: getNavigationBarHeightLegacy(context)
    val heightPixels = getRealScreenHeight(context)
    Log.i("dialog", "getDistanceToNavigationBar：$navigationBarHeight  viewBottomY  $viewBottomY  heightPixels  ${heightPixels}")
    // On R and later, the navigation bar is subtracted from the window-metrics height; earlier
    // versions use the height as is. For example, a height of 2400, a view top of 1800 and a
    // navigation bar of 120 give 480 on R and later, and 600 before.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      heightPixels - viewBottomY - navigationBarHeight
    } else {
      heightPixels - viewBottomY
    }
  }

  fun getRealScreenHeight(context: Context): Int {
    val heightPixels = context.resources.displayMetrics.heightPixels
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    // From R the current window's bounds are used; older versions use displayMetrics.heightPixels.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      wm.currentWindowMetrics.bounds.height()
    } else {
      heightPixels
    }
  }

  /**
   * 获取底部导航栏高度
   */
  fun getNavBarHeight(): Int {
    val systemRes = Resources.getSystem()
    val resourceId = systemRes.getIdentifier("navigation_bar_height", "dimen", "android")
    // Reads the system resources, so no context is needed, and returns 0 when the dimen is not
    // found.
    return if (resourceId != 0) {
      systemRes.getDimensionPixelSize(resourceId)
    } else 0
  }

  /**
   * 获取状态栏高度
   */
  fun getStatusBarHeight(context: Context): Int {
    val resources: Resources = context.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // Returns the framework status bar dimen, or 0 if it is not found, without checking whether
    // the bar is shown.
    return if (resourceId > 0) {
      resources.getDimensionPixelSize(resourceId)
    } else {
      0
    }
  }

  private fun getResNameById(id: Int, window: Window): String {
    return try {
      // Returns an empty string when the id has no entry name or the lookup throws, as it does for
      // ids that are not defined in resources.
      window.context.resources.getResourceEntryName(id) ?: ""
    } catch (e: Exception) {
      ""
    }
  }
}
