/*
 * Wraps a Yandex rewarded ad as a RewardedThirdAd fixed to the rewarded position type and full
 * style. show stores the callback and displays the ad whenever the SDK object is present.
 * dispatchReward then reports reward or failure from the base class's earned flag. destroy drops
 * only the callback; the SDK field is final, so isLoaded stays true after destroy.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded;

import android.app.Activity;

import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.RewardedThirdAd;
import com.yandex.mobile.ads.rewarded.RewardedAd;

public final class YandexRewardedAd extends RewardedThirdAd {

    private final RewardedAd yandexRewardedAd;
    private IRewardCallback rewardCallback;

    public YandexRewardedAd(RewardedAd rewardedAd) {
        super(ChannelPlacement.PosType.REWARDED.getValue(), ChannelPlacement.PosStyle.FULL.getValue());
        this.yandexRewardedAd = rewardedAd;
    }

    @Override
    public int getChannel(){
        return Channel.YANDEX.getValue();
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the callback cleared, a later dispatchReward only logs an error and nothing reaches
        // the caller.
        if (null != rewardCallback) {
            rewardCallback = null;
        }
    }

    public void dispatchReward() {
        if(null != rewardCallback) {
            if(isEarnedReward()) {
                rewardCallback.onReward();
            } else {
                rewardCallback.onFailed("YdRewardedAd onDismiss but can not EarnedReward.Maybe video play is not Completed!");
            }
        } else {
            AdLogUtils.e("YdRewardedAd", "rewardCallBack == null");
        }
    }

    @Override
    public String getAdId() {
        return this.reqId;
    }

    @Override
    public String getAdSource() {
        return "yandex";
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public boolean isLoaded() {
        // Set once in the constructor and never cleared, so this is false only when a null ad was
        // passed in.
        return yandexRewardedAd != null;
    }

    @Override
    public void show(Activity activity, IRewardCallback rewardCallback) {
        if(null == rewardCallback) {
            AdLogUtils.d("YdRewardedAd", "IRewardCallback is null!");
            return;
        }

        if(isLoaded()) {
            this.rewardCallback = rewardCallback;
            yandexRewardedAd.show(activity);
        } else {
            // A failed show clears the earned flag so a later dispatchReward cannot act on a true
            // value left over from an earlier display.
            earnedReward = false;
            rewardCallback.onFailed("RewardedAd is invalidated!");
        }
    }
}
