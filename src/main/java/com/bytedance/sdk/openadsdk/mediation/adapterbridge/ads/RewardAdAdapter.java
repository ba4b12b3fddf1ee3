/*
 * Loads a rewarded video ad through the selected mediation adapter. loadAd requires a
 * RewardVideoSlot and builds the request bundle with the network slot id. It wraps that bundle,
 * together with the app id, bid response, global privacy flags and mute status, in a
 * PAGMRewardAdConfiguration and calls loadRewardAd. The adapter's callback passes a loaded
 * PAGMRewardAd to notifyAdLoaded and turns a PAGMErrorModel into an error for notifyAdError.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge.ads;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.base.AdError2;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.RewardVideoSlot;
import com.bytedance.sdk.openadsdk.mediation.config.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.Map;

public class RewardAdAdapter extends AdSettings2 {

    /**
     * Set once loadAd passes the type check; null before that.
     */
    public RewardVideoSlot rewardSlot;


    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {

        if (adSlot instanceof RewardVideoSlot) {
            rewardSlot = (RewardVideoSlot) adSlot;
        } else {
            // Stops before any bundle is built when the slot type does not match.
            notifyAdError(new AdError2("ClassCastException：load ad fail mGMAdSlotRewardVideo is not GMAdSlotRewardVideo"));
            return;
        }

        Bundle bundle = AdapterManager.buildAdRequestBundle(adType, getPlacementId(), slotConfig.getAdnParams(), localExtra);
        if (!bundle.containsKey("adn_slot_id")) {
            // Used only when the bundle builder did not already supply adn_slot_id.
            bundle.putString("adn_slot_id", getAdnSlotId());
        }
        // The bid response is empty when appInfo is null. The privacy flags are read from
        // MediationConfig on every load.
        PAGMRewardAdConfiguration configuration = new PAGMRewardAdConfiguration(context, MediationSdk2.getInstance().getAppId(), appInfo != null ? appInfo.getBidResponse() : "",
                bundle, AdapterManager.buildAdapterExtras(adapter, localExtra),
                MediationConfig.getInstance().getPrivacySettings().getChildDirected(), MediationConfig.getInstance().getPrivacySettings().getGdprConsent(), MediationConfig.getInstance().getPrivacySettings().getDoNotSell(), MediationConfig.getInstance().getPrivacySettings().getPaConsent(),
                AdapterManager.getMuteStatus(localExtra));

        adapter.loadRewardAd(configuration, new PAGMAdLoadCallback() {
            @Override
            public void onSuccess(Object o) {
                // Casts the result to PAGMRewardAd, so a result of another type throws
                // ClassCastException.
                handleLoaded((PAGMRewardAd) o);
            }

            public void handleLoaded(PAGMRewardAd ad) {
                notifyAdLoaded(new AdWrapper(ad));
            }

            @Override
            public void onFailure(PAGMErrorModel errorModel) {
                notifyAdError(new AdError2(errorModel.getErrorCode(), errorModel.getErrorMessage()));
            }
        });


    }

    /**
     * No ad reference is kept, so release has nothing to free.
     */
    @Override
    public void release() {

    }

    /**
     * Returns null without querying the adapter.
     */
    @Override
    public String getSdkVersion() {
        return null;
    }

}
