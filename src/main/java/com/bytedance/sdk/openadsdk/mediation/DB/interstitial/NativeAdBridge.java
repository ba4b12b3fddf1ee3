/*
 * Adapts a mediation-loaded native ad to the public native ad type, in three steps the caller must
 * take in order. loadAd waits for SDK init, checks the region and runs one AdLoader2 load, posting
 * the result to the main thread. getNativeAdData then takes the first available instance from the
 * loader's queue and caches it with its data wrapper. registerViewForInteraction uses that picked
 * instance: it guards against repeat calls, installs a callback that turns the mediated ad's
 * events into event reports and app callbacks, and hands the converted view binder to the network.
 * Revenue info is created lazily and shared by the callback and getPAGRevenueInfo.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.interstitial;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGViewBinder;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.NativeAdSource;
import com.bytedance.sdk.openadsdk.mediation.core.load.controller.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.core.load.controller.AdQueue;
import com.bytedance.sdk.openadsdk.mediation.core.init.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.core.init.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.core.track.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.NativeAdData;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.common.callback.MediationInitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Native ad (Feed / PAGNativeAd) bridge — bridges SDK's {@link PAGNativeAd}
 * to the mediation controller architecture.
 *
 * <p>Uses {@link AdLoader2} for loading and
 * {@link PAGMNativeAd#registerViewForInteraction} for show; there is no
 * separate showAd() call for native ads.
 *
 * <h3>Expected Flow</h3>
 * <pre>
 *   loadAd()
 *   onAdLoaded()
 *   getNativeAdData()
 *   registerViewForInteraction(binder, clickViews, callback)
 * </pre>
 */
public class NativeAdBridge extends PAGNativeAd {

    /**
     * Assigned on the main init callback path inside loadAd; getNativeAdData dereferences it, so
     * it must follow a load that passed the region check.
     */
    private AdLoader2 adLoader;
    private AdRequestInfo requestInfo;
    /**
     * Kept after registration so unregisterView can reach the mediated ad.
     */
    private PAGMNativeAd nativeAd;
    /**
     * Never reset, so views can be registered only once per bridge, even if the first attempt
     * failed.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);
    private final AtomicBoolean showReported = new AtomicBoolean(false);
    private final AtomicBoolean clickReported = new AtomicBoolean(false);

    /**
     * Revenue info of the shown ad, created lazily.
     */
    private AdRevenueInfo revenueTracker;
    /**
     * Cached by the first getNativeAdData call; later calls return it without touching the queue
     * again.
     */
    private NativeAdData nativeAdData;
    /**
     * Chosen in getNativeAdData; registerViewForInteraction fails with 40052 if it is still null,
     * so data must be fetched first.
     */
    private AdInstance adItem;

    // ==================== Load flow ====================

