// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;

/**
 * Unlike myTarget, nothing is fetched: the slot id alone decides fill, answered later on the main
 * thread.
 */
public class InterstitialAd {
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) { this.slotId = slotId; }

    public InterstitialAdListener getListener() { return listener; }
    public void setListener(InterstitialAdListener l) { listener = l; }

    public void load() {
        MyTargetManager.post(() -> {
            if (listener == null) return;
            IAdLoadingError err = MyTargetManager.checkFill(slotId);
            if (err != null) { listener.onNoAd(err, this); return; }
            loaded = true;
            listener.onLoad(this);
        });
    }

    /** Displayed, video completed, then dismissed when the user closes it; not loaded: failed to show. */
    public void show(Context context) {
        // No ad screen opens here, unlike myTarget.
        if (listener == null) return;
        if (!loaded) { listener.onFailedToShow(this); return; }
        loaded = false;
        listener.onDisplay(this);
        listener.onVideoCompleted(this);
        listener.onDismiss(this);
    }

    public void show() { show(null); }

    public void destroy() { listener = null; loaded = false; }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);
        void onNoAd(IAdLoadingError error, InterstitialAd ad);
        void onClick(InterstitialAd ad);
        void onDismiss(InterstitialAd ad);
        void onVideoCompleted(InterstitialAd ad);
        void onDisplay(InterstitialAd ad);
        void onFailedToShow(InterstitialAd ad);
    }
}
