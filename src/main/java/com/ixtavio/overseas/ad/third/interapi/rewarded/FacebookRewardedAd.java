/*
 * Wraps an Audience Network rewarded video as a RewardedThirdAd fixed to the rewarded position
 * type and full style. show stores the callback and displays the ad only while it is loaded and
 * not invalidated. dispatchReward then reports reward or failure from the base class's earned
 * flag. destroy releases the SDK ad and drops the callback, so a dispatch after destroy only logs
 * an error.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.RewardedThirdAd;

public final class FacebookRewardedAd extends RewardedThirdAd {

    private final RewardedVideoAd rewardedVideoAd;
    private IRewardCallback rewardCallback;

    public FacebookRewardedAd(RewardedVideoAd ad) {
        super(ChannelPlacement.PosType.REWARDED.getValue(), ChannelPlacement.PosStyle.FULL.getValue());
        rewardedVideoAd = ad;
    }

    @Override
    public int getChannel() {
        return Channel.FACEBOOK.getValue();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        // Dropping the callback means nothing more reaches the caller after destroy, even if
        // dispatchReward still runs.
        if (null != rewardCallback) {
            rewardCallback = null;
        }
    }

    public void dispatchReward() {
        if(null != rewardCallback) {
            if(isEarnedReward()) {
                rewardCallback.onReward();
            } else {
                rewardCallback.onFailed("FbRewardedAd closed but can not EarnedReward.Maybe video play is not Completed!");
            }
        } else {
            AdLogUtils.e("FbRewardedAd", "mRewardCallback == null");
        }
    }

    @Override
    public String getAdId() {
        return this.reqId;
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public boolean isLoaded() {
        // The ad counts as loaded only if it is both loaded and not invalidated; if either check
        // fails, show reports failure instead of displaying.
        if(rewardedVideoAd == null) {
            return false;
        }
        return !rewardedVideoAd.isAdInvalidated() && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void show(Activity activity, IRewardCallback rewardCallback) {
        if(null == rewardCallback) {
            AdLogUtils.d("FbRewardedAd", "IRewardCallback is null!");
            return;
        }

        if(isLoaded()) {
            this.rewardCallback = rewardCallback;
            rewardedVideoAd.show();
        } else {
            // Clearing the earned flag on a failed show stops a later dispatchReward from acting
            // on a true value left over from an earlier display.
            earnedReward = false;
            rewardCallback.onFailed("RewardedAd is invalidated!");
        }
    }
}
