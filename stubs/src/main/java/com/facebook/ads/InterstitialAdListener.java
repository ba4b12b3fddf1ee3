// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
