// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public abstract class PAGInterstitialAd extends PangleAd {
    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        fill(slotId, e -> callback.onError(e), () -> callback.onAdLoaded(new Loaded()));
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
            // Dismissal comes right after showing, with no user action, unlike the real SDK, which
            // reports it when the user closes the ad.
            callback.onAdDismissed();
        }
    }
}
