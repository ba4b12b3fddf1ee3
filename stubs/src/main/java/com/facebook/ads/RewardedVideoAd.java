// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener> {
    private boolean shown;

    public RewardedVideoAd(Context context, String placementId) { super(placementId); }

    /** Plays the video to its end: impression, completed (the reward), then closed. */
    public boolean show() {
        if (!loaded || shown || listener == null) return false;
        shown = true;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }
}
