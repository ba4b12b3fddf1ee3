/*
 * Wraps a myTarget rewarded ad as a RewardedThirdAd fixed to the rewarded position type and full
 * style. show stores the callback and displays the ad while the SDK object is present.
 * dispatchReward later reports reward or failure from the base class's earned flag. destroy
 * releases and nulls the SDK ad, which makes isLoaded false, but it keeps the callback, so a
 * dispatch after destroy still reaches the caller.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded;

import android.app.Activity;

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.my.target.ads.RewardedAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.RewardedThirdAd;

public class MyTargetRewardedAd extends RewardedThirdAd {

    private RewardedAd rewardedAd;
    private IRewardCallback rewardCallback;

    public MyTargetRewardedAd(RewardedAd ad) {
        super(ChannelPlacement.PosType.REWARDED.getValue(), ChannelPlacement.PosStyle.FULL.getValue());
        rewardedAd = ad;
    }

    @Override
    public int getChannel() {
        return Channel.MYTARGET.getValue();
    }

    @Override
    public void destroy() {
        super.destroy();
        if(rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    /**
     * Must follow a successful show, since only that stores the callback; otherwise it just logs
     * an error.
     */
    public void dispatchReward() {
        if(null != rewardCallback) {
            if(isEarnedReward()) {
                rewardCallback.onReward();
            } else {
                rewardCallback.onFailed("MtRewardedAd onDismiss but can not EarnedReward.Maybe video play is not Completed!");
            }
        } else {
            AdLogUtils.e("MtRewardedAd", "rewardCallBack == null");
        }
    }

    @Override
    public String getAdId() {
        return this.getReqId();
    }

    @Override
    public String getAdSource() {
        return "mytarget";
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public boolean isLoaded() {
        // Loaded means only that the SDK object exists and destroy has not run; the SDK's own
        // readiness is not checked.
        return rewardedAd != null;
    }

    @Override
    public void show(Activity activity, IRewardCallback rewardCallback) {
        if (null == rewardCallback) {
            AdLogUtils.e("MtRewardedAd", "rewardCallBack == null");
            return;
        }

        if(isLoaded()) {
            this.rewardCallback = rewardCallback;
            rewardedAd.show();
        } else {
            // The failure goes straight to the given callback and is not stored, so a later
            // dispatchReward has no callback to use.
            rewardCallback.onFailed("rewardAd is not loaded!");
        }
    }
}
