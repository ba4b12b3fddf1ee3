// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;

public class RewardedAd {
    private final int slotId;
    private RewardedAdListener listener;
    private boolean loaded;

    public RewardedAd(int slotId, Context context) { this.slotId = slotId; }

    public RewardedAdListener getListener() { return listener; }
    public void setListener(RewardedAdListener l) { listener = l; }

    /**
     * Fill depends only on the slot id, with no server request such as myTarget makes.
     */
    public void load() {
        MyTargetManager.post(() -> {
            if (listener == null) return;
            IAdLoadingError err = MyTargetManager.checkFill(slotId);
            if (err != null) { listener.onNoAd(err, this); return; }
            loaded = true;
            listener.onLoad(this);
        });
    }

    /** Displayed, rewarded at the end of the video, then dismissed; not loaded: failed to show. */
    public void show() {
        // Nothing is shown on screen, unlike myTarget.
        if (listener == null) return;
        if (!loaded) { listener.onFailedToShow(this); return; }
        loaded = false;
        listener.onDisplay(this);
        listener.onReward(new Reward(Reward.DEFAULT), this);
        listener.onDismiss(this);
    }

    public void destroy() { listener = null; loaded = false; }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);
        void onNoAd(IAdLoadingError error, RewardedAd ad);
        void onClick(RewardedAd ad);
        void onDismiss(RewardedAd ad);
        void onReward(Reward reward, RewardedAd ad);
        void onDisplay(RewardedAd ad);
        void onFailedToShow(RewardedAd ad);
    }
}
