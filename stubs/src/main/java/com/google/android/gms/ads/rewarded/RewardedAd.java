// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        fill(adUnitId, e -> callback.onAdFailedToLoad(e), () -> callback.onAdLoaded(new RewardedAd()));
    }

    /** The video plays to its end, so the reward is earned before the ad is dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        RewardItem item = new RewardItem() {
            public int getAmount() { return 1; }
            public String getType() { return "reward"; }
        };
        play(activity, () -> { if (listener != null) listener.onUserEarnedReward(item); });
    }
}
