/*
 * Adapts a mediated banner to the PAGBannerAd API by delegating to a BannerController. loadAd
 * waits for mediation init, refuses blocked regions, then creates the controller and loads its
 * waterfall, reporting the outcome on the main thread. getBannerView installs an internal callback
 * that forwards banner events to both the app's listener and its callback. It returns the
 * controller's view only on the first call; later calls report a repeated display and get an empty
 * View. Readiness, revenue and extras all come from the controller, so loadAd must have created
 * it, and destroy releases it.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.interstitial;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.request.MediationInitCallback;
import com.bytedance.sdk.openadsdk.mediation.banner2.BannerController;
import com.bytedance.sdk.openadsdk.mediation.bidding.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.core.init.MediationInitManager;
import com.bytedance.sdk.openadsdk.mediation.core.init.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.global.MediationSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdWrapper extends PAGBannerAd {

    private PAGBannerAdInteractionListener interactionListener;
    private PAGBannerAdInteractionCallback interactionCallback;

    /**
     * Set by the first getBannerView call and never reset, so the controller's view is handed out
     * at most once per wrapper.
     */
    private final AtomicBoolean isShowing = new AtomicBoolean(false);

    /**
     * Null until loadAd passes the region check, and null again after destroy.
     */
    private BannerController bannerAd;

    public void loadAd(final PAGBannerRequest pagBannerRequest, final String slotId, final PAGBannerAdLoadListener listener) {
        MediationInitManager.getInstance().runWhenReady(new MediationInitCallback() {
            @Override
            public void execute() {
                // A blocked region returns before the controller is created, so the controller
                // stays null.
                if (SettingsManager.getInstance().getService().isBlockedRegion()) {
                    MediationExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(41007, "Pangle Mediation can't serve ad requests from current region");
                            }
                        }
                    });
                    return;
                }

                bannerAd = new BannerController(pagBannerRequest, slotId);
                // Both load outcomes are posted to the main thread. With a null listener they are
                // dropped.
                bannerAd.loadWaterfall(new AdLoader2.AdLoaderCallback() {
                    @Override
                    public void onError(final AdError2 error2) {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(error2.code, error2.message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoaded(BannerAdWrapper.this);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void win(Double aDouble) {

    }

    @Override
    public void loss(Double aDouble, String s, String s1) {

    }

    @Override
    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(PAGBannerAdInteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public View getBannerView() {
        // The internal callback is installed on every call, before the repeat check, so events
        // keep being forwarded even on a refused call.
        bannerAd.setInteractionCallback(internalCallback);

        if (!isShowing.compareAndSet(false, true)) {
            // A repeated call logs a will-show event and a 41008 show failure, and only the
            // callback is notified.
            EventReporter.reportMediaWillShow(bannerAd.getSlotConfig());
            EventReporter.reportMediaShowFail((List) null, bannerAd.getSlotConfig(), new AdError2(41008, "Please do not call ad display repeatedly"));
            if (interactionCallback != null) {
                PAGErrorModel model = new PAGErrorModel(41008, "Please do not call ad display repeatedly");
                interactionCallback.onAdShowFailed(model);
            }
            // An empty View built from the SDK context is returned so the caller still receives a
            // non-null view.
            return new View(MediationSdk.getContext());
        }

        return bannerAd.getBannerView();
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null before loading and after destroy.
        return bannerAd != null ? bannerAd.getExtraInfo() : null;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> extras = getMediaExtraInfo();
        if (extras != null) {
            return extras.get(key);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return bannerAd != null && bannerAd.isReady();
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        return bannerAd.getRevenueInfo();
    }

    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Clearing the field makes later extras lookups return null.
        bannerAd = null;
    }

    /**
     * Forwards controller events to the app. Shows, clicks and dismissals go to both listener and
     * callback, while show failures and revenue go to the callback only. A failure is passed on as
     * a new PAGErrorModel with the same code and message.
     */
    private final PAGBannerAdInteractionCallback internalCallback = new PAGBannerAdInteractionCallback() {
        @Override
        public void onAdShowed() {
            if (interactionListener != null) {
                interactionListener.onAdShowed();
            }
            if (interactionCallback != null) {
                interactionCallback.onAdShowed();
            }
        }

        @Override
        public void onAdClicked() {
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
            if (interactionCallback != null) {
                interactionCallback.onAdClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            if (interactionListener != null) {
                interactionListener.onAdDismissed();
            }
            if (interactionCallback != null) {
                interactionCallback.onAdDismissed();
            }
        }

        @Override
        public void onAdShowFailed(PAGErrorModel pagErrorModel) {
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(new PAGErrorModel(pagErrorModel.getErrorCode(), pagErrorModel.getErrorMessage()));
            }
        }

        @Override
        public void onAdReturnRevenue(PAGAdEcpmInfo pagAdEcpmInfo) {
            if (interactionCallback != null) {
                interactionCallback.onAdReturnRevenue(pagAdEcpmInfo);
            }
        }
    };
}