    public void loadAd(PAGNativeRequest request, String codeId,
                       final PAGNativeAdLoadListener listener) {
        // Unlike the app open bridge, native loads always wait for full SDK init.
        AdInitializer.getInstance().whenReady(new MediationInitCallback() {
            @Override
            public void onInitComplete() {
                // Abroad region check — block load early if in blocked region
                if (AdConfig.getInstance()
                        .getRegionConfig().isBlockedRegion()) {
                    // Blocked regions get error 41007 on the main thread and no loader is created.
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
                // Init complete — set up request info and start loading (5 is the native ad format)
                requestInfo = new AdRequestInfo(request, codeId, 5);
                // 5 marks the native ad format in the request; the native source supplies the ads
                // the loader queues.
                adLoader = new AdLoader2(new NativeAdSource(), requestInfo);
                adLoader.load(new AdLoader2.AdLoaderCallback() {
                    @Override
                    public void onLoadSuccess() {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is a final parameter, so the one null check
                                    // before posting is enough here.
                                    listener.onAdLoaded(NativeAdBridge.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadFailed(final AdError2 error) {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(error.errorCode, error.errorMessage);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    // ==================== Show flow ====================

    @Override
    public void registerViewForInteraction(PAGViewBinder binder, List<View> clickViews,
                                           final PAGNativeAdInteractionCallback interactionCallback) {
        // ① CAS check — prevent duplicate show
        if (!registered.compareAndSet(false, true)) {
            // Repeat registrations report will-show and show-fail and return 41008 to the callback
            // without touching the ad.
            EventReporter.reportMediaWillShow(requestInfo);
            EventReporter.reportMediaShowFail(null, requestInfo,
                    new AdError2(41008, "Please do not call ad display repeatedly"));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(41008, "Please do not call ad display repeatedly"));
            }
            return;
        }

        // ② Use the ad picked in getNativeAdData()
        EventReporter.reportMediaWillShow(requestInfo);
        // Reads the instance picked by getNativeAdData, not the loader, so this path depends on
        // that call having happened.
        final AdInstance adInstance = adItem;
        if (adInstance == null) {
            EventReporter.reportMediaShowFail(null, requestInfo,
                    new AdError2(40052, AdError2.getErrorMessage(40052)));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(40052, AdError2.getErrorMessage(40052)));
            }
            return;
        }
        PAGMBaseAd adBase = adInstance.getAd();
        // A queued instance holding another ad type fails with 41009 rather than being cast.
        if (!(adBase instanceof PAGMNativeAd)) {
            EventReporter.reportMediaShowFail(null, requestInfo,
                    new AdError2(41009, "advertising failed, wrong ad type"));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(41009, "advertising failed, wrong ad type"));
            }
            return;
        }

        // ③ Start show tracking
        AdShowTracker.getInstance().trackShowStart(adInstance);
        EventReporter.reportMediaShow(adInstance, requestInfo, false);

        final PAGMNativeAd pagmNativeAd = (PAGMNativeAd) adBase;
        // Stored before the network call so unregisterView can still reach the ad if registration
        // later throws.
        this.nativeAd = pagmNativeAd;

        // ④ Set callback bridge forwarding the mediated ad's events
        pagmNativeAd.pagmNativeAdCallback = new PAGMNativeAdCallback() {
            @Override
            public void onAdShowed() {
                // Every showed event marks the instance used; only the first drives the reports,
                // the show tracker and the app's onAdShowed, and repeats are logged with the
                // repeat flag true.
                adInstance.setUsed(true);
                if (showReported.compareAndSet(false, true)) {
                    EventReporter.reportMediaShowListen(adInstance, requestInfo, false);
                    AdEventReporter.getInstance().reportAdShown(requestInfo.getAdId());
                    AdEventReporter.getInstance().reportAdShowStat(requestInfo.getAdId());
                    AdShowTracker.getInstance().trackShowed(adInstance);
                    if (interactionCallback != null) {
                        interactionCallback.onAdShowed();
                    }
                } else {
                    EventReporter.reportMediaShowListen(adInstance, requestInfo, true);
                }
            }

            @Override
            public void onAdClicked() {
                // Each click reaches the app; the flag only sets whether the click report is the
                // first or a repeat.
                if (clickReported.compareAndSet(false, true)) {
                    EventReporter.reportMediaClickListen(adInstance, requestInfo, false);
                } else {
                    EventReporter.reportMediaClickListen(adInstance, requestInfo, true);
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                // Dismissal is only forwarded; no dismiss tracker is involved for native ads.
                if (interactionCallback != null) {
                    interactionCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel pagmError) {
                // Network show failures are passed on with their code and message but, unlike the
                // app open bridge, not reported as events.
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(
                            new PAGErrorModel(pagmError.getErrorCode(),
                                    pagmError.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> revenue) {
                // Created lazily so revenue before step five still lands in the instance
                // getPAGRevenueInfo returns.
                if (revenueTracker == null) {
                    revenueTracker = new AdRevenueInfo(adLoader, "Native");
                }
                revenueTracker.updateRevenue(revenue);
                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(revenueTracker.getShowEcpm());
                }
            }
        };

        // ⑤ Set extraInfo for revenue tracking
        if (revenueTracker == null) {
            // Binding links revenue values to the instance that is being shown.
            revenueTracker = new AdRevenueInfo(adLoader, "Native");
        }
        revenueTracker.bindAd(adInstance);

        // Sent at registration time, in addition to the one the first onAdShowed sends.
        AdEventReporter.getInstance().reportAdShown(requestInfo.getAdId());

        // ⑥ Register the views with the mediated native ad
        try {
            // A null app binder converts to null and is passed to the network as is.
            PAGMViewBinder mediationBinder = buildViewBinder(binder);
            nativeAd.registerViewForInteraction(mediationBinder, clickViews);
        } catch (Throwable e) {
            // Any Throwable from binding or registering becomes error 41011; nothing follows, so
            // no return is needed.
            EventReporter.reportMediaShowFailListen(adInstance, requestInfo,
                    new AdError2(41011, AdError2.getErrorMessage(41011)));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(
                        new PAGErrorModel(41011, AdError2.getErrorMessage(41011)));
            }
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup containerView, List<View> clickViews, List<View> creativeView,
                                           View disLikeButtonView, PAGNativeAdInteractionListener listener) {
        // Not supported
    }

    @Override
    public void unregisterView() {
        // Does nothing until registration has reached step four.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public PAGNativeAdData getNativeAdData() {
        if (nativeAdData != null) {
            return nativeAdData;
        }
        // Polls instances and drops each unavailable one until the first available; for example a
        // queue of unavailable A, available B and C leaves only C, with B chosen. If none is
        // available the queue is emptied and adItem stays null.
        AdQueue queue = adLoader.getAdQueue();
        while (queue.size() > 0) {
            AdInstance instance = queue.poll();
            if (instance.isAvailable()) {
                adItem = instance;
                // Marked used as soon as it is picked, before any view is registered.
                adItem.setUsed(true);
                break;
            }
        }
        // Built even when no instance was picked, so the wrapper may hold a null ad.
        nativeAdData = new NativeAdData(MediationSdk.getInstance(), adItem);
        return nativeAdData;
    }

    @Override
    public void win(Double ecpm) {
    }

    @Override
    public void loss(Double ecpm, String lossReason, String adnId) {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Null until loadAd's init callback has created the loader.
        return adLoader != null ? adLoader.getMediaExtraInfo() : null;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> extraInfo = getMediaExtraInfo();
        return extraInfo != null ? extraInfo.get(key) : null;
    }

    @Override
    public boolean isReady() {
        // Reports loader readiness, not whether getNativeAdData has already taken an instance.
        return adLoader != null && adLoader.isReady();
    }

    @Override
    public void showPrivacyActivity() {

    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        if (revenueTracker == null) {
            // Shares the lazily created instance with the show callback, so values read here
            // include later revenue updates.
            revenueTracker = new AdRevenueInfo(adLoader, "Native");
        }
        return revenueTracker;
    }

    // ==================== Helpers ====================

    /**
     * Convert PAG SDK view binder to mediation view binder.
     */
    private static PAGMViewBinder buildViewBinder(PAGViewBinder pagBinder) {
        // Copies each view reference from the app binder into the mediation builder, extras
        // included; a null binder yields null.
        if (pagBinder != null) {
            PAGMViewBinder.Builder builder = new PAGMViewBinder.Builder(pagBinder.containerViewGroup);
            builder.titleId(pagBinder.titleTextView)
                    .callToActionId(pagBinder.callToActionButtonView)
                    .descriptionTextId(pagBinder.descriptionTextView)
                    .mediaViewIdId(pagBinder.mediaContentViewGroup)
                    .iconImageId(pagBinder.iconImageView)
                    .logoLayoutId(pagBinder.logoViewGroup)
                    .dislikeViewId(pagBinder.dislikeView)
                    .addExtras(pagBinder.extras);

            return builder.build();
        }
        return null;
    }
}
