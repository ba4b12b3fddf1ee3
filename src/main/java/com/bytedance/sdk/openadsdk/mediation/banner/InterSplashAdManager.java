/*
 * Loads and shows a single app-open ad for one placement, building on BaseAdManager. loadAd stores
 * the ad, config, listener and optional timeout. startLoad then either loads at once or first
 * initializes ad networks from server config. showAd picks one ready, unshown AdWrapper, trying
 * bid results first with a re-bid fallback and then the plain wrappers. It hands display to the
 * adapter's PAGMAppOpenAd with this manager as its callback. Show, click, dismiss, failure and
 * revenue events return to the overrides here, which forward them to the interaction listener and
 * report them around the shared currentAd.
 */
package com.bytedance.sdk.openadsdk.mediation.banner;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.ad.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdType;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.listener.AppOpenAdEventListener;
import com.bytedance.sdk.openadsdk.mediation.api.AdError2;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.api.config.AdnInitConfig;
import com.bytedance.sdk.openadsdk.mediation.api.config.MediationAdConfig;
import com.bytedance.sdk.openadsdk.mediation.api.config.MediationInitCallback;
import com.bytedance.sdk.openadsdk.mediation.api.config.slot.SplashSlot;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.core.model.BidAdBean;
import com.bytedance.sdk.openadsdk.mediation.core.rebid.cache.ReBidManager;
import com.bytedance.sdk.openadsdk.mediation.core.rebid.pool.ReBidAd;
import com.bytedance.sdk.openadsdk.mediation.util.ReadyChecker;
import com.bytedance.sdk.openadsdk.mediation.util.TraceUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class InterSplashAdManager extends BaseAdManager implements AppOpenAdEventListener {
    private com.bytedance.sdk.openadsdk.mediation.api.config.base.openad.AppOpenAdLoadListener loadCallback;

    private com.bytedance.sdk.openadsdk.mediation.api.config.base.openad.AppOpenAdInteractionListener interactionListener;

    private boolean hasLoaded = false;

    private Context appContext;
    /**
     * Guards onAdShowed so that, for the one adn name tested there, the interaction listener hears
     * at most one show per manager instance.
     */
    private AtomicBoolean showedReported = new AtomicBoolean(false);

    public InterSplashAdManager(Context context, String posId) {
        super(context, posId);
        appContext = context;
    }

    /**
     * Does nothing, not even a callback, when canLoad() is false. A callbackTimeout of -1 means no
     * timeout is added to loadParams; the four-argument overload passes -1.
     */
    public void loadAd(MediationAd mediationAd, SplashSlot mAdSlot, MediationAdConfig mediationConfig, com.bytedance.sdk.openadsdk.mediation.api.config.base.openad.AppOpenAdLoadListener listener, int callbackTimeout) {
        if (canLoad()) {
            this.mediationAd = mediationAd;
            if (this.mediationAd != null) {
                this.mediationAd.setAdType(3);
                this.mediationAd.setAdCount(1);
            }

            this.mediationConfig = mediationConfig;
            this.loadCallback = listener;

            if (callbackTimeout != -1) {
                loadParams.put("ad_load_timeout", callbackTimeout);
            }

            // showAdWrapper later casts this field to PAGMAppOpenAdCallback and attaches it to the
            // adapter ad, which is how adapter events reach the overrides below.
            adCallback = this;
            adSlot = mAdSlot;

            //启动加载、使用json数组方式加载glo信息
            startLoad();
        }
    }

    @Override
    public void startLoad() {
        // With server init enabled, adn setup comes from AdnInitConfig; otherwise the base class
        // loads with the adn info supplied by the caller.
        if (com.bytedance.sdk.openadsdk.mediation.sdk.config.SdkConfig.getInstance().isServerInitEnabled()) {
            JSONArray gloBeans = AdnInitConfig.getInitConfigArray();
            if (gloBeans != null && gloBeans.length() != 0) {
                // Initialization runs only when there is init config and the SDK is not yet
                // initialized; otherwise control falls through to doLoad directly.
                if (!MediationSdk.getInstance().isInitialized()) {
                    //数组中存在未初始化的adn
                    //需要执行初始化操作
                    com.bytedance.sdk.openadsdk.mediation.sdk.init.AdnInitManager.getInstance().initAdns(
                            new MediationInitCallback() {
                                @Override
                                public void onInitFinished() {
                                    // Loading resumes from the init callback, on the thread that
                                    // invokes it.
                                    doLoad();
                                }
                            }
                    );
                    // Returning here keeps doLoad from also running at once, before initialization
                    // finishes.
                    return;
                }
            }

            doLoad();
        } else {
            //走上层传入的Glo信息
            super.startLoad();
        }
    }

    public void loadAd(MediationAd mediationAd, SplashSlot mAdSlot, MediationAdConfig mediationConfig, com.bytedance.sdk.openadsdk.mediation.api.config.base.openad.AppOpenAdLoadListener listener) {
        loadAd(mediationAd, mAdSlot, mediationConfig, listener, -1);
    }

    /**
     * A zero timeout leaves loadController and loadTimeout unchanged but is still written to
     * loadParams as 0. Any other value, such as 5000, updates loadTimeout and loadParams, and also
     * the controller if one exists.
     */
    public void setLoadTimeout(int timeout) {
        if (timeout != 0) {
            if (loadController != null) {
                loadController.setTimeout(timeout);
            }

            loadTimeout = timeout;
        }
        loadParams.put("ad_load_timeout", timeout);
    }

    public void setInteractionListener(com.bytedance.sdk.openadsdk.mediation.api.config.base.openad.AppOpenAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Errors fetching bid beans are swallowed and null is passed on. loadId is null before a load
     * controller exists. The decision itself is delegated to ReadyChecker.
     */
    public boolean isReady() {
        String loadId = null;
        List<BidAdBean> bidAdBeans = null;

        try {
            bidAdBeans = getBidAdBeans();
        } catch (Throwable ignore) {

        }

        if (loadController != null) {
            loadId = loadController.getLoadId();
        }
        return ReadyChecker.isReady(adLoaded, loadFinished, loadFailed, mediationAd, hasShown, destroyed, getAdUnitId(), getAdFormat(), bidAdBeans, loadId);
    }

    public void showAd(Activity activity, Map<String, Object> extra) {
        String loadId = null;
        if (loadController != null) {
            loadId = loadController.getLoadId();
        }

        if (extra != null && mediationAd != null) {
            try {
                // A non-String scenario value throws ClassCastException here, which is only
                // logged; the show continues.
                String scenarioId = (String) extra.get("scenario");
                mediationAd.setScenarioId(scenarioId);
            } catch (Throwable err) {
                com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger.error("TTInterSplashAdManager", "setScenarioId error:" + err.getMessage());
            }
        }

        // Show start is reported before the hasShown check, so repeated calls are reported too.
        com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportShowStart(mediationAd, loadId);

        // An instance shows at most once. A second call reports failure and notifies the listener
        // with error 40052 without touching the wrappers.
        if (hasShown) {
            com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportShowFailed(null, mediationAd);
            notifyShowFailed(new PAGMErrorModel(40052, AdError2.getMessage(40052)));
            return;
        }

        List<AdWrapper> wrappers = getAdWrappers();

        boolean show = false;

        if (activity != null && !destroyed.get()) {
            List<BidAdBean> bidAdBeans = null;
            try {
                bidAdBeans = getBidAdBeans();
            } catch (Throwable ignore) {

            }
            // Bid results are tried in list order. Each one's slot id is looked up in a map from
            // slot id to wrapper, built from the wrappers.
            if (bidAdBeans != null && bidAdBeans.size() > 0) {
                //默认存在竞价广告优先展示竞价广告
                HashMap<String, AdWrapper> adWrapperHashMap = buildAdWrapperMap(wrappers);
                for (BidAdBean bidAdBean : bidAdBeans) {
                    if (bidAdBean != null) {
                        String adn = bidAdBean.getAdSlotId();
                        AdWrapper adWrapper = adWrapperHashMap.get(adn);
                        if (adWrapper != null && adWrapper.isReady(requestId) && !adWrapper.hasShown()) {
                            //物料可用，展示广告物料
                            showAdWrapper(adWrapper, activity, extra);
                        } else {
                            // Reached when the bid's wrapper is missing, not ready or already
                            // shown; reportNotShown skips a null wrapper.
                            reportNotShown(adWrapper);
                            if (bidAdBean.isReBidEnabled()) {
                                boolean reBid = ReBidManager.getInstance().shouldReBid(requestId, adn, getAdFormat());
                                if (reBid) {
                                    //需要重送竞价
                                    int status = ReBidManager.getInstance().getReBidStatus(adn, mediationAd, false);
                                    if (status == 3) {
                                        List<ReBidAd> adsWrapper = ReBidManager.getInstance().getReBidAds(adn, mediationAd);
                                        if (adsWrapper != null && adsWrapper.size() > 0) {
                                            AdWrapper wrapper = adsWrapper.get(0).adWrapper;
                                            if (wrapper != null && wrapper.isReady(requestId) && !wrapper.hasShown()) {
                                                com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger.info("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.LogTagBuilder.build(requestId, "show") + "adSlotId: " + wrapper.getAdSlotId() + ", ad type: " + MediationAdType.getName(wrapper.getAdType()) + ",isReady():" + wrapper.isReady(requestId));
                                                applyReBidAd(wrapper);
                                                showAdWrapper(wrapper, activity, extra);
                                                show = true;
                                                break;
                                            } else {
                                                reportNotShown(wrapper);
                                            }
                                        }
                                    }
                                }
                            }

                            // Reached when no re-bid ad was shown for this bid; moves on to the
                            // next bid result.
                            continue;
                        }
                        // The bid's own wrapper was shown by the showAdWrapper call above.
                        show = true;
                        break;
                    }
                }
            }


            //尝试竞价广告失败或者竞价广告不存在、优先遍历普通物料
            if (!show && wrappers != null && wrappers.size() > 0) {
                for (AdWrapper adWrapper : wrappers) {
                    if (adWrapper != null && adWrapper.isReady(requestId) && !adWrapper.hasShown()) {
                        // 不支持重复展示

                        showAdWrapper(adWrapper, activity, extra);
                        show = true;
                        break;
                    } else {
                        reportNotShown(adWrapper);
                    }
                }
            }
        }

        // On success the instance is marked shown, the chosen wrapper alone is sent as the bid
        // result, and show success is reported.
        if (show) {
            hasShown = true;
            if (currentAd != null) {
                List<AdWrapper> units = new ArrayList<>();
                units.add(currentAd);
                notifyBidResult(units);
            }

            com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportShowSuccess(currentAd, mediationAd, false);
            return;
        }

        // Reached when the activity is null, the manager is destroyed, or no candidate was ready
        // and unshown; failure is reported with all wrappers.
        com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportShowFailed(wrappers, mediationAd);
        notifyShowFailed(new PAGMErrorModel(40052, AdError2.getMessage(40052)));
    }

    /**
     * Called from onAdShowed and assumes currentAd is set. Starts a re-bid for the shown slot when
     * the wrapper needs one and ReBidManager agrees.
     */
    protected void startReBidIfNeeded() {
        if (currentAd.needReBid()) {
            if (ReBidManager.getInstance().shouldReBid(requestId, currentAd.getAdSlotId(), getAdFormat())) {
                ReBidManager.getInstance().startReBid(currentAd.getAdSlotId(), mediationAd, loadParams, true, mediationConfig, adnParams, appContext, adSlot);
            }
        }
    }

    /**
     * Sets currentAd first, because the callbacks below and onAdShowed read it. Any failure while
     * casting or showing, including an adapter ad that is not a PAGMAppOpenAd, is logged and
     * turned into onAdShowFailed with error 40052.
     */
    private void showAdWrapper(AdWrapper AdWrapper, Activity activity, Map<String, Object> extra) {
        currentAd = AdWrapper;
        currentAd.setSelected(true);
        currentAd.updateShowState(mediationAd, true, true, false);

        if (currentAd.needReBid()) {
            if (ReBidManager.getInstance().shouldReBid(requestId, currentAd.getAdSlotId(), getAdFormat())) {
                // A re-bid request is made here at show time, and startReBidIfNeeded checks again
                // when the show callback arrives.
                requestReBid(currentAd, currentAd.getAdSlotId());
            }
        }

        com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger.info("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.LogTagBuilder.build(requestId, "show") + "show ad type：" + MediationAdType.getName(currentAd.getAdType()) + ",slotId：" + currentAd.getAdSlotId() + ",slotType:" + currentAd.getSlotType());

        //add for event report
        AdEventReporter.getInstance().markShowStart(requestId + "");

        com.bytedance.sdk.openadsdk.mediation.core.event.ShowTracker.getInstance().trackShow(requestId, currentAd.getAdSlotId());

        try {

            PAGMAppOpenAd AdWrapperRaw = (PAGMAppOpenAd) currentAd.getAdapterAd();

            // The callback is attached before showAd so that events fired during the show reach
            // this manager.
            AdWrapperRaw.pagmAppOpenAdCallback = (PAGMAppOpenAdCallback) this.adCallback;

            if (extra != null) {
                // The scenario id is copied onto the wrapper as well as onto mediationAd.
                currentAd.setScenarioId((String) extra.get("scenario"));
            }

            ((PAGMAppOpenAd) currentAd.getAdapterAd()).showAd(activity, extra);
        } catch (Throwable err) {
            com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger.error("TTInterSplashAdManager", "showAd error:" + err.getMessage());
            onAdShowFailed(new PAGMErrorModel(40052, AdError2.getMessage(40052)));
        }
    }

    /**
     * Records a not-shown outcome with the wrapper's current ready and shown flags; null is
     * ignored.
     */
    private void reportNotShown(AdWrapper adWrapper) {
        if (adWrapper != null) {
            adWrapper.updateShowState(mediationAd, false, adWrapper.isReady(requestId), adWrapper.hasShown());
        }
    }

    /**
     * After destroy, listener callbacks become no-ops because each one checks for null, but the
     * reporting in those methods still runs.
     */
    @Override
    public void destroy() {
        super.destroy();
        appContext = null;
        interactionListener = null;
        loadCallback = null;
    }

    @Override
    protected void notifyLoadSuccess() {
        // Forwards the load result to the listener given to loadAd; nothing happens if none was
        // given or after destroy.
        if (loadCallback != null) {
            loadCallback.onAdLoaded();
        }
    }

    @Override
    protected void notifyLoadFail(AdError2 error) {
        if (loadCallback != null) {
            loadCallback.onAdLoadFailed(error);
        }
    }

    @Override
    public void onAdShowed() {
        // The listener hears every show except for the adn name compared below, where
        // showedReported lets only the first one through.
        if (interactionListener != null) {


            if (currentAd != null && "admob_m".equals(currentAd.getAdnName())) {
                if (!showedReported.get()) {
                    showedReported.set(true);
                    interactionListener.onAdShowed();
                }
            } else {
                interactionListener.onAdShowed();
            }

        }
        // Event marking, re-bid, reporting and eCPM saving run even when no listener is set.
        AdEventReporter.getInstance().markShowed(requestId + "");
        if (currentAd != null) {
            com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger.info("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.LogTagBuilder.build(requestId, "show_listen") + "adSlotId：" + currentAd.getAdSlotId() + ", adType: " + MediationAdType.getName(currentAd.getAdType()));

            com.bytedance.sdk.openadsdk.mediation.core.event.ShowCallbackTracker.getInstance().trackShowCallback(requestId, currentAd.getAdSlotId());
        }

        startReBidIfNeeded();

        String trace = null;

        // A stack trace is captured only when TraceUtil2 says this ad should be traced; otherwise
        // null is reported.
        if (TraceUtil2.shouldTrace(currentAd)) {
            trace = TraceUtil2.format(Thread.currentThread().getStackTrace());
        }

        // currentAd is dereferenced from here on, so a show callback is expected only after
        // showAdWrapper has set it.
        boolean bidStatus = currentAd.getBidStatus();

        com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportShowCallback(currentAd, mediationAd, 0, trace, bidStatus);

        // The shown ad's eCPM is saved under its ad unit key.
        com.bytedance.sdk.openadsdk.mediation.config.ConfigJsonWriter.getInstance().saveEcpm(currentAd.getAdUnitKey(), currentAd.getEcpm());

    }

    @Override
    public void onAdClicked() {
        // Forwards the click, then reports it with the wrapper's click bid status and the optional
        // trace.
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }

        String trace = null;

        if (TraceUtil2.shouldTrace(currentAd)) {
            trace = TraceUtil2.format(Thread.currentThread().getStackTrace());
        }

        com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportClick(currentAd, mediationAd, 0, trace, currentAd.getClickBidStatus());
    }

    @Override
    public void onAdDismissed() {
        // After forwarding the dismiss, a re-bid is scheduled for this request and ad format.
        if (interactionListener != null) {
            interactionListener.onAdDismissed();
        }

        com.bytedance.sdk.openadsdk.mediation.core.rebid.pool.ReBidScheduler.getInstance().schedule(appContext, requestId, getAdFormat());
    }

    @Override
    public void onAdShowFailed(PAGMErrorModel errorModel) {
        // Handles both adapter show failures and exceptions caught in showAdWrapper. The error
        // model is converted to AdError2 for reporting before the listener is notified.
        String trace = null;

        if (TraceUtil2.shouldTrace(currentAd)) {
            trace = TraceUtil2.format(Thread.currentThread().getStackTrace());
        }


        com.bytedance.sdk.openadsdk.mediation.report.ShowEventReporter.reportShowCallbackFailed(currentAd, mediationAd, new AdError2(errorModel.getErrorCode(), errorModel.getErrorMessage()), 1, 0, trace);

        notifyShowFailed(errorModel);
    }

    @Override
    public void onAdReturnRevenue(HashMap<String, String> ext) {
        // Revenue data is passed through unchanged.
        if (interactionListener != null) {
            interactionListener.onAdReturnRevenue(ext);
        }
    }

    private void notifyShowFailed(PAGMErrorModel errorModel) {
        // The listener is read when the posted task runs, not when it is posted, so a destroy in
        // between drops the callback.
        com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.ThreadHelper.post(new Runnable() {

            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShowFailed(errorModel);
                }
            }
        });
    }
}
