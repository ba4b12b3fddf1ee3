// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * What the full-screen ads (interstitial, rewarded, app-open) share: a show plays the ad through as the
 * network does (shown, impression, paid value, then dismissed when the user closes it).
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
    public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
    public void setOnPaidEventListener(OnPaidEventListener l) { paidListener = l; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    protected void play(Activity activity, Runnable whilePlaying) {
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        if (callback != null) { callback.onAdShowedFullScreenContent(); callback.onAdImpression(); }
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0));
        if (whilePlaying != null) whilePlaying.run();
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }

    /** Loads on the main thread: an ad unit id fills ({@code loaded}); none gives the "no fill" error. */
    protected static void fill(String adUnitId, Consumer<LoadAdError> failed, Runnable loaded) {
        MobileAds.post(() -> {
            LoadAdError err = MobileAds.checkFill(adUnitId);
            if (err != null) failed.accept(err); else loaded.run();
        });
    }
}
