/*
 * Adapts a mediation-loaded app open ad to the public app open ad type by driving one AdLoader2
 * load and then showing whatever ad instance it produced. loadAd waits for the right readiness
 * gate, and loadAdInternal builds the request and loader and registers the bridge in a static map
 * keyed by its load listener, so findLoadedAd can return it on a synchronous lookup. show consumes
 * that entry, guards against repeat calls with an atomic flag, and installs a callback on the
 * mediated ad. That callback turns network events into event reports and calls on the app's
 * listener and callback. Revenue info is created lazily and shared by the show callbacks and
 * getPAGRevenueInfo.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AppOpenAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.load.controller.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.core.init.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.core.init.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.adconfig.SplashConfigManager;
import com.bytedance.sdk.openadsdk.mediation.core.track.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.core.track.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.sdk.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAdCallback;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.common.callback.MediationInitCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App Open Ad bridge — bridges SDK's PAGAppOpenAd to mediation engine.
 *
 * <p>Loading goes through {@link AdLoader2}; showing hands the loaded
 * {@link PAGMAppOpenAd} to the mediated network and forwards its callbacks.
 */
public class AppOpenAdBridge extends PAGAppOpenAd {

    /**
     * Receives showed, clicked and dismissed events only, while interactionCallback below also
     * gets show failures and revenue; either may be null and every forward checks for that.
     */
    private PAGAppOpenAdInteractionListener interactionListener;
    private PAGAppOpenAdInteractionCallback interactionCallback;
    private PAGAppOpenAdLoadListener loadListener;

    /**
     * Set only once loadAdInternal passes the region check; isReady and getMediaExtraInfo tolerate
     * null, but show and checkReadyAndReport expect it to be set.
     */
    private AdLoader2 adLoader;
    private AdRequestInfo requestInfo;

    /**
     * Revenue info of the shown ad, created lazily.
     */
    private AdRevenueInfo revenueTracker;

    // ==================== Load flow ====================

    /**
     * Trigger ad loading once the mediation SDK is ready.
     */
    public void loadAd(final PAGAppOpenRequest request, final String codeId,
                       final PAGAppOpenAdLoadListener listener) {
        // Picks the readiness gate: with config already loaded it waits on the splash config
        // manager, otherwise on full SDK init; either way loadAdInternal runs from the gate's
        // completion callback.
        if (AdConfig.getInstance().isConfigLoaded()) {
            SplashConfigManager.getInstance().whenReady(new MediationInitCallback() {
                @Override
                public void onInitComplete() {
                    loadAdInternal(request, codeId, listener);
                };
            });
        } else {
            AdInitializer.getInstance().whenReady(new MediationInitCallback() {
                @Override
                public void onInitComplete() {
                    loadAdInternal(request, codeId, listener);
                }
            });
        }
    }

    /**
     * Internal load logic — called after SDK init completes.
     */
    public void loadAdInternal(PAGAppOpenRequest request, String codeId,
                               PAGAppOpenAdLoadListener listener) {
        // Abroad region check — block load early if in blocked region
        if (AdConfig.getInstance()
                .getRegionConfig().isBlockedRegion()) {
            // A blocked region reports error 41007 on the main thread and returns before the
            // listener is stored or the bridge is registered, so findLoadedAd can never find it.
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
        this.loadListener = listener;
        // Registers this bridge under its load listener so findLoadedAd can hand it out; a second
        // load with the same listener replaces the earlier entry.
        loadedAds.put(listener, this);
        // 3 is the app open ad format
        this.requestInfo = new AdRequestInfo(request, codeId,
                3);
        // The loader owns the request lifecycle; the bridge only gets success or failure and later
        // reads the ad instance back from it.
        this.adLoader = new AdLoader2(new AppOpenAdLoader(), requestInfo);
        adLoader.load(new AdLoader2.AdLoaderCallback() {
            @Override
            public void onLoadSuccess() {
                if (loadListener != null) {
                    MediationExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the runnable runs later on the main thread,
                            // after the field could have changed.
                            if (loadListener != null) {
                                loadListener.onAdLoaded(AppOpenAdBridge.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final AdError2 error) {
                if (loadListener != null) {
                    MediationExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (loadListener != null) {
                                loadListener.onError(error.errorCode, error.errorMessage);
                                // Removing the entry on failure keeps findLoadedAd from returning
                                // an ad that will never be ready.
                                loadedAds.remove(loadListener);
                            }
                        }
                    });
                }
            }
        });
    }

    // ==================== Callback registration ====================

    @Override
    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(PAGAppOpenAdInteractionCallback callback) {
        this.interactionCallback = callback;
    }

    // ==================== Show flow ====================

    @Override
    public void show(Activity activity) {
        show(activity, null);
    }

    @Override
    public void show(Activity activity, final Map<String, Object> extras) {

        // Remove from loaded ads — ad is now being consumed by show()
        if (loadListener != null) {
            // Runs before the duplicate check, so even a rejected repeat call clears the registry
            // entry.
            loadedAds.remove(loadListener);
        }

        // ① CAS check — prevent duplicate show
        if (!showStarted.compareAndSet(false, true)) {
            // Second and later show calls report a will-show and a show failure with 41008, and
            // only the interaction callback hears about it because the listener has no failure
            // method.
            EventReporter.reportMediaWillShow(requestInfo);
            EventReporter.reportMediaShowFail(null, requestInfo,
                    new AdError2(41008, "Please do not call ad display repeatedly"));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(41008, "Please do not call ad display repeatedly"));
            }
            return;
        }

