/*
 * Wraps a mediated interstitial behind the PAGInterstitialAd API, loading through AdLoader2 and
 * showing through the adapter ad that the loader picked. loadAd waits for AdInitializer, stops
 * early if the config blocks the region, then builds the request info and loader and posts the
 * load result to the listener on the main thread. show runs at most once per instance. It installs
 * a PAGMInterstitialAdCallback on the adapter ad that relays show, click, dismiss, failure and
 * revenue events to the app's listener and callback and to the event reporters, then calls the
 * adapter's showAd. show reads adLoader and adRequest, which are only assigned inside loadAd's
 * init callback, so loadAd must get that far first.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.DB.load.adtype.InterstitialAdLoader2;
import com.bytedance.sdk.openadsdk.mediation.DB.load.core.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.DB.init.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.DB.init.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.DB.tracker.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.DB.tracker.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.DB.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.DB.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.DB.model.AdRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.monitor.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdCallback;
import com.bytedance.sdk.openadsdk.mediation.DB.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.DB.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.common.callback.MediationInitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance serves one load and one show. The three AtomicBoolean flags carry show and click
 * state across the adapter callbacks for the life of the object.
 */
public class MediationInterstitialAd extends PAGInterstitialAd {
    /**
     * Stays null until loadAd's init succeeds and the region check passes, which is why isReady
     * and getMediaExtraInfo test it for null.
     */
    private AdLoader2 adLoader;
    private PAGInterstitialAdInteractionListener interactionListener;
    private PAGInterstitialAdInteractionCallback interactionCallback;
    /**
     * Shared by every reporting call in show and its adapter callback; slot ids for
     * AdEventReporter come from here.
     */
    private AdRequestInfo adRequest;
    /**
     * Created lazily by whichever runs first: onAdReturnRevenue, show or getPAGRevenueInfo. Each
     * builds it from the current adLoader.
     */
    private AdRevenueInfo revenueInfo;

    /**
     * Flipped once by the first show call; any later show takes the repeat-display error path.
     */
    private final AtomicBoolean showCalled = new AtomicBoolean(false);
    /**
     * Deduplicates onAdShowed, so only the first one is forwarded to the app.
     */
    private final AtomicBoolean shown = new AtomicBoolean(false);
    /**
     * Only marks whether a click is the first one for reporting; clicks are never suppressed.
     */
    private final AtomicBoolean clicked = new AtomicBoolean(false);

    public void loadAd(PAGInterstitialRequest adRequest, String slotId,
                       PAGInterstitialAdLoadListener listener) {
        AdInitializer.getInstance().initialize(new MediationInitCallback() {
            @Override
            public void onInitSuccess() {
                // A blocked region reports 41007 and returns before any request or loader is
                // built, so adLoader stays null and isReady keeps returning false.
                if (AdConfig.getInstance().getConfig().isRegionBlocked()) {
                    MediationExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(41007,
                                        "Pangle Mediation can't serve ad requests from current region");
                            }
                        }
                    });
                    return;
                }
                MediationInterstitialAd.this.adRequest =
                        new AdRequestInfo(adRequest, slotId, 8);
                MediationInterstitialAd.this.adLoader =
                        new AdLoader2(new InterstitialAdLoader2(), MediationInterstitialAd.this.adRequest);

