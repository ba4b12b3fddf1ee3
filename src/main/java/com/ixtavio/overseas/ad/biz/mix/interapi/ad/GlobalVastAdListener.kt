/*
 * Routes every VAST player event for the one ad bound by bindAd to the registered IVastAdListener
 * objects and to the bound IAdListener, then settles the reward outcome. bindAd first resets all
 * state, so addListener must be called after bindAd or the listener is dropped. Click and
 * play-finish events only mark a reward as earned through checkReward. Complete, error, skip,
 * close and exit then call rewardCallback, which notifies and reports at most once per binding.
 * Each recipient group has its own try block, so a throwing vast listener does not stop adListener
 * from being called.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IVastAdListener
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.RewardActionType

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

object GlobalVastAdListener : IVastAdListener {
    /**
     * A copy-on-write list lets addListener run while a callback is iterating; the iteration works
     * on a snapshot taken when it starts.
     */
    private val vastAdListeners = CopyOnWriteArrayList<IVastAdListener>()
    private var currentAd: MixVastAd? = null
    private var adListener: IAdListener? = null
    private var rewardCallback: IRewardCallback? = null

    /**
     * Holds RewardActionType codes that earn the reward for the current ad, as filled in by
     * bindAd.
     */
    private val rewardActions = CopyOnWriteArrayList<Int>()
    /**
     * Holds the action that earned the reward, for the report; null is reported as NotReward.
     */
    private var earnedRewardAction: RewardActionType? = null
    /**
     * Makes rewardCallback deliver and report only once per binding, so a close after a complete
     * does nothing more; only reset clears it.
     */
    private var rewardReported = false

    @JvmStatic
    fun bindAd(ad: MixVastAd, listener: IAdListener?, callback: IRewardCallback?) {
        // The reset also drops listeners added for the previous ad.
        reset()
        currentAd = ad
        adListener = listener
        rewardCallback = callback
        // With an empty list only finishing playback earns the reward, so a click never earns it;
        // with the list [click value] only a click earns it.
        if (ad.adData.rewardAction.isEmpty()) {
            rewardActions.add(RewardActionType.RewardWhenAdPlayFinish.value)
        } else {
            rewardActions.addAll(ad.adData.rewardAction)
        }
    }

    private fun reset() {
        vastAdListeners.clear()
        adListener = null
        rewardCallback = null
        currentAd = null
        rewardActions.clear()
        earnedRewardAction = null
        rewardReported = false
    }

    fun getCurrentAd(): MixVastAd? = currentAd

    override fun onAdClick() {
        AdLogUtils.i(TAG, " onAdClick ===> ===> posId:${currentAd?.posId}")
        // The click area is reported only for ads that are not in full-screen video; full-screen
        // clicks skip the report but still reach the listeners.
        currentAd?.takeIf { !it.isVideoFullScreen }?.also { ad ->
            MixReportUtils.reportClickArea(
                ContextHelper.getAppContext(),
                "6",
                "5",
                "1",
                MonitorTrackEvent.Builder()
                    .setClickResultType("0")
                    .setJumpRet("1")
                    .build(),
                ad.adData,
                ""
            )
        }
        // The whole forEach is in one try, so a listener that throws stops the rest of this list,
        // but adListener below still runs.
        try {
            vastAdListeners.forEach { it?.onAdClick() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        try {
            adListener?.onAdClick()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        // Runs after the listeners; it only marks the reward, and the reward callback fires later
        // when the ad ends.
        checkReward(RewardActionType.RewardWhenAdClick)
    }

    override fun onAdComplete() {
        AdLogUtils.i(TAG, " onAdComplete ===> ===> posId:${currentAd?.posId}")
        try {
            vastAdListeners.forEach { it?.onAdComplete() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        try {
            // Completion counts as the ad ending, so the caller gets dismissed and then close.
            adListener?.onAdDismissed()
            adListener?.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // Must run before rewardCallback so a play-finish reward is counted; CONDITIONS_NOT_MET is
        // reported only when nothing was earned, because rewardCallback replaces the code with
        // REWARD_SUCCESS.
        checkReward(RewardActionType.RewardWhenAdPlayFinish)
        rewardCallback(
            ResponseErr.Reward.REWARD_ERROR_CODE_CONDITIONS_NOT_MET.value,
            "Complete"
        )
    }

    override fun onAdError(errCode: Int, errMsg: String?) {
        AdLogUtils.e(TAG, "onAdError ===> posId:${currentAd?.posId} code:$errCode errMsg:$errMsg")
        try {
            vastAdListeners.forEach { it?.onAdError(errCode, errMsg) }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        try {
            adListener?.onAdError(errCode, errMsg)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // A null message is passed to onFailed as an empty string.
        rewardCallback(errCode, errMsg ?: "")
    }

    /**
     * Load events go only to vast listeners; adListener is not told.
     */
    override fun onAdLoaded() {
        try {
            vastAdListeners.forEach { it?.onAdLoaded() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onAdPause() {
        AdLogUtils.i(TAG, " onAdPause ===> ===> posId:${currentAd?.posId}")
        try {
            vastAdListeners.forEach { it?.onAdPause() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onAdResume() {
        AdLogUtils.i(TAG, " onAdResume ===> ===> posId:${currentAd?.posId}")
        try {
            vastAdListeners.forEach { it?.onAdResume() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onAdSkip() {
        AdLogUtils.i(TAG, " onAdSkip ===> ===> posId:${currentAd?.posId}")
        try {
            vastAdListeners.forEach { it?.onAdSkip() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        try {
            adListener?.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // Skipping never earns the reward itself, so onReward fires only if a click or play-finish
        // already earned it.
        rewardCallback(
            ResponseErr.Reward.REWARD_ERROR_CODE_SKIP.value,
            "Skip"
        )
    }

    override fun onAdStart() {
        AdLogUtils.e(TAG, " onAdStart ===> ===> posId:${currentAd?.posId}")
        // Playback start counts as the exposure: one record is made, then adListener gets
        // onAdExpose.
        currentAd?.also {
            MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), it.adData)
        }
        try {
            vastAdListeners.forEach { it?.onAdStart() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        try {
            adListener?.onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onClose() {
        AdLogUtils.i(TAG, " onClose ===> ===> posId:${currentAd?.posId}")
        try {
            vastAdListeners.forEach { it?.onClose() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdDismissed()
            adListener?.onAdClose()
            // currentAd is destroyed but not nulled, so rewardCallback below can still read it.
            currentAd?.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        rewardCallback(
            ResponseErr.Reward.REWARD_ERROR_CODE_CLOSE.value,
            "Close"
        )
    }

    override fun onExit() {
        AdLogUtils.i(TAG, " onExit ===> ===> posId:${currentAd?.posId}")
        try {
            vastAdListeners.forEach { it?.onExit() }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdDismissed()
            adListener?.onAdClose()
            currentAd?.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        rewardCallback(
            ResponseErr.Reward.REWARD_ERROR_CODE_EXIT.value,
            "Exit"
        )
    }

    fun addListener(listener: IVastAdListener) {
        vastAdListeners.add(listener)
    }

    /**
     * Works only for MixVastRewardAd. Once earnedReward is true, the early return leaves the first
     * earning action in place. Example: actions [finish]; a click changes nothing, then finish
     * sets earnedReward and earnedRewardAction to finish.
     */
    fun checkReward(type: RewardActionType) {
        AdLogUtils.d(TAG, "checkReward ===> posId:${currentAd?.posId}, rewardAction:${rewardActions}, rewardType:$type")
        currentAd?.takeIf { it is MixVastRewardAd }?.let { ad ->
            ad as MixVastRewardAd
            try {
                if (ad.earnedReward) return
                if (rewardActions.contains(type.value)) {
                    ad.earnedReward = true
                    earnedRewardAction = type
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "checkReward ===> posId:${ad.posId}", e)
            }
        }
    }

    /**
     * Example: if the reward was earned, onReward fires and the report uses REWARD_SUCCESS;
     * otherwise onFailed gets errMsg and the report uses errCode. A throwing callback is logged,
     * and the report is still sent.
     */
    private fun rewardCallback(errCode: Int, errMsg: String) {
        currentAd?.takeIf { it is MixVastRewardAd }?.let { ad ->
            ad as MixVastRewardAd
            if (rewardReported) return@let
            AdLogUtils.d(TAG, "rewardCallback ===> posId:${ad.posId}, isEarnedReward:${ad.earnedReward}")
            var rewardCode = errCode
            try {
                if (ad.earnedReward) {
                    rewardCallback?.onReward()
                    rewardCode = ResponseErr.Reward.REWARD_SUCCESS.value
                } else {
                    rewardCallback?.onFailed(errMsg)
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "rewardCallback ===> posId:${ad.posId}", e)
            }
            if (!rewardReported) {
                MixReportUtils.reportReward(ad.adData, ad.earnedReward, (earnedRewardAction ?: RewardActionType.NotReward).value, rewardCode)
                // After this, later end events skip both the callback and the report.
                rewardReported = true
            }
        }
    }

    /**
     * Drops references without notifying anyone; rewardReported is left as it is.
     */
    fun clear() {
        adListener = null
        rewardCallback = null
        currentAd = null
        earnedRewardAction = null
        try {
            vastAdListeners.clear()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            rewardActions.clear()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    private const val TAG = "GlobalVastAdListener"
}
