/*
 * Resolves the inherited slot into an InterstitialSlot and stores it; no ad request is made. An
 * InterstitialFullSlot is unwrapped through getInterstitialSlot, a plain InterstitialSlot is used
 * as it is, and any other type reports an error.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.base.AdError2;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.InterstitialFullSlot;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.InterstitialSlot;

import java.util.Map;

public class FullScreenVideoAdAdapter extends AdSettings2 {

    public InterstitialSlot fullScreenSlot;


    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {

        // The combined InterstitialFullSlot type is checked first, so it is always unwrapped
        // rather than cast.
        if (adSlot instanceof InterstitialFullSlot) {
            fullScreenSlot = ((InterstitialFullSlot) adSlot).getInterstitialSlot();
        } else if (adSlot instanceof InterstitialSlot) {
            fullScreenSlot = (InterstitialSlot) adSlot;
        } else {
            notifyAdError(new AdError2("ClassCastException：load ad fail mGMAdSlotFullVideo is not GMAdSlotInterstitialFull or GMAdSlotInterstitial"));
        }


    }

    @Override
    public void release() {

    }

    @Override
    public String getSdkVersion() {
        return null;
    }

}
