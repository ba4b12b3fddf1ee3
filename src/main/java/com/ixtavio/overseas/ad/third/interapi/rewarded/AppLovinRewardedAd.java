/*
 * Wraps an AppLovin MAX rewarded ad as a RewardedThirdAd. show checks that the MAX ad is ready,
 * stores the caller's callback and displays the ad. dispatchReward later turns the base class's
 * earned flag into either onReward or onFailed on that callback. Readiness comes from the MAX
 * object itself, so isLoaded and isAdValid always agree.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.RewardedThirdAd;

public class AppLovinRewardedAd extends RewardedThirdAd {

    private final MaxRewardedAd maxRewardedAd;
    private IRewardCallback rewardCallback;

    /**
     * Unlike the other rewarded wrappers here, position type and style come from the caller rather
     * than being fixed to rewarded and full.
     */
    public AppLovinRewardedAd(MaxRewardedAd ad, int posType, int posStyle) {
        super(posType, posStyle);
        maxRewardedAd = ad;
    }

    @Override
    public int getChannel() {
        return Channel.APPLOVIN.getValue();
    }

    /**
     * Needs a successful show first, since only that stores the callback; without one it just logs
     * an error and nothing is reported.
     */
    public void dispatchReward() {
        if(null != rewardCallback) {
            if(isEarnedReward()) {
                rewardCallback.onReward();
            } else {
                rewardCallback.onFailed("MaxRewardedAd onDismiss but can not EarnedReward.Maybe video play is not Completed!");
            }
        } else {
            AdLogUtils.e("MaxRewardedAd", "rewardCallBack == null");
        }
    }

    @Override
    public String getAdId() {
        return reqId;
    }

    @Override
    public String getAdSource() {
        return "applovin";
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public boolean isLoaded() {
        return maxRewardedAd != null && maxRewardedAd.isReady();
    }

    @Override
    public void show(Activity activity, IRewardCallback rewardCallback) {
        if (null == rewardCallback) {
            AdLogUtils.d("MaxRewardedAd", "max IRewardCallback is null!");
            return;
        }

        // The callback is stored only when the ad is ready, so a failed show reports straight to
        // the given callback and leaves any earlier one in place.
        if (isLoaded()) {
            this.rewardCallback = rewardCallback;
            maxRewardedAd.showAd(activity);
        } else {
            rewardCallback.onFailed("max can not playAd!");
        }
    }
}
