/*
 * Wraps a Pangle rewarded ad for the mediation layer. loadAd sends a rewarded request built from
 * the slot id, the bid response and the extra server parameters. On success it stores the returned
 * ad, records its price and reports success. showAd installs a listener that converts Pangle
 * reward items and errors into mediation types and forwards every event to pagmRewardAdCallback,
 * then shows the ad in the given activity. The info getters all read the stored ad's extra info
 * map.
 */
package com.bytedance.sdk.openadsdk.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.loader.AdLoaderProvider;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;

import java.util.Map;

/**
 * Pangle 内部封装的激励 Ad 对象类
 */
public class PangleRewardAd extends PAGMRewardAd {
    private final PAGMAdLoadCallback<PAGMRewardAd> loadCallback;
    /**
     * Set only by the load listener; showAd needs it non-null, while the info getters accept null.
     */
    private PAGRewardedAd rewardedAd;
    private final PAGMRewardAdConfiguration adConfiguration;

    public PangleRewardAd(PAGMRewardAdConfiguration adConfiguration,
                          PAGMAdLoadCallback<PAGMRewardAd> loadCallback) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
    }

    public void loadAd() {
        AdLoaderProvider adLoaderProvider = new AdLoaderProvider();
        Bundle serverParameters = adConfiguration.getServerParameters();
        // Bundle.getString gives null when the "adn_slot_id" key is absent, and that null is
        // passed to the loader unchanged.
        String slotId = serverParameters.getString("adn_slot_id");

        String bidResponse = adConfiguration.getBidResponse();
        PAGRewardedRequest request = new PAGRewardedRequest();
        request.setAdString(bidResponse);
        PangleMediationAdapter.addExtra(request, serverParameters);

        adLoaderProvider.createRewardAdLoader().loadAd(slotId, request, new PAGRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(Object rewardedAd) {
                bindRewardedAd((PAGRewardedAd) rewardedAd);
            }

            @Override
            public void onError(int i, String s) {
                loadCallback.onFailure(new PAGMErrorModel(i, s));
            }

            // The ad is stored before setCpmAfterAdLoaded and onSuccess, so a host that shows the
            // ad as soon as it succeeds finds rewardedAd set.
            public void bindRewardedAd(PAGRewardedAd ad){
                rewardedAd = ad;
                PangleAdapterUtil.setCpmAfterAdLoaded(ad, PangleRewardAd.this, adConfiguration);
                loadCallback.onSuccess(PangleRewardAd.this);
            }
        });

    }

    /**
     * Requires a successful load. The interaction listener is installed before show is called, so
     * it is in place when display starts.
     */
    @Override
    public void showAd(Activity activity, Map<String, Object> map) {
        rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                if (pagmRewardAdCallback != null) {
                    // Only the amount and name are copied from the Pangle reward item into a
                    // PAGMRewardItem.
                    pagmRewardAdCallback.onUserEarnedReward(new PAGMRewardItem(pagRewardItem.getRewardAmount(), pagRewardItem.getRewardName()));
                }
            }

            @Override
            public void onUserEarnedRewardFail(int err, String msg) {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onUserEarnedRewardFail(new PAGMErrorModel(err, msg));
                }
            }

            @Override
            public void onAdShowed() {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdShowed();
                    // Every show is followed at once by a revenue report with a null argument.
                    pagmRewardAdCallback.onAdReturnRevenue(null);
                }
            }

            @Override
            public void onAdClicked() {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdDismissed();
                }
            }
        });

        rewardedAd.show(activity);
    }


    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (rewardedAd != null) {
            return rewardedAd.getMediaExtraInfo();
        } else {
            return super.getMediaExtraInfo();
        }
    }

    /**
     * Returns the "request_id" entry of the ad's extra info. It returns an empty string when there
     * is no ad, when the map or key is missing, or when anything throws during lookup or cast.
     */
    @Override
    public String getReqId() {
        try {
            if (rewardedAd != null) {
                Map<String, Object> mediaExtraData = rewardedAd.getMediaExtraInfo();
                if (mediaExtraData != null && mediaExtraData.containsKey("request_id")) {
                    return (String) mediaExtraData.get("request_id");
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Reads the "is_cache" flag from the ad's extra info. It gives false when there is no ad, map
     * or key. It also gives false when the value is not a Boolean, or is null so that unboxing
     * throws, because the Throwable is caught.
     */
    @Override
    public boolean isAdnPreload() {
        try {
            if (rewardedAd != null) {
                Map<String, Object> mediaExtraData = rewardedAd.getMediaExtraInfo();
                if (mediaExtraData != null && mediaExtraData.containsKey("is_cache")) {
                    return (Boolean) mediaExtraData.get("is_cache");
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Adds nothing to the inherited toString.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
