// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialAdInteractionCallback {
    public void onAdShowed() {}
    public void onAdClicked() {}
    public void onAdDismissed() {}
}
