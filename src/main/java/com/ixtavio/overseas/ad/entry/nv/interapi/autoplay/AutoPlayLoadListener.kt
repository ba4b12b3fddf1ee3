/*
 * Handles the result of one auto-play ad load for a page. A loaded ad is kept in
 * AutoPlayAdManager.pendingAds while the weakly held activity can still be reached, and destroyed
 * otherwise. Failures are only logged. Both paths log the time elapsed since loadStartTime.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.app.Activity
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IFloatAdListener
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.WeakReference

class AutoPlayLoadListener internal constructor(
    private val activityRef: WeakReference<Activity>,
    private val posId: String,
    private val activityName: String,
    private val loadStartTime: Long
) : IFloatAdListener {

    /**
     * The ad is stored only if the activity has not been garbage-collected, so a destroyed but
     * still referenced activity still gets its ad.
     */
    override fun onFloatAdLoaded(floatAd: ITemplateAd) {
        val activity = activityRef.get()
        AdLogUtils.i("AutoPlayAdManager","loadAutoPlayAd ===>  posId:$posId  " +
                "onSuccess!! activity:$activityName" +
                " \nactivity is destroy: ${activity==null}" +
                "\ncheck and load ad costTime:${System.currentTimeMillis() - loadStartTime}" +
                " \nfloatAd:$floatAd" )
        if(activity != null) {
            // The ad is keyed by activityName, and ShowAutoDisplayAdCoroutine takes ads out by its
            // pageName, so both must be the same string for the ad to be found.
            AutoPlayAdManager.pendingAds[activityName] = floatAd
        }else{
            // The activity is gone, so the loaded ad can't be used anymore
            floatAd.destroy()
        }
    }

    override fun onError(errorResult: IErrorResult) {
        AdLogUtils.e("AutoPlayAdManager","loadAutoPlayAd ===>  posId:$posId" +
                " onError!! activity:$activityName" +
                " \ncheck and load ad costTime:${System.currentTimeMillis() - loadStartTime} " +
                " \nerrorResult:$errorResult" )
    }
}
