/*
 * Runs as a coroutine body. It reads the page's auto-display config, suspends for the configured
 * delay, then takes the ad stored by AutoPlayLoadListener out of pendingAds. The ad is shown on
 * the UI thread only when the activity is alive. A taken ad is moved into shownAds whether or not
 * it is shown.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.app.Activity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.AutoDisplayAdPageData
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for the page's display delay, then shows the preloaded ad if the activity is still alive
internal class ShowAutoDisplayAdCoroutine(
    private val pageName: String,
    private val activityRef: WeakReference<Activity>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A page with no config or no autoDisplayPage ends the coroutine silently.
            val data = AutoPlayAdManager.fetchPosIdInfo(pageName) ?: return
            val pageData = data.autoDisplayPage ?: return
            val posId = pageData.posId
            val delayMillis = pageData.displayDelay
            delay(delayMillis)

            // The ad is removed only after the delay, so an ad that finishes loading during the
            // wait is still picked up. Removing it means each stored ad is used at most once.
            val loadedAd = AutoPlayAdManager.pendingAds.remove(pageName)

            val activity = activityRef.get()
            val isDestroyed = activity?.isDestroyed
            val isFinishing = activity?.isFinishing
            // isDestroyed and isFinishing are nullable here. Comparing them with false means a
            // collected activity (both null) gives canShow false.
            val canShow = activity != null && isDestroyed == false && isFinishing == false

            val message =
                "showAutoDisplayAd ===>  posId $posId pageName:$pageName" +
                        " \ndelayTime:$delayMillis" +
                        "\nactivity state is  >> isDestroyed:$isDestroyed " +
                        " finishing:$isFinishing" +
                        " \nad already loaded:${loadedAd != null}"

            if(loadedAd != null && canShow) {
                AdLogUtils.d("AutoPlayAdManager", message)
            }else {
                AdLogUtils.e("AutoPlayAdManager", message)
            }

            if (loadedAd != null) {
                AutoPlayAdManager.shownAds[pageName] = loadedAd
                // The activity != null check is repeated so the compiler can smart-cast activity,
                // since canShow alone does not narrow its type.
                if (canShow && activity != null) {
                    activity.runOnUiThread {
                        showAutoDisplayAd(loadedAd, activity, pageData, posId)
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation during delay throws CancellationException, which is an Exception, so it
            // is also caught and logged here.
            AdLogUtils.e("AutoPlayAdManager", " showAutoDisplayAd ===>  err!!", e)
        }

    }

    private fun showAutoDisplayAd(
        ad: Any,
        activity: Activity,
        data: AutoDisplayAdPageData,
        posId: String
    ) {
        // This needs its own try because the runOnUiThread lambda can run after invoke has
        // returned, outside the outer try.
        try {
            AutoPlayAdManager.showAutoDisplayAd(ad, activity, data)
        } catch (e: Exception) {
            AdLogUtils.e("AutoPlayAdManager", " showAutoDisplayAd ===>  posId $posId  err!!", e)
        }
    }
}