        // ② Extract ad from controller (already loaded internally)
        final AdInstance adInstance = adLoader.getAdInstance();
        // No ad in the loader, for example show called after a failed load, gives error 40052
        // without an event report.
        if (adInstance == null) {
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(40052, AdError2.getErrorMessage(40052)));
            }
            return;
        }
        PAGMBaseAd adBase = adInstance.getAd();
        if (!(adBase instanceof PAGMAppOpenAd)) {
            EventReporter.reportMediaShowFail(null, requestInfo,
                    new AdError2(41009, "advertising failed, wrong ad type"));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(41009, "advertising failed, wrong ad type"));
            }
            return;
        }
        // Extras are attached to the instance before show tracking starts and are also passed
        // straight to showAd below.
        adInstance.setExtras(extras);

        // ③ Start show tracking
        AdShowTracker.getInstance().trackShowStart(adInstance);
        EventReporter.reportMediaShow(adInstance, requestInfo, false);

        // The callback is installed before showAd so events the network fires during showAd are
        // not lost.
        PAGMAppOpenAd pagmAppOpenAd = (PAGMAppOpenAd) adBase;

        // ④ Create callback bridge for mediation SDK PAGMAppOpenAd
        pagmAppOpenAd.pagmAppOpenAdCallback = new PAGMAppOpenAdCallback() {
            @Override
            public void onAdShowed() {
                // The instance is marked used on every showed event, but only the first one flips
                // showReported and drives reports, the tracker and app notifications; later ones
                // are logged with the repeat flag true.
                adInstance.setUsed(true);
                if (showReported.compareAndSet(false, true)) {
                    EventReporter.reportMediaShowListen(adInstance, requestInfo, false);
                    AdEventReporter.getInstance().reportAdShown(requestInfo.getAdId());
                    AdEventReporter.getInstance().reportAdShowStat(requestInfo.getAdId());
                    AdShowTracker.getInstance().trackShowed(adInstance);
                    if (interactionListener != null) {
                        interactionListener.onAdShowed();
                    }
                    if (interactionCallback != null) {
                        interactionCallback.onAdShowed();
                    }
                } else {
                    EventReporter.reportMediaShowListen(adInstance, requestInfo, true);
                }
            }

            @Override
            public void onAdClicked() {
                // Every click is forwarded to the app; the flag only decides whether the click
                // report is marked as first or repeat.
                if (clickReported.compareAndSet(false, true)) {
                    EventReporter.reportMediaClickListen(adInstance, requestInfo, false);
                } else {
                    EventReporter.reportMediaClickListen(adInstance, requestInfo, true);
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
                if (interactionListener != null) {
                    interactionListener.onAdDismissed();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdDismissed();
                }
                // Dismiss tracking runs after the app has been notified.
                AdDismissTracker.getInstance().trackDismiss(adInstance);
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel pagmError) {
                // Failures raised by the network after show are reported and passed on with the
                // network's own code and message.
                EventReporter.reportMediaShowFailListen(adInstance, requestInfo,
                        new AdError2(pagmError.getErrorCode(), pagmError.getErrorMessage()));
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(
                            new PAGErrorModel(pagmError.getErrorCode(),
                                    pagmError.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> revenue) {
                // Revenue may arrive before or after step five; lazy creation keeps one shared
                // instance, so getPAGRevenueInfo sees the same updated values.
                if (revenueTracker == null) {
                    revenueTracker = new AdRevenueInfo(adLoader, "AppOpenAd");
                }
                revenueTracker.updateRevenue(revenue);
                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(revenueTracker.getShowEcpm());
                }
            }
        };

        // ⑤ Set ad info for revenue tracking
        if (revenueTracker == null) {
            // Bound before showAd so revenue returned during the show relates to this instance.
            revenueTracker = new AdRevenueInfo(adLoader, "AppOpenAd");
        }
        revenueTracker.bindAd(adInstance);

        // ⑥ Call mediation SDK to show
        try {
            // Any Throwable from the network's show is turned into error 41011 instead of reaching
            // the caller.
            pagmAppOpenAd.showAd(activity, extras);
        } catch (Throwable e) {
            EventReporter.reportMediaShowFailListen(adInstance, requestInfo,
                    new AdError2(41011, AdError2.getErrorMessage(41011)));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(41011, AdError2.getErrorMessage(41011)));
            }
            // Returning here skips the dismiss registration that follows.
            return;
        }

        // ⑦ Register dismiss tracking
        AdDismissTracker.getInstance().register(adInstance);
    }

    // ==================== Public API ====================

    /**
     * Look up a loaded AppOpenAdBridge by listener reference identity.
     * Returns the ready ad, or null if not found or not ready.
     * Also reports sync isReady result.
     */
    public static PAGAppOpenAd findLoadedAd(PAGAppOpenAdLoadListener listener) {
        // A null listener can never match, since loads with a null listener store nothing usable.
        if (listener == null) return null;
        AppOpenAdBridge ad = loadedAds.get(listener);
        if (ad == null) return null;
        // The entry stays in the map when not ready, so a later lookup can still succeed; each
        // lookup with a found entry emits a readiness report.
        if (ad.checkReadyAndReport()) return ad;
        return null;
    }

    @Override
    public void win(Double ecpm) {
    }

    @Override
    public void loss(Double ecpm, String lossReason, String adnId) {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Null before loading has started or when the region check blocked it.
        return adLoader != null ? adLoader.getMediaExtraInfo() : null;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> extraInfo = getMediaExtraInfo();
        return extraInfo != null ? extraInfo.get(key) : null;
    }

    @Override
    public boolean isReady() {
        return adLoader != null && adLoader.isReady();
    }

    /**
     * Internal readiness check for sync load path.
     * Checks readiness and reports sync isReady result.
     */
    public boolean checkReadyAndReport() {
        // Reports the readiness result together with the original request time and ad type on
        // every call, so repeated polling produces repeated reports.
        boolean ready = adLoader.isReady();
        EventReporter.reportSynchronizedGetAd(requestInfo.getRequestTime(),
                requestInfo, ready, requestInfo.getAdType());
        return ready;
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        // Creating here means the app can read revenue info before or without a show; the show
        // path reuses this instance.
        if (revenueTracker == null) {
            revenueTracker = new AdRevenueInfo(adLoader, "AppOpenAd");
        }
        return revenueTracker;
    }

    /**
     * Shared by all bridges; an entry holds a strong reference until show, a failed load or
     * replacement by a later load with the same listener.
     */
    private static final ConcurrentHashMap<PAGAppOpenAdLoadListener, AppOpenAdBridge> loadedAds =
            new ConcurrentHashMap<>();
    /**
     * Per-instance flags that are never reset: a bridge shows at most once and reports its first
     * show and first click once each.
     */
    private final AtomicBoolean showStarted = new AtomicBoolean(false);
    private final AtomicBoolean showReported = new AtomicBoolean(false);
    private final AtomicBoolean clickReported = new AtomicBoolean(false);
}
