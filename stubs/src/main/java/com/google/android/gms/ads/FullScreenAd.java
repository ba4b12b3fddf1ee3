// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * What the full-screen ads (interstitial, rewarded, app-open) share: a show plays the ad through as the
 * network does (shown, impression, paid value, then dismissed when the user closes it), and clicks on it.
 */
public abstract class FullScreenAd {
    protected final String adUnitId;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private boolean shown;

    protected FullScreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }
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

    /** The user taps the ad while it shows. */
    public void click() { if (callback != null) callback.onAdClicked(); }

    protected static void post(Runnable r) { MobileAds.post(r); }
}
