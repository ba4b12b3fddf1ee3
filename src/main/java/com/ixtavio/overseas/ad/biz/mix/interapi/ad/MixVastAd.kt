/*
 * Base class for VAST video ads whose markup comes from adData.admData. showVastActivity records
 * the full-screen click switch, binds this ad, its listener and an optional reward callback to
 * GlobalVastAdListener, and then starts MixVastAdActivity. The binding happens before the activity
 * starts. Subclasses supply the log tag and the show entry point.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

abstract class MixVastAd(adData: AdData) : MixBaseAd(adData), IMultipleAd {

    private val logTag = "MixVastAd"

    private fun getVastData(): String {
        // A null admData or value gives "", which makes isLoaded false.
        return adData.admData?.value ?: ""
    }

    abstract val tag: String?

    override fun destroy() {
        super.destroy()
        // The listener is cleared after base cleanup, so a later showVastActivity would bind a
        // null listener.
        mAdListener = null
    }

    open fun isLoaded(): Boolean {
        return getVastData().isNotEmpty()
    }

    // 是否为视频全屏点击
    private var videoFullScreen = false
    internal val isVideoFullScreen: Boolean
        get() = videoFullScreen

    /**
     * Any Throwable, including a failed activity start, is caught and logged under the subclass
     * tag, so the caller is not told that the ad failed to show.
     */
    fun showVastActivity(activity: Activity, rewardCallBack: IRewardCallback? = null) {
        try {
            val intent = Intent(activity, MixVastAdActivity::class.java)
            intent.putExtra(MixVastAdActivity.VAST_DATA_KEY, getVastData())
            // Taken from adData when show is called, so isVideoFullScreen is false until the first
            // show.
            videoFullScreen = adData.videoFullScreenSwitch
            intent.putExtra(MixVastAdActivity.FULL_SCREEN_CLICK_KEY, adData.videoFullScreenSwitch)
            intent.putExtra(
                MixVastAdActivity.AD_COMPLIANCE_KEY,
                adData?.complianceInfo?.toJson()
            )
            GlobalVastAdListener.bindAd(this, mAdListener, rewardCallBack)
            activity.startActivity(intent)
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "show vast err e: ", e)
        }
    }

    override fun toString(): String {
        return "MixVastAd(tag='$tag', mAdListener=$mAdListener,adData=$adData)"
    }

}
