/*
 * Loads and places ads that show on their own for activities whose class name has an entry in the
 * strategy's auto-display map. Lifecycle callbacks drive it. onActivityCreated clears earlier
 * state for the class name and loads an ad on the IO dispatcher, keeping a loaded interstitial in
 * pendingAds. onActivityResumed launches ShowAutoDisplayAdCoroutine once per creation, and
 * onActivityDestroyed releases everything. All shared state is keyed by activity class name, so
 * instances of one activity class share a slot; showAutoDisplayAd displays only when the given
 * activity is on top, and buildLayoutParams positions template views on the decor view.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.entry.api.FloatAdLoader
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.response.AutoDisplayAdPageData
import com.ixtavio.overseas.ad.strategy.api.response.DisplayAdSizeData
import com.ixtavio.overseas.ad.strategy.api.response.DisplayLocationData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AutoPlayAdManager {
  private const val TAG = "AutoPlayAdManager"

  /**
   * Fallback size in dp when the page data gives none; each side goes through dp2px before use.
   */
  private val defaultAdSize by lazy { DisplayAdSizeData(60, 60) }
  /**
   * Fallback location for the default style, used only when the page data has no displayLocation;
   * its values are treated as dp.
   */
  private val defaultLocation by lazy { DisplayLocationData(0, 0, 20, 80) }
  /**
   * Fallback location for float style (locationType 2), where the values are percentages of the
   * decor view.
   */
  private val floatLocation by lazy { DisplayLocationData(0, 0, 5, 10) }

  /**
   * Ads loaded but not yet shown, keyed by activity class name; values are Any so different ad
   * types share the map, and one entry per class name means a newer load replaces an older one.
   */
  internal val pendingAds = ConcurrentHashMap<String, Any>()

  /**
   * Ads already shown, keyed the same way; releaseActivityAds removes the entry and destroys it
   * when it is an interstitial.
   */
  internal val shownAds = ConcurrentHashMap<String, Any>()

  /**
   * Class names whose resume has already started a show job; releaseActivityAds clears the entry,
   * so the guard lasts from one create or destroy to the next.
   */
  private val shownActivities = CopyOnWriteArraySet<String>()
  /**
   * The show job per class name, kept so a newer job or a release can cancel it.
   */
  private val activeJobs = ConcurrentHashMap<String, Job>()

  /**
   * Looks up the strategy entry for the class name; any exception is logged and becomes null,
   * which callers treat as no auto-display config.
   */
  internal fun fetchPosIdInfo(activityName: String): PosIdInfoData? {
    return try {
      AdStrategyLoader.getInstance().autoDisplayAdMap?.get(activityName)
    } catch (e: Exception) {
      AdLogUtils.e(TAG, "getAutoDisplayAdPosInfoSync error:", e)
      null
    }
  }

  fun onActivityResumed(activity: Activity) {
    val activityName = activity.componentName.className
    if (shownActivities.contains(activityName)) {
      AdLogUtils.d(
        TAG,
        " showAutoDisplayAd ===>  activity:$activityName \n skip show!!,  onResume already call"
      )
      return
    }
    // Held weakly so the background job does not keep a finished activity alive.
    val activityRef = WeakReference(activity)
    shownActivities.add(activityName)
    // The new job starts before the old one is cancelled, then replaces it in the map, so at most
    // one tracked job remains per class name.
    val job = CoroutineScope(Dispatchers.IO).launch(
      block = ShowAutoDisplayAdCoroutine(activityName, activityRef)
    )
    activeJobs[activityName]?.cancel()
    activeJobs[activityName] = job
  }

  fun onActivityCreated(activity: Activity) {
    val appContext = activity.applicationContext
    val activityName = activity.componentName.className
    // Drops ads, the resume guard and the job left by an earlier instance with the same class name
    // before the new load starts.
    releaseActivityAds(activityName)
    val now = System.currentTimeMillis()
    val weakRef = WeakReference(activity)

    // Loading runs off the main thread; exceptions are logged here instead of reaching the
    // coroutine's default handler.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        loadAutoPlayAd(weakRef, activityName, appContext, now)
      } catch (e: Exception) {
        AdLogUtils.e(TAG, e)
      }
    }
  }

  fun onActivityDestroyed(activity: Activity) {
    val activityName = activity.componentName.className
    releaseActivityAds(activityName)
  }

  private fun loadAutoPlayAd(
    actRef: WeakReference<Activity>,
    activityName: String,
    appContext: Context,
    startTime: Long
  ) {
    try {
      val posIdInfoData = fetchPosIdInfo(activityName)
      //弹原来缓存的广告
      val lastCacheAd = AutoPlayAdManager.pendingAds.remove(activityName)
      val autoDisplayPage = posIdInfoData?.autoDisplayPage
      if (posIdInfoData == null || autoDisplayPage == null) {
        return
      }

      AdLogUtils.delayAsyncLog {
        AdLogUtils.d(
          TAG, "loadAutoPlayAd  ===> activity:$activityName \n" +
            "autoDisplayPage:$autoDisplayPage" +
            "\nlastCacheAd:$lastCacheAd"
        )
      }
      if (lastCacheAd is IBaseAd) {
        lastCacheAd.destroy()
      }

      val posId = autoDisplayPage.posId.orEmpty()
      // Only the first channel entry decides the ad type; an empty list makes first() throw, which
      // the catch at the end logs.
      val channelPosInfoData = posIdInfoData.channelPosInfoDataList.first() ?: return
      when (PosType.fromValue(channelPosInfoData.posType)) {
        // Floater ads go through AutoPlayLoadListener with the same weak reference, position id,
        // class name and start time.
        PosType.FLOATER -> {
          val floatAdListener = AutoPlayLoadListener(
            actRef, posId,
            activityName, startTime
          )

          FloatAdLoader(
            appContext,
            posId,
            floatAdListener
          ).loadAd(
            ReqNativeAdParams.Builder()
              .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY)
              .build()
          )
        }

        PosType.INTERSTITIAL -> {
          val interstitialAdListener = object : IInterstitialAdListener {
            override fun onError(errorResult: IErrorResult) {
              AdLogUtils.e(
                TAG, "loadAutoPlayAd ===>  posId:$posId onError!!" +
                  " activity:$activityName \ncheck and load ad costTime:" +
                  "${System.currentTimeMillis() - startTime}  \n" +
                  "errorResult:$errorResult"
              )
            }

            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
              val activity = actRef.get()
              AdLogUtils.i(
                TAG, "loadAutoPlayAd ===>  posId:$posId " +
                  " onSuccess!! activity:$activityName " +
                  "\nactivity is destroy: ${activity == null}" +
                  "\ncheck and load ad costTime:" +
                  "${System.currentTimeMillis() - startTime} " +
                  "\ninterstitialAd:$interstitialAd"
              )
              // If the activity was collected while loading, the ad is destroyed rather than
              // stored.
              if (activity == null) {
                interstitialAd.destroy()
                return
              }
              // Replaces any ad already waiting for this class name.
              pendingAds[activityName] = interstitialAd
            }
          }
          val reqParams = ReqNativeAdParams.Builder()
            .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY)
            .build()

          InterstitialAdLoader(
            appContext,
            posId,
            interstitialAdListener
          ).loadAd(reqParams)
        }

        else -> {
          // Any other position type is only logged; no load happens.
          AdLogUtils.delayAsyncLog {
            AdLogUtils.e(
              TAG,
              "loadAutoPlayAd ===>  posId:$posId onError!!" +
                " posType not Support !! activity:$activityName" +
                " posIdInfoData$posIdInfoData"
            )
          }
        }
      }
    } catch (e: Exception) {
      AdLogUtils.e(TAG, "loadAutoPlayAd ===> exception!! activity:$activityName", e)
    }
  }

  internal fun showAutoDisplayAd(
    ad: Any?,
    activity: Activity,
    autoDisplayAdPageData: AutoDisplayAdPageData
  ) {
    // Compared by class name only, so another instance of the same activity class on top also
    // passes.
    val frontActivityName = ActivityStackHelper.getTopActivityName()
    val showActivityName = activity.componentName.className
    var posId = when (ad) {
      is IBaseAd -> ad.posId
      else -> ""
    }
    // Checked after IBaseAd so a float ad's own posId is the one used in the log text.
    if (ad is IFloatAd) {
      posId = ad.posId
    }
    if (frontActivityName != showActivityName) {
      AdLogUtils.e(
        TAG, "showAutoDisplayAd ===>  posId $posId skip show!!! " +
          " auto display ad page is not on the top!! " +
          "\n\ntopActivity: $frontActivityName" +
          "\nauto display ad page: $activity "
      )
      return
    }
    when (ad) {
      is IInterstitialAd -> {
        ad.show(activity)
      }

      is ITemplateAd -> {
        val adView = ad.buildTemplateView(activity)
        val decorView = activity.window?.decorView
        // The template view is added only when the decor view is a FrameLayout; otherwise nothing
        // is added.
        if (decorView is FrameLayout) {
          decorView.addView(adView, buildLayoutParams(decorView, autoDisplayAdPageData))
        }
      }

      else -> {
        AdLogUtils.e(
          TAG,
          "showAutoDisplayAd ===>  posId $posId  err!! adFormat is wrong!!"
        )
      }
    }
  }

  private fun buildLayoutParams(
    decorView: FrameLayout,
    autoDisplayAdPageData: AutoDisplayAdPageData
  ): FrameLayout.LayoutParams {
    //构建 LayoutParams
    val width = decorView.width
    val height = decorView.height

    // With no size in the data, the ad is 60 by 60 dp.
    val displaySize = autoDisplayAdPageData.autoDisplayAdSize ?: defaultAdSize
    val layoutParams = FrameLayout.LayoutParams(
      displaySize.width.dp2px(),
      displaySize.height.dp2px(),
    )
    // locationType 2 selects float style with percentage margins; any other value uses dp margins.
    val isFloatStyle = autoDisplayAdPageData.locationType == 2
    val locationData = (if (isFloatStyle) floatLocation else defaultLocation).let {
      autoDisplayAdPageData.displayLocation ?: it
    }

    // Horizontal anchor is RIGHT when right is positive, else LEFT; vertical is BOTTOM when bottom
    // is positive, else TOP. FrameLayout then applies the margin on the anchored side.
    layoutParams.gravity = (if (locationData.right > 0) {
      Gravity.RIGHT
    } else {
      Gravity.LEFT
    }) or (if (locationData.bottom > 0) {
      Gravity.BOTTOM
    } else {
      Gravity.TOP
    })

    // Negative values become 0 before any use.
    val left = locationData.left.toInt().coerceAtLeast(0)
    val top = locationData.top.toInt().coerceAtLeast(0)
    val right = locationData.right.toInt().coerceAtLeast(0)
    val bottom = locationData.bottom.toInt().coerceAtLeast(0)

    // Largest margin that keeps the ad inside the decor view. Example: width 1080 px and an ad 180
    // px wide give 900, so a right of 5 in float style yields 1080 × 0.05 = 54 px, under the cap.
    val horizontalMax = width - displaySize.width.dp2px()
    val verticalMax = height - displaySize.height.dp2px()

    // float style: margins are percentages of the decor view, kept inside it; otherwise dp values
    val marginLeft = if (isFloatStyle) {
      (width * (left / 100f)).coerceAtMost(horizontalMax.toFloat()).toInt()
    } else {
      left.dp2px()
    }

    val marginTop = if (isFloatStyle) {
      (height * (top / 100f)).coerceAtMost(verticalMax.toFloat()).toInt()
    } else {
      top.dp2px()
    }

    val marginRight = if (isFloatStyle) {
      (width * (right / 100f)).coerceAtMost(horizontalMax.toFloat()).toInt()
    } else {
      right.dp2px()
    }

    val marginBottom = if (isFloatStyle) {
      (height * (bottom / 100f)).coerceAtMost(verticalMax.toFloat()).toInt()
    } else {
      bottom.dp2px()
    }

    layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom)
    return layoutParams
  }

  /**
   * Removes the entries for the class name from both maps and destroys only interstitials; other
   * ad types are just dropped.
   */
  private fun releaseActivityAds(activityName: String) {
    shownAds.remove(activityName)?.let {
      AdLogUtils.d(
        TAG,
        "onActivityDestroyed ===> \n" +
          "activity:$activityName  destroy already showed ad:\n $it"
      )
      if (it is IInterstitialAd) it.destroy()
    }

    pendingAds.remove(activityName)?.let {
      AdLogUtils.e(
        TAG,
        "onActivityDestroyed ===> \n" +
          "activity:$activityName  destroy not showed ad:\n $it"
      )
      if (it is IInterstitialAd) it.destroy()
    }

    // Clearing the guard lets the next resume launch a new show job.
    shownActivities.remove(activityName)
    // Cancels the job but leaves it in activeJobs until onActivityResumed replaces it.
    activeJobs[activityName]?.cancel()
  }
}
