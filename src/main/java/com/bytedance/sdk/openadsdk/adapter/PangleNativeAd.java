/*
 * Wraps a Pangle native feed ad as a mediation PAGMNativeAd. loadAd builds a request from the
 * configuration's server parameters and bid response and asks a native loader for the ad. On
 * success it copies the creative's text, icon URL, media, logo and media type into the inherited
 * fields, then reports success to loadCallback. The loaded ad stays in nativeAd, which
 * registerViewForInteraction, getMediaExtraInfo and getReqId read later, so a load must succeed
 * before views are registered.
 */
package com.bytedance.sdk.openadsdk.adapter;

import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.loader.AdLoaderProvider;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGViewBinder;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;

import java.util.List;
import java.util.Map;

/**
 * Pangle 内部封装的信息流 Ad 对象类
 */
public class PangleNativeAd extends PAGMNativeAd {
    /**
     * Receives the load outcome: onFailure with the loader's code and message, or onSuccess with
     * this wrapper after binding.
     */
    private final PAGMAdLoadCallback<PAGMNativeAd> loadCallback;
    /**
     * Null until the loader's onAdLoaded runs; the null checks in the getters cover calls made
     * before that.
     */
    private PAGNativeAd nativeAd;
    private final PAGMNativeAdConfiguration adConfiguration;

    public PangleNativeAd(PAGMNativeAdConfiguration adConfiguration,
                          PAGMAdLoadCallback<PAGMNativeAd> loadCallback) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
    }

    public void loadAd() {
        AdLoaderProvider adLoaderProvider = new AdLoaderProvider();
        Bundle serverParameters = adConfiguration.getServerParameters();
        // Bundle.getString yields null when the "adn_slot_id" key is absent, and that value is
        // passed to the loader as is.
        String slotId = serverParameters.getString("adn_slot_id");

        String bidResponse = adConfiguration.getBidResponse();

        PAGNativeRequest request = new PAGNativeRequest();
        request.setAdString(bidResponse);
        PangleMediationAdapter.addExtra(request, serverParameters);

        adLoaderProvider.createNativeAdLoader().loadAd(slotId, request, new PAGNativeAdLoadListener() {
            @Override
            public void onAdLoaded(Object o) {
                bindNativeAd((PAGNativeAd) o);
            }

            @Override
            public void onError(int i, String s) {
                loadCallback.onFailure(new PAGMErrorModel(i, s));
            }

            // Order matters: fields are bound and the price recorded before onSuccess, so the
            // wrapper is already filled when the host is notified.
            public void bindNativeAd(PAGNativeAd ad){
                PangleNativeAd.this.bindNativeAd(ad);
                PangleAdapterUtil.setCpmAfterAdLoaded(ad, PangleNativeAd.this, adConfiguration);
                loadCallback.onSuccess(PangleNativeAd.this);
            }
        });
    }

    /**
     * A missing icon becomes an empty URL rather than null; the other values pass through
     * unchanged.
     */
    private void bindNativeAd(PAGNativeAd ad) {
        nativeAd = ad;

        PAGNativeAdData adData = ad.getNativeAdData();

        setTitle(adData.getTitle());
        setAdDescription(adData.getDescription());
        setActionText(adData.getButtonText());

        String iconUrl = "";
        if(adData.getIcon() != null) {
            iconUrl = adData.getIcon().getImageUrl();
        }
        setIconUrl(iconUrl);

        setMediaView(adData.getMediaView());
        setAdLogoView(adData.getAdLogoView());
        // True only for the video media type; any other value, including null, gives false.
        setMediaTypeIsVideo(adData.getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo);
    }

    /**
     * Requires a successful load, since nativeAd is set only in bindNativeAd. The container and
     * dislike view are repackaged into a Pangle PAGViewBinder. Each interaction event is forwarded
     * to pagmNativeAdCallback when one is set and is dropped otherwise.
     */
    @Override
    public void registerViewForInteraction(PAGMViewBinder viewBinder, List<View> clickableViews) {
        nativeAd.registerViewForInteraction(new PAGViewBinder.Builder(viewBinder.getContainerViewGroup())
                        .dislikeView(viewBinder.getDislikeView())
                        .build(),
                clickableViews,
                new PAGNativeAdInteractionCallback() {
                    @Override
                    public void onAdShowed() {
                        if (pagmNativeAdCallback != null) {
                            pagmNativeAdCallback.onAdShowed();
                            // Every show is followed at once by a revenue report with a null
                            // argument.
                            pagmNativeAdCallback.onAdReturnRevenue(null);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (pagmNativeAdCallback != null) {
                            pagmNativeAdCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        if (pagmNativeAdCallback != null) {
                            pagmNativeAdCallback.onAdDismissed();
                        }
                    }
                }
        );
    }


    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (nativeAd != null) {
            return nativeAd.getMediaExtraInfo();
        } else {
            return super.getMediaExtraInfo();
        }
    }

    /**
     * Returns the "request_id" entry of the ad's extra info. It returns an empty string when no ad
     * is loaded, when the map or key is missing, or when anything throws, such as a non-String
     * value failing the cast.
     */
    @Override
    public String getReqId() {
        try {
            if (nativeAd != null) {
                Map<String, Object> mediaExtraData = nativeAd.getMediaExtraInfo();
                if (mediaExtraData != null && mediaExtraData.containsKey("request_id")) {
                    return (String) mediaExtraData.get("request_id");
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

}