                // Both loader outcomes are posted to the main thread, so the app's listener runs
                // there whatever thread the loader reports on.
                MediationInterstitialAd.this.adLoader.load(new AdLoader2.AdLoaderCallback() {
                    @Override
                    public void onLoadFailed(final AdError2 error) {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(error.code, error.message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadSuccess() {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // Hands over this wrapper rather than the adapter ad, so the
                                    // app's later show call goes through the one-time guard below.
                                    listener.onAdLoaded(MediationInterstitialAd.this);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public void show(Activity activity) {
        this.show(activity, null);
    }

    @Override
    public void show(Activity activity, Map<String, Object> mediaExtras) {
        // An ad instance may only be shown once
        if (!showCalled.compareAndSet(false, true)) {
            // A repeat call reports will-show and then show-fail with no instance list. Only the
            // interaction callback hears about it, because the listener interface has no failure
            // method here.
            AdError2 error = new AdError2(41008,
                    "Please do not call ad display repeatedly");
            EventReporter.reportMediaWillShow(adRequest);
            EventReporter.reportMediaShowFail((List) null, adRequest, error);
            if (interactionCallback != null) {
                PAGErrorModel model = new PAGErrorModel(41008,
                        "Please do not call ad display repeatedly");
                interactionCallback.onAdShowFailed(model);
            }
            return;
        }

        // adLoader must already be set by loadAd, because it is dereferenced without a null check.
        final AdInstance adInstance = adLoader.getAdInstance();
        // Nothing is reported to EventReporter on this path; only the callback gets code 40052.
        if (adInstance == null) {
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(new PAGErrorModel(40052,
                        AdError2.getErrorMessage(40052)));
            }
            return;
        }

        final PAGMBaseAd adapterAd = adInstance.getAd();
        if (adapterAd instanceof PAGMInterstitialAd) {
            // Extras are stored on the instance before it is recorded as shown, so the trackers
            // and reports see them.
            adInstance.setMediaExtras(mediaExtras);
            AdShowTracker.getInstance().recordShow(adInstance);
            EventReporter.reportMediaShow(adInstance, adRequest, false);
            final PAGMInterstitialAd interstitialAd = (PAGMInterstitialAd) adapterAd;
            // The callback is assigned before showAd runs, so events that the adapter fires during
            // showAd still reach this relay.
            interstitialAd.pagmInterstitialAdCallback = new PAGMInterstitialAdCallback() {
                @Override
                public void onAdShowed() {
                    // Marked shown on every call, including duplicates; only the flag below
                    // decides whether to forward.
                    adInstance.setShown(true);
                    // Only the first onAdShowed reports success and notifies the listener and
                    // callback. Later calls are just reported with the repeat flag set to true.
                    if (shown.compareAndSet(false, true)) {
                        //上报展示成功
                        EventReporter.reportMediaShowListen(adInstance, adRequest, false);
                        // reportShowStart is also sent just before showAd, so a successful show
                        // sends it twice.
                        AdEventReporter.getInstance().reportShowStart(adRequest.getSlotId());
                        AdEventReporter.getInstance().reportAdShown(adRequest.getSlotId());
                        AdShowTracker.getInstance().recordShowed(adInstance);
                        if (null != interactionListener) {
                            interactionListener.onAdShowed();
                        }

                        if (null != interactionCallback) {
                            interactionCallback.onAdShowed();
                        }

                    } else {
                        //重复调用onAdshowed
                        EventReporter.reportMediaShowListen(adInstance, adRequest, true);
                    }
                }

                @Override
                public void onAdClicked() {
                    // The flag only picks the repeat flag for reporting. For example, a second
                    // click reports true, yet the listener and callback still fire on every click.
                    if (clicked.compareAndSet(false, true)) {
                        EventReporter.reportMediaClickListen(adInstance, adRequest, false);
                    } else {
                        EventReporter.reportMediaClickListen(adInstance, adRequest, true);
                    }
                    if (interactionListener != null) {
                        interactionListener.onAdClicked();
                    }

                    if (interactionCallback != null) {
                        interactionCallback.onAdClicked();
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Dismissals are not deduplicated. The dismiss tracker records after the app
                    // has been notified.
                    if (interactionListener != null) {
                        interactionListener.onAdDismissed();
                    }

                    if (interactionCallback != null) {
                        interactionCallback.onAdDismissed();
                    }
                    AdDismissTracker.getInstance().recordDismiss(adInstance);
                }

                @Override
                public void onAdShowFailed(PAGMErrorModel errorModel) {
                    // The adapter's error code and message are copied into a PAGErrorModel; the
                    // listener gets no failure event.
                    if (interactionCallback != null) {
                        PAGErrorModel model = new PAGErrorModel(errorModel.getErrorCode(), errorModel.getErrorMessage());
                        interactionCallback.onAdShowFailed(model);
                    }
                }

                @Override
                public void onAdReturnRevenue(HashMap<String, String> info) {
                    // Needed because revenue can arrive before the instance is seeded below, for
                    // example while showAd is still running.
                    if (revenueInfo == null) {
                        revenueInfo = new AdRevenueInfo(adLoader, "Interstitial");
                    }
                    // Merged from the adapter's map first, so the eCPM passed to the callback
                    // reflects this report.
                    revenueInfo.update(info);
                    if (interactionCallback != null) {
                        interactionCallback.onAdReturnRevenue(revenueInfo.getShowEcpm());
                    }
                }
            };
            if (revenueInfo == null) {
                revenueInfo = new AdRevenueInfo(adLoader, "Interstitial");
            }
            // Seeded from the chosen instance before showing, so getPAGRevenueInfo describes the
            // ad actually displayed.
            revenueInfo.update(adInstance);
            AdEventReporter.getInstance().reportShowStart(adRequest.getSlotId());
            // Catching Throwable turns any adapter exception into a 41011 report and callback
            // failure instead of letting it propagate to the app.
            try {
                interstitialAd.showAd(activity, mediaExtras);
            } catch (Throwable e) {
                EventReporter.reportMediaShowFailListen(adInstance, adRequest,
                        new AdError2(41011, AdError2.getErrorMessage(41011)));
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(new PAGErrorModel(41011,
                            AdError2.getErrorMessage(41011)));
                }
            }
            // Reached whether showAd returned or threw, so the dismiss tracker always gets a
            // show-end record for this instance.
            AdDismissTracker.getInstance().recordShowEnd(adInstance);

        } else {
            // Reached when the loaded instance is not an interstitial adapter ad; reported with no
            // instance list, and only the callback is told.
            AdError2 error = new AdError2(41009,
                    "advertising failed, wrong ad type");
            EventReporter.reportMediaShowFail((List) null, adRequest, error);
            if (interactionCallback != null) {
                PAGErrorModel model = new PAGErrorModel(41009,
                        "advertising failed, wrong ad type");
                interactionCallback.onAdShowFailed(model);
            }
        }
    }

    /**
     * Bidding results are accepted but ignored by this class.
     */
    @Override
    public void loss(Double option, String s, String s1) {

    }

    @Override
    public void win(Double option) {

    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Before loadAd has built the loader, this returns null, and getExtraInfo then returns
        // null for every key.
        if (adLoader != null) {
            return adLoader.getMediaExtraInfo();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(final String key) {
        Map<String, Object> extra = getMediaExtraInfo();
        if (extra != null) {
            return extra.get(key);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // False both before loading and after a region block, since adLoader is still null in both
        // cases.
        return adLoader != null && adLoader.isAdReady();
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        // If called before loadAd has built the loader, the revenue info is created with a null
        // adLoader and kept for later calls.
        if (revenueInfo == null) {
            revenueInfo = new AdRevenueInfo(adLoader, "Interstitial");
        }
        return revenueInfo;
    }
}
