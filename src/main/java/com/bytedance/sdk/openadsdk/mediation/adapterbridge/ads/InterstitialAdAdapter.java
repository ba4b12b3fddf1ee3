/*
 * Loads an interstitial ad through the selected mediation adapter, using the full-video slot
 * settings. loadAd accepts an InterstitialFullSlot, from which it takes the FullVideoSlot part, or
 * a FullVideoSlot directly; anything else ends in an error. It then builds the request bundle and
 * a PAGMInterstitialAdConfiguration with the app id, bid response, privacy flags and mute status,
 * and passes the configuration to the adapter. The adapter's callback reports back through
 * notifyAdLoaded or notifyAdError.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge.ads;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.base.AdError2;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.FullVideoSlot;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.InterstitialFullSlot;
import com.bytedance.sdk.openadsdk.mediation.config.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.Map;

public class InterstitialAdAdapter extends AdSettings2 {

    /**
     * Holds the FullVideoSlot that loadAd resolves; null until a load passes the type check.
     */
    public FullVideoSlot interstitialSlot;


    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {

        // The combined slot type is checked first and unwrapped with getFullVideoSlot, so the
        // field ends up holding a FullVideoSlot whichever of the two forms arrives.
        if (adSlot instanceof InterstitialFullSlot) {
            interstitialSlot = ((InterstitialFullSlot) adSlot).getFullVideoSlot();
        } else if (adSlot instanceof FullVideoSlot) {
            interstitialSlot = (FullVideoSlot) adSlot;
        } else {
            notifyAdError(new AdError2("ClassCastException：load ad fail mGMAdSlotFullVideo is not GMAdSlotInterstitialFull or GMAdSlotFullVideo"));
            // Returning here stops a mismatched slot from reaching the adapter.
            return;
        }

        Bundle bundle = AdapterManager.buildAdRequestBundle(adType, getPlacementId(), slotConfig.getAdnParams(), localExtra);
        // An adn_slot_id already set by buildAdRequestBundle is kept; otherwise getAdnSlotId
        // supplies it.
        if (!bundle.containsKey("adn_slot_id")) {
            bundle.putString("adn_slot_id", getAdnSlotId());
        }
        // The bid response is empty when appInfo is null. No max_timeout is added on this path.
        PAGMInterstitialAdConfiguration configuration = new PAGMInterstitialAdConfiguration(context, MediationSdk2.getInstance().getAppId(), appInfo != null ? appInfo.getBidResponse() : "",
                bundle, AdapterManager.buildAdapterExtras(adapter, localExtra),
                MediationConfig.getInstance().getPrivacySettings().getChildDirected(), MediationConfig.getInstance().getPrivacySettings().getGdprConsent(), MediationConfig.getInstance().getPrivacySettings().getDoNotSell(), MediationConfig.getInstance().getPrivacySettings().getPaConsent(),
                AdapterManager.getMuteStatus(localExtra));

        adapter.loadInterstitialAd(configuration, new PAGMAdLoadCallback() {

            @Override
            public void onSuccess(Object o) {
                // Casts the result to PAGMInterstitialAd, so a result of another type throws
                // ClassCastException.
                handleLoaded((PAGMInterstitialAd) o);
            }

            public void handleLoaded(PAGMInterstitialAd ad) {
                notifyAdLoaded(new AdWrapper(ad));
            }

            @Override
            public void onFailure(PAGMErrorModel errorModel) {
                notifyAdError(new AdError2(errorModel.getErrorCode(), errorModel.getErrorMessage()));
            }
        });

    }

    /**
     * No ad reference is kept, so there is nothing to free.
     */
    @Override
    public void release() {
    }

    /**
     * Returns null without asking the adapter for its version.
     */
    @Override
    public String getSdkVersion() {
        return null;
    }
}
