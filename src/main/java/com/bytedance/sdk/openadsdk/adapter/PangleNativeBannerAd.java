/*
 * Loads a Pangle native ad and presents it as a banner for the mediation layer. loadAd first
 * resolves a supported banner size and fails with code 101 when none fits, then requests a native
 * ad using the bid response. On success, bindNativeAd packs the creative and the chosen size into
 * bannerAdInfo. getBannerView later builds a PAGMNativeAdBannerView from that info, registers its
 * subviews as click targets and forwards interaction events to pagmBannerAdCallback. getBannerView
 * therefore depends on both a successful load and the size chosen in loadAd.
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
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdBannerView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pangle 内部封装的 Native 类型 Banner 广告类
 */
public class PangleNativeBannerAd extends PAGMBannerAd {
    private final PAGMAdLoadCallback<PAGMBannerAd> loadCallback;
    private PAGNativeAd nativeAd;
    private final PAGMBannerAdConfiguration adConfiguration;

    /**
     * Set in loadAd before the request is sent and read in bindNativeAd. The bound info therefore
     * always carries a size that passed the null check.
     */
    private PAGMBannerSize bannerSize;
    /**
     * Null until the ad loads; getBannerView needs it set.
     */
    private PAGMNativeAdBannerView.PAGMNativeAdInfo bannerAdInfo;

    public PangleNativeBannerAd(PAGMBannerAdConfiguration adConfiguration,
                          PAGMAdLoadCallback<PAGMBannerAd> loadCallback) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
    }

    public void loadAd() {
        AdLoaderProvider adLoaderProvider = new AdLoaderProvider();
        Bundle serverParameters = adConfiguration.getServerParameters();
        String slotId = serverParameters.getString("adn_slot_id");
        String bidResponse = adConfiguration.getBidResponse();

        // Combines the server parameters, the requested size and PangleBannerAd's size collection;
        // a null result means no usable size.
        bannerSize = PAGMBannerUtils.mappingSize(
                serverParameters, adConfiguration.getPagBannerSize(),
                PangleBannerAd.getBannerSizeCollection());

        // A size failure is reported before any ad request is made, and loading stops there.
        if (bannerSize == null) {
            loadCallback.onFailure(new PAGMErrorModel(101, "Invalid banner size."));
            return;
        }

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

            // Binding and price recording happen before onSuccess, so bannerAdInfo is ready when
            // the host calls getBannerView.
            public void bindNativeAd(PAGNativeAd ad){
                PangleNativeBannerAd.this.bindNativeAd(ad);
                PangleAdapterUtil.setCpmAfterAdLoaded(ad, PangleNativeBannerAd.this, adConfiguration);
                loadCallback.onSuccess(PangleNativeBannerAd.this);
            }

        });
    }

    /**
     * The info is built in one chain; the local variable shadows the field and is stored only at
     * the end. A missing icon becomes an empty URL. Unlike the feed wrapper, the AdChoices view is
     * included, but the media type is not recorded.
     */
    private void bindNativeAd(PAGNativeAd ad) {
        nativeAd = ad;
        PAGNativeAdData adData = ad.getNativeAdData();

        PAGMNativeAdBannerView.PAGMNativeAdInfo bannerAdInfo = new PAGMNativeAdBannerView.PAGMNativeAdInfo()
                .setBannerAdSize(bannerSize)
                .setTitle(adData.getTitle())
                .setAdDescription(adData.getDescription())
                .setActionText(adData.getButtonText())
                .setIconUrl(adData.getIcon() != null? adData.getIcon().getImageUrl() : "")
                .setMediaView(adData.getMediaView())
                .setAdLogoView(adData.getAdLogoView())
                .setAdChoicesView(adData.getAdChoicesView());

        this.bannerAdInfo = bannerAdInfo;
    }

    /**
     * Builds a new view on every call and registers it with nativeAd each time. The close control
     * is switched on in bannerAdInfo before the view is constructed from it.
     */
    @Override
    public View getBannerView() {
        bannerAdInfo.isCloseViewVisible(true);
        PAGMNativeAdBannerView bannerView = new PAGMNativeAdBannerView(bannerAdInfo, adConfiguration.getContext());

        // The click targets are the title, description, call-to-action button, icon and media
        // container; the logo and the banner view itself are not added.
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(bannerView.getTitleTextView());
        clickViews.add(bannerView.getDescriptionTextView());
        clickViews.add(bannerView.getCallToActionButtonView());
        clickViews.add(bannerView.getIconImageView());
        clickViews.add(bannerView.getMediaContentViewGroup());
        // The banner view serves both as the binder's container and as the source of its dislike
        // view.
        nativeAd.registerViewForInteraction(new PAGViewBinder.Builder(bannerView)
                        .dislikeView(bannerView.getDislikeView())
                        .build(),
                clickViews,
                new PAGNativeAdInteractionCallback() {
                    @Override
                    public void onAdShowed() {
                        if (pagmBannerAdCallback != null) {
                            pagmBannerAdCallback.onAdShowed();
                            // Every show is followed at once by a revenue report with a null
                            // argument.
                            pagmBannerAdCallback.onAdReturnRevenue(null);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (pagmBannerAdCallback != null) {
                            pagmBannerAdCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        if (pagmBannerAdCallback != null) {
                            pagmBannerAdCallback.onAdDismissed();
                        }
                    }
                }
        );

        return bannerView;
    }

    /**
     * Before a load there is no Pangle ad, so the base class's info is returned.
     */
    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (nativeAd != null) {
            return nativeAd.getMediaExtraInfo();
        } else {
            return super.getMediaExtraInfo();
        }
    }

    /**
     * Returns the "request_id" string from the loaded ad's extra info. It returns an empty string
     * when there is no ad, when the map or key is missing, or when any error is thrown, including
     * a failed String cast.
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
