/*
 * Loads a native ad through the selected mediation adapter. loadAd requires a NativeSlot and
 * builds the request bundle and a PAGMNativeAdConfiguration from the placement, network slot id,
 * app id, bid response, privacy flags and mute status. It then starts the adapter load. The
 * callback wraps a loaded ad in an AdWrapper for notifyAdLoaded, or turns the error code and
 * message into an error for notifyAdError. getSdkVersion asks the adapter for its version.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge.ads;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.NativeSlot;
import com.bytedance.sdk.openadsdk.mediation.config.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.Map;

/**
 * 类说明:  原生
 */
public class NativeAdAdapter extends AdSettings2 {

    /**
     * Set by loadAd once the slot passes the type check.
     */
    public NativeSlot nativeSlot;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {

        if (adSlot instanceof NativeSlot) {
            nativeSlot = (NativeSlot) adSlot;
        } else {
            // Reporting the error and returning here keeps the adapter from being called with a
            // slot of the wrong type.
            notifyAdError(new com.bytedance.sdk.openadsdk.mediation.base.AdError2("ClassCastException：load ad fail mGMAdSlotNative is not GMAdSlotNative"));
            return;
        }


        Bundle bundle = AdapterManager.buildAdRequestBundle(adType, getPlacementId(), slotConfig.getAdnParams(), localExtra);
        if (!bundle.containsKey("adn_slot_id")) {
            // Used only when buildAdRequestBundle did not already supply adn_slot_id.
            bundle.putString("adn_slot_id", getAdnSlotId());
        }
        PAGMNativeAdConfiguration configuration = new PAGMNativeAdConfiguration(context, MediationSdk2.getInstance().getAppId(), appInfo != null ? appInfo.getBidResponse() : "",
                bundle, AdapterManager.buildAdapterExtras(adapter, localExtra),
                MediationConfig.getInstance().getPrivacySettings().getChildDirected(), MediationConfig.getInstance().getPrivacySettings().getGdprConsent(), MediationConfig.getInstance().getPrivacySettings().getDoNotSell(), MediationConfig.getInstance().getPrivacySettings().getPaConsent(),
                AdapterManager.getMuteStatus(localExtra));
        adapter.loadNativeAd(configuration, new PAGMAdLoadCallback() {
            @Override
            public void onSuccess(Object o) {
                // Casts the result to PAGMNativeAd, so a result of another type throws
                // ClassCastException.
                handleLoaded((PAGMNativeAd) o);
            }
            public void handleLoaded(PAGMNativeAd ad) {
                notifyAdLoaded(new AdWrapper(ad));
            }
            @Override
            public void onFailure(PAGMErrorModel errorModel) {
                // The error code and message are copied unchanged from the adapter's error model.
                notifyAdError(new com.bytedance.sdk.openadsdk.mediation.base.AdError2(errorModel.getErrorCode(), errorModel.getErrorMessage()));

            }
        });

    }

    /**
     * Starts from an empty string, so a call that throws, including the NullPointerException from
     * a null adapter, yields an empty string rather than null. A null returned by the adapter
     * itself is passed through as it is.
     */
    @Override
    public String getSdkVersion() {
        String sdkVersion = "";
        try {
            sdkVersion = adapter.getSDKVersionInfo();
        } catch (Throwable e) {
        }
        return sdkVersion;
    }

    /**
     * No loaded ad is kept, so there is nothing to free.
     */
    @Override
    public void release() {
    }
}
