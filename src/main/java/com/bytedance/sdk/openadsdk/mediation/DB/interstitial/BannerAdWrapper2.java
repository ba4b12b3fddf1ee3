/*
 * Shows one mediated banner ad and forwards its events. showBannerView takes the best loaded
 * AdInstance from the base wrapper and checks that it is a banner. It then reports the show start,
 * installs a callback that forwards adapter events both to EventReporter and to the publisher
 * listener, and returns the adapter's banner view. The bannerAd field keeps the banner most
 * recently shown, so release can destroy it and detach its callback. release has an effect only
 * after a show call has got past the type check and made that assignment.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.interstitial;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.ads.wrapper.BaseAdWrapper;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.loader.RevenueTracker;
import com.bytedance.sdk.openadsdk.mediation.preload.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.error.AdError;
import com.bytedance.sdk.openadsdk.mediation.service.stats.ShowStats;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdCallback;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 横幅广告包装类
 * 
 * <p>管理聚合横幅广告的展示和生命周期
 */
public class BannerAdWrapper2 extends BaseAdWrapper {

    /**
     * Shared with the creator of this wrapper: it receives the bid info when a banner is shown,
     * and price extras when the adapter reports revenue.
     */
    private final RevenueTracker revenueTracker;
    private PAGMBannerAd bannerAd;
    

    public BannerAdWrapper2(PAGBannerRequest mRequest, String placementId, RevenueTracker revenueTracker) {
        // The base class exposes this request info as adSlot, which every report and ShowStats
        // call below uses.
        super(new AdLoader(), new AdRequestInfo(mRequest, placementId, 1));
        this.revenueTracker = revenueTracker;
    }

    
    /**
     * 展示横幅广告
     */
    public View showBannerView(PAGBannerAdInteractionCallback adInteractionListener) {
        // A null result means nothing is ready to show. Only the listener hears about it, with
        // code 40052; EventReporter gets no report on this path.
        AdInstance instance = pollBestAd();
        if (instance == null) {
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowFailed(new PAGErrorModel(40052, AdError.getErrorMessage(40052)));
            }
            return null;
        }
        PAGMBaseAd ad = instance.getAd();
        // A loaded ad of another type is reported with a null list and code 41009, and the same
        // code goes to the listener.
        if (!(ad instanceof PAGMBannerAd)) {
            EventReporter.reportAdsShowFailed((List) null, adSlot, new AdError(41009, "advertising failed, wrong ad type"));
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowFailed(new PAGErrorModel(41009, "advertising failed, wrong ad type"));
            }
            return null;
        }
        
        // Reached only once the instance has passed both checks above.
        AdShowTracker.getInstance().removeAd(instance);
        EventReporter.reportShowStart(instance, adSlot, false);

        bannerAd = (PAGMBannerAd) ad;

        // Each call installs a new callback that captures this instance and listener, so the
        // duplicate-detection flags start fresh for every shown banner.
        bannerAd.pagmBannerAdCallback = new PAGMBannerAdCallback() {
            private final AtomicBoolean showCalled = new AtomicBoolean(false);
            private final AtomicBoolean clickCalled = new AtomicBoolean(false);

            @Override
            public void onAdShowed() {
                // The instance is marked shown on every show callback, before the duplicate check.
                instance.setShown(true);
                // Only the first show is reported as new, updates ShowStats and notifies the
                // listener. Later shows are reported with the repeat flag set to true and are not
                // passed to the listener.
                if (showCalled.compareAndSet(false, true)) {
                    EventReporter.reportShow(instance, adSlot, false);

                    ShowStats.getInstance().onShow(adSlot.getSlotId());
                    ShowStats.getInstance().onShowReport(adSlot.getSlotId());
                    
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdShowed();
                    }
                } else {
                    EventReporter.reportShow(instance, adSlot, true);
                }
            }

            @Override
            public void onAdClicked() {
                // The first click is reported as new and later ones as repeats. Unlike shows,
                // every click still reaches the listener.
                if (clickCalled.compareAndSet(false, true)) {
                    EventReporter.reportClick(instance, adSlot, false);
                } else {
                    EventReporter.reportClick(instance, adSlot, true);
                }

                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                
                if (adInteractionListener != null) {
                    adInteractionListener.onAdDismissed();
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel errorModel) {
                
                // The adapter error keeps its code and message for both the report and the
                // listener.
                EventReporter.reportShowFailed(instance, adSlot,  new AdError(errorModel.getErrorCode(), errorModel.getErrorMessage()));

                if (adInteractionListener != null) {
                    adInteractionListener.onAdShowFailed(new PAGErrorModel(errorModel.getErrorCode(), errorModel.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> data) {
                // The extras are stored before the listener asks for getShowEcpm, so the value it
                // gets reflects this revenue event.
                revenueTracker.setPriceExtras(data);

                if (adInteractionListener != null) {
                    adInteractionListener.onAdReturnRevenue(revenueTracker.getShowEcpm());
                }
            }
        };
        
        // The bid info is recorded before the adapter is asked for its view.
        revenueTracker.setBidInfo(instance);

        View view = null;
        // Anything the adapter throws is reported as 41011 and the method returns null; the
        // listener gets no show-failed call on this path.
        try {
            view = bannerAd.getBannerView();
        } catch (Throwable e) {
            EventReporter.reportShowFailed(instance, adSlot, new AdError(41011, AdError.getErrorMessage(41011)));
        }
        return view;
    }

    public AdRequestInfo getAdSlot() {
        return adSlot;
    }

    @Override
    public void release() {
        // Does nothing if no banner has reached the assignment in showBannerView.
        if (bannerAd == null) {
            return;
        }
        try {
            // If onDestroy throws, the next line is skipped and the callback stays attached.
            bannerAd.onDestroy();
            bannerAd.pagmBannerAdCallback = null;
        } catch (Throwable e) {
            TestToolLog.isDebugEnabled();
        }
    }
}
