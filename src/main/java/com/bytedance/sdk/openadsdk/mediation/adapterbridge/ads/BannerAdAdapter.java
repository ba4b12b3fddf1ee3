/*
 * Loads a banner ad through the selected mediation adapter and keeps the loaded ad so it can be
 * destroyed later. loadAd checks that the slot is a BannerSlot and turns its banner type into a
 * width and height. It builds the request bundle and a configuration in the same way as the other
 * ad types, adding a PAGMBannerSize, and then calls the adapter. On success the ad is stored in
 * bannerAd before notifyAdLoaded is called, and release later calls onDestroy on it.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge.ads;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.base.AdError2;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.BannerSlot;
import com.bytedance.sdk.openadsdk.mediation.config.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.Map;

/**
 * 类说明: 横幅
 */
public class BannerAdAdapter extends AdSettings2 {

    /**
     * Set by loadAd after the type check; it supplies the banner type and the custom width and
     * height.
     */
    public BannerSlot bannerSlot;

    /**
     * The most recently loaded banner, kept so release can destroy it; null until a load succeeds.
     */
    private PAGMBannerAd bannerAd;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {

        if (adSlot instanceof BannerSlot) {
            bannerSlot = (BannerSlot) adSlot;
        } else {
            notifyAdError(new AdError2("ClassCastException：load ad fail mGMAdSlotBanner is not GMAdSlotBanner"));
            return;
        }
        // The slot's banner type selects a preset size or the slot's custom size; see
        // getBannerSize.
        int bannerType = bannerSlot.getBannerType();
        final int[] bannerSize = getBannerSize(bannerType, bannerSlot);
        Bundle bundle = AdapterManager.buildAdRequestBundle(adType, getPlacementId(), slotConfig.getAdnParams(), localExtra);
        if (!bundle.containsKey("adn_slot_id")) {
            bundle.putString("adn_slot_id", getAdnSlotId());
        }

        // Unlike the app-open path, this bundle gets no max_timeout entry.
        PAGMBannerAdConfiguration configuration = new PAGMBannerAdConfiguration(context, MediationSdk2.getInstance().getAppId(), appInfo != null ? appInfo.getBidResponse() : "",
                bundle, AdapterManager.buildAdapterExtras(adapter, localExtra),
                MediationConfig.getInstance().getPrivacySettings().getChildDirected(), MediationConfig.getInstance().getPrivacySettings().getGdprConsent(), MediationConfig.getInstance().getPrivacySettings().getDoNotSell(), MediationConfig.getInstance().getPrivacySettings().getPaConsent(),
                new PAGMBannerSize(bannerSize[0], bannerSize[1]),
                AdapterManager.getMuteStatus(localExtra));

        adapter.loadBannerAd(configuration, new PAGMAdLoadCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoaded((PAGMBannerAd) o);
            }

            public void handleLoaded(PAGMBannerAd ad) {
                // The ad is stored before listeners are notified, so a listener that calls release
                // straight away still finds it to destroy.
                bannerAd = ad;
                notifyAdLoaded(new AdWrapper(ad));
            }

            @Override
            public void onFailure(PAGMErrorModel errorModel) {
                notifyAdError(new AdError2(errorModel.getErrorCode(), errorModel.getErrorMessage()));
            }
        });

    }

    /**
     * Returns {width, height}. Types 1 to 5 are fixed presets: 320x50, 320x100, 300x250, 468x60
     * and 728x90. Type 6 uses the slot's own width and height when both are positive. Any other
     * value, including 0 and negative numbers, gives 320x50.
     */
    public final int[] getBannerSize(int bannerType, BannerSlot bannerSlot) {
        int[] bannerSize;
        switch (bannerType) {
            case 1:
                bannerSize = new int[]{320, 50};
                break;
            case 2:
                bannerSize = new int[]{320, 100};
                break;
            case 3:
                bannerSize = new int[]{300, 250};
                break;
            case 4:
                bannerSize = new int[]{468, 60};
                break;
            case 5:
                bannerSize = new int[]{728, 90};
                break;
            case 6:
                // custom size from the slot; falls back to the default when unset
                if (bannerSlot.getWidth() > 0 && bannerSlot.getHeight() > 0) {
                    bannerSize = new int[]{bannerSlot.getWidth(), bannerSlot.getHeight()};
                    break;
                }
            // Reached by unknown types and by case 6 falling through. For example, type 6 with
            // width 300 and height 0 fails the check and ends up as 320x50.
            default:
                bannerSize = new int[]{320, 50};
        }
        return bannerSize;
    }

    @Override
    public void release() {
        // The null check matters because release can be called when no load has succeeded.
        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
    }

    /**
     * Asks the adapter for its SDK version. The result is null when there is no adapter or when
     * the call throws, because any Throwable is swallowed.
     */
    @Override
    public String getSdkVersion() {
        String version = null;
        if (null != adapter) {
            try {
                version = adapter.getSDKVersionInfo();
            } catch (Throwable e) {
            }
        }
        return version;
    }

}
