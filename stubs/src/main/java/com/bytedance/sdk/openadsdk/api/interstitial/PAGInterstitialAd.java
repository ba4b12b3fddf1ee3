// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public abstract class PAGInterstitialAd extends PangleAd {
    /** A slot id fills; none answers "no ad". */
    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        post(() -> {
            if (slotId == null || slotId.isEmpty()) callback.onError(new PAGErrorModel(20001, "no ad"));
            else callback.onAdLoaded(new Loaded());
        });
    }

    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionCallback callback);

    public abstract void show(Activity activity);

    public abstract boolean isReady();

    private static class Loaded extends PAGInterstitialAd {
        private PAGInterstitialAdInteractionCallback callback;
        private boolean shown;

        @Override public void setAdInteractionListener(PAGInterstitialAdInteractionCallback c) { callback = c; }
        @Override public boolean isReady() { return !shown; }

        /** Showed, then dismissed when the user closes it. */
        @Override public void show(Activity activity) {
            if (shown) return;
            shown = true;
            if (callback == null) return;
            callback.onAdShowed();
            callback.onAdDismissed();
        }
    }
}
