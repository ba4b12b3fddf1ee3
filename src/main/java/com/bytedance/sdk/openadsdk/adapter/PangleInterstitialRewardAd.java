/*
 * Serves a rewarded video through the interstitial side of the mediation contract, reached when
 * the interstitial load is routed here by sub ad type. loadAd sends the bid response and mediation
 * extras to the reward loader and keeps the returned ad. showAd must follow a successful load,
 * because it sets a listener on that ad and then shows it. Only show, click and dismiss events are
 * passed on to pagmInterstitialAdCallback. Reward success and reward failure events are received
 * but not forwarded.
 */
package com.bytedance.sdk.openadsdk.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TA.QF;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;

import java.util.Map;

/**
 * Pangle 插屏激励视频广告适配器
 * 
 * 功能说明：
 * 1. 加载和管理 PAGRewardedAd 激励视频广告
 * 2. 与 PAGMInterstitialAd 进行适配
 * 3. 提供激励视频广告的标准化接口
 * 
 * 主要职责：
 * - 处理激励视频广告的加载和展示
 * - 提供广告信息（媒体数据、请求 ID 等）
 * - 应对广告事件（展示、点击、关闭）
 */
public class PangleInterstitialRewardAd extends PAGMInterstitialAd{
    private final PAGMInterstitialAdConfiguration configuration;
    private final PAGMAdLoadCallback<PAGMInterstitialAd> loadCallback;
    /**
     * Null until a load succeeds; getMediaExtraInfo, getReqId and isAdnPreload check it before
     * use.
     */
    private PAGRewardedAd  rewardedAd;


    public PangleInterstitialRewardAd(PAGMInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                      PAGMAdLoadCallback<PAGMInterstitialAd> mediationAdLoadCallback) {
        configuration = mediationInterstitialAdConfiguration;
        loadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        QF provider = new QF();
        Bundle serverParameters = configuration.getServerParameters();
        // Names the slot passed to the reward loader. A missing key makes the Bundle return null.
        String slotID = serverParameters.getString("adn_slot_id");
        String adm = configuration.getBidResponse();

        PAGRewardedRequest request = new PAGRewardedRequest();
        request.setAdString(adm);
        PangleMediationAdapter.addExtra(request, serverParameters);


        // Uses the reward loader rather than the interstitial one. The loaded object is therefore
        // a PAGRewardedAd, even though this object is handed to the mediation layer as a
        // PAGMInterstitialAd.
        provider.createRewardAdLoader().loadAd(slotID, request, new PAGRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(Object object) {
                handleLoadedAd((PAGRewardedAd) object);
            }

            @Override
            public void onError(int code, String message) {
                loadCallback.onFailure(new PAGMErrorModel(code, message));
            }

            public void handleLoadedAd(PAGRewardedAd ad) {
                // Stored before onSuccess, so showAd and the info getters have the ad by the time
                // the mediation layer is told the load succeeded.
                rewardedAd = ad;
                PangleAdapterUtil.setCpmAfterAdLoaded(ad,PangleInterstitialRewardAd.this,configuration);
                loadCallback.onSuccess(PangleInterstitialRewardAd.this);
            }
        });

    }

    @Override
    public void showAd(Activity activity, Map<String, Object> localExtra) {
        // A new listener is set on every call, immediately before show, so events from this
        // showing reach the current pagmInterstitialAdCallback.
        rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public void onAdShowed() {
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdShowed();
                    // Revenue is reported after each show with a null argument, and only when a
                    // callback is set.
                    pagmInterstitialAdCallback.onAdReturnRevenue(null);
                }
            }

            @Override
            public void onAdClicked() {
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdDismissed();
                }
            }

            // Reward results arrive here and in onUserEarnedRewardFail but are not passed to the
            // mediation callback.
            @Override
            public void onUserEarnedReward(PAGRewardItem pagRewardItem) {

            }

            @Override
            public void onUserEarnedRewardFail(int i, String s) {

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
     * 获取唯一请求ID
     */
    @Override
    public String getReqId() {
        // Returns the request_id entry, or an empty string when there is no ad, no map or no key,
        // or when any exception occurs.
        try {
            if (rewardedAd != null) {
                Map<String, Object> mediaExtraInfo = rewardedAd.getMediaExtraInfo();
                if (mediaExtraInfo != null && mediaExtraInfo.containsKey("request_id")) {
                    return (String) mediaExtraInfo.get("request_id");

                }
            }
        } catch (Throwable throwable) {
        }
        return "";
    }

    @Override
    public boolean isAdnPreload() {
        // Reads is_cache as a Boolean. A missing ad, map or key, or any exception such as a failed
        // cast, returns false.
        try {
            if (rewardedAd != null) {
                Map<String, Object> mediaExtraInfo = rewardedAd.getMediaExtraInfo();
                if (mediaExtraInfo != null && mediaExtraInfo.containsKey("is_cache")) {
                    return (Boolean) mediaExtraInfo.get("is_cache");

                }
            }
        } catch (Throwable ignored) {

        }
        return false;
    }
}
