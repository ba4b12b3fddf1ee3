// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd<InterstitialAdListener> {
    private boolean shown;

    public InterstitialAd(Context context, String placementId) { super(placementId); }

    /** Plays the ad through: displayed, impression, then dismissed when the user closes it. */
    public boolean show() {
        if (!loaded || shown || listener == null) return false;
        shown = true;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}
