/*
 * Runs one ad-network load for a mediation request. Subclasses implement doLoad, which calls
 * startAdapterLoad to run the limit, cache and serial-load checks and to arm a timeout, then send
 * the network result through a LoadListener as an AdLoadTask. loadAd wraps that listener so every
 * result leaves the main thread, cancels the timeout, applies AdMob price hooks and bid floors,
 * and reports events before it notifies the caller. Static helpers build the Bundles passed to
 * network adapters and fetch bidding tokens. prepareAdapter sets the shared serial-loading flag in
 * AdnLoadingState, and clearLoadingFlag releases it.
 */
package com.bytedance.sdk.openadsdk.mediation.core.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.sdk.component.executor.Task;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbConfiguration;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.preload.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadTask;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;
import com.bytedance.sdk.openadsdk.mediation.loader.SourceLink;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.core.state.AdnLoadingState;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.DB.common.AdMobHookUtils;
import com.bytedance.sdk.openadsdk.mediation.DB.common.AdmobKeys;
import com.bytedance.sdk.openadsdk.mediation.core.util.RequestIdUtils;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.error.AdErrorSimple;
import com.bytedance.sdk.openadsdk.mediation.error.limit.FrequencyError;
import com.bytedance.sdk.openadsdk.mediation.error.limit.InterceptError;
import com.bytedance.sdk.openadsdk.mediation.error.limit.IntervalError;
import com.bytedance.sdk.openadsdk.mediation.log.MediationLogger;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.runtime.showconfig.FrequencyManager;
import com.bytedance.sdk.openadsdk.mediation.runtime.showconfig.InterceptManager;
import com.bytedance.sdk.openadsdk.mediation.runtime.showconfig.PacingManager;
import com.bytedance.sdk.openadsdk.mediation.showconfig.PacingRule;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class BaseAdapter<T extends PAGMAdConfiguration> {
    /**
     * Stage values stored on an AdLoadTask: the timeout runnable in startAdapterLoad sets
     * TYPE_PRELOAD and a cache hit in prepareAdapter sets TYPE_REQUEST. loadAd branches on them to
     * choose which events to report and whether to forward.
     */
    public static int TYPE_PRELOAD = 1;
    public static int TYPE_REQUEST = 2;

    /**
     * Subclasses start the network request here. They normally call startAdapterLoad, return early
     * when it gives null, and then report the network result to listener through buildSuccess or
     * buildFailure.
     */
    protected abstract void doLoad(final AdRequestTask task, final LoadListener listener);

    /**
     * Set on the first fill this instance delivers, so reportMediationFill is tied to the adapter
     * object and not to each load.
     */
    protected AtomicBoolean hasReported = new AtomicBoolean(false);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * The LoadListener handed to doLoad is the only place where adapter results become
     * AdLoadListener callbacks. The isDone checks keep a late result from reaching listener after
     * the timeout has already failed the task.
     */
    public void loadAd(final AdRequestTask task, final AdLoadListener listener) {
        doLoad(task, new LoadListener() {
            @Override
            public void onSuccess(final AdLoadTask loadTask) {

                BaseAdapter.this.runOffMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdInstance adInstance = loadTask.getBidInfo();
                        AdRequestInfo req = task.getRequest();
                        // The pending timeout is removed first so it cannot fire after a result
                        // has arrived, and it is cleared on the loadTask.
                        Runnable fastTimeout = loadTask.getTimeoutTask();
                        if (fastTimeout != null) {
                            MediationExecutors.getHandler().removeCallbacks(fastTimeout);
                            loadTask.setTimeoutTask(null);
                        }
                        final AdLoadResult adnConfig = loadTask.getNetworkInfo();
                        // isDone is task.isFinished() captured when the AdLoadTask was built. When
                        // it is true the task was already finished, so the result is only reported
                        // and never forwarded.
                        boolean isDone = loadTask.isDone();
                        // A success without an AdInstance becomes error 95103 and is handled as a
                        // failure.
                        if (adInstance == null) {
                            AdErrorSimple error = new AdErrorSimple(95103, AdErrorSimple.getMessage(95103));
                            EventReporter.reportMediaFillSimple(error, req, adnConfig, loadTask.getStartTime(), isDone);
                            if (!isDone) {
                                listener.onAdFailed(error);
                            }
                            clearLoadingFlag(task, loadTask);
                            return;
                        }

                        // 竞价分析
                        applyBidPrice(task, loadTask);

                        // Floors apply only when bid-floor is enabled for this network. For
                        // example, ritFloor 50 with price 30 fails with 95101, and ritFloor 0
                        // skips the check.
                        if (adnConfig.isBidFloorEnabled()) {
                            int ritFloor = adnConfig.getRitBidFloor();
                            if (ritFloor > 0) {
                                if (ritFloor > adInstance.getPrice()) {
                                    AdErrorSimple error = new AdErrorSimple(95101, AdErrorSimple.getMessage(95101));
                                    EventReporter.reportMediaFillFail(error, req, adnConfig, loadTask.getStartTime(), isDone, String.valueOf(adInstance.getPrice()));
                                    if (!isDone) {
                                        listener.onAdFailed(error);
                                    }
                                    clearLoadingFlag(task, loadTask);
                                    return;
                                }
                            }
                            // Bottom networks skip the waterfall floor taken from the request's
                            // candidate. A floor of 2.5 with price 1.8 fails with 50100, while an
                            // equal price passes because the test is strict.
                            if (!adnConfig.isBottom()) {
                                double waterfallFloor = req.getCandidate().getFloorPrice();
                                if (waterfallFloor > 0) {
                                    if (waterfallFloor > adInstance.getPrice()) {
                                        AdErrorSimple error = new AdErrorSimple(50100, AdErrorSimple.getMessage(50100));
                                        EventReporter.reportMediaFillFail(error, req, adnConfig, loadTask.getStartTime(), isDone, String.valueOf(adInstance.getPrice()));
                                        if (!isDone) {
                                            listener.onAdFailed(error);
                                        }
                                        clearLoadingFlag(task, loadTask);
                                        return;
                                    }
                                }
                            }
                        }

                        if (!hasReported.get()) {
                            hasReported.set(true);
                            EventReporter.reportMediationFill(adInstance);
                        }

                        // Cache hits from prepareAdapter arrive with TYPE_REQUEST and are only
                        // reported as a fill attempt. Other fills are saved in AdShowTracker,
                        // where getCachedAd can later return them.
                        if (loadTask.getStage() == TYPE_REQUEST) {

                            EventReporter.reportMediaFillAttempt(req, adInstance, 1L, 2);
                        } else {
                            AdShowTracker.getInstance().saveAd(adInstance);
                            EventReporter.reportMediaFill(req, adInstance, loadTask.getStartTime(), 0, isDone);
                        }
                        if (!isDone) {
                            listener.onAdLoaded(adInstance);
                        }
                        // Releases the serial-loading flag set in prepareAdapter so the next
                        // request for this slot is not rejected with 40049.
                        clearLoadingFlag(task, loadTask);
                    }
                });
            }

            @Override
            public void onFailure(final AdLoadTask loadTask) {

                BaseAdapter.this.runOffMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Runnable fastTimeout = loadTask.getTimeoutTask();
                        if (fastTimeout != null) {
                            MediationExecutors.getHandler().removeCallbacks(fastTimeout);
                            loadTask.setTimeoutTask(null);
                        }
                        boolean isDone = loadTask.isDone();
                        // TYPE_PRELOAD marks the failure built by the timeout runnable. It is
                        // reported as a timeout and always forwarded, even though its done flag is
                        // already true. Other failures are forwarded only while the task is not
                        // done.
                        if (loadTask.getStage() == TYPE_PRELOAD) {
                            EventReporter.reportMediaFillTimeout(loadTask.getError(), loadTask.getRequest(), loadTask.getNetworkInfo(), loadTask.getStartTime());
                            listener.onAdFailed(loadTask.getError());
                        } else {
                            EventReporter.reportMediaFillSimple(loadTask.getError(), loadTask.getRequest(), loadTask.getNetworkInfo(), loadTask.getStartTime(), isDone);
                            if (!isDone) {
                                listener.onAdFailed(loadTask.getError());
                            }
                        }
                        clearLoadingFlag(task, loadTask);
                    }
                });
            }
        });
    }

    /**
     * Applies the AdMob hook price only when the network name matches either AdMob key, hooks are
     * enabled, and the ad's media extras carry both the ad key and the type key. Any throwable is
     * logged and the load continues unchanged.
     */
    private void applyBidPrice(AdRequestTask task, AdLoadTask loadTask) {
        try {
            AdInstance bidInfo = null;
            PAGMBaseAd ad = null;
            HookTarget api = null;
            if (loadTask != null) {
                bidInfo = loadTask.getBidInfo();
            }
            if (bidInfo != null) {
                ad = bidInfo.getAd();
            }
            if (task != null) {
                api = AdConfig.findAdapter(task);
            }
            if (api == null || ad == null) {
                return;
            }
            AdLoadResult wrap = task.getWrapper();
            if (wrap == null) {
                return;
            }
            boolean isAdMob = AdmobKeys.admobKey.equals(wrap.getAdnName()) || AdmobKeys.mediationKey.equals(wrap.getAdnName());
            boolean isHook = wrap.isHookEnabled();
            if (!isAdMob || !isHook) {
                return;
            }
            Map<String, Object> map = ad.getMediaExtraInfo();
            Object adKey = map.get(AdmobKeys.adKey);
            Object typeKey = map.get(AdmobKeys.adTypeKey);
            if (adKey == null || typeKey == null) {
                return;
            }
            // typeKey is parsed as an int from its string form. A non-numeric value throws and is
            // caught below.
            AdMobHookUtils.HookPriceInfo hookResult = AdMobHookUtils.getHookResult(adKey, api, Integer.parseInt(String.valueOf(typeKey)));
            if (hookResult == null) {
                return;
            }
            bidInfo.setListener(hookResult);
            // For real-time networks with a positive hook type, the session price becomes type
            // times the adapter's price rate. For example, 3 × 0.5 gives 1.5.
            if (wrap.isRealTime() && hookResult.getType() > 0) {
                SourceLink session = bidInfo.getSession();
                if (session != null) {
                    session.setPrice(hookResult.getType() * api.getPriceRate());
                }
            }
        } catch (Throwable e) {
            MediationLogger.logError("BaseAdapterLoader", e.getMessage());
        }
    }

    /**
     * Only serial-request networks hold the loading flag, so the other networks need no cleanup.
     * A cache hit and a request rejected with 40049 never took it, so they leave it to the load
     * that holds it.
     */
    private void clearLoadingFlag(AdRequestTask task, AdLoadTask loadTask) {
        if (task == null || loadTask.getStage() == TYPE_REQUEST || loadTask.getError().getCode() == 40049) {
            return;
        }
        AdLoadResult adnConfig = task.getWrapper();
        if (adnConfig != null) {
            if (adnConfig.isSerialReq()) {
                AdnLoadingState.setLoading(adnConfig.getAdSlotId(), false);
            }
        }
    }

    /**
     * 1：根据配置信息构建基础请求信息，并返回对应的adapter
     * 2：根据当前广告的请求配置信息，以及当前系统的频控配置信息，限制策略校验广告请求是否可执行
     * 3：缓存广告以及common广告的校验，返回对应的错误信息，或者复用缓存中的广告
     */
    public PAGMAdapter startAdapterLoad(final AdRequestTask task, final LoadListener listener) {
        // prepareAdapter returns null after it has already sent a failure or a cached success to
        // listener, so this method simply stops.
        final PAGMAdapter adapter = prepareAdapter(task, listener);
        if (adapter == null) {
            return null;
        }
        // Status 0 is reported only for requests that passed every check. prepareAdapter reports
        // rejected requests with status 2 and cache hits with status 1.
        EventReporter.reportMediaRequest(task.getRequest(), task.getWrapper(), 0, task.getPriority());

        // maxTimeout is used as milliseconds for postDelayed, and zero or less arms no timeout.
        // When the timeout fires, the task is marked finished first, so the failure and any later
        // adapter result both see done as true.
        int loadTimeout = task.getWrapper().getMaxTimeout();
        if (loadTimeout > 0) {
            Runnable fastTimeout = new Runnable() {
                @Override
                public void run() {
                    task.setFinished(true);
                    AdLoadTask fail = BaseAdapter.this.buildFailure(task, new AdErrorSimple(41012, "adn load timeout"))
                            .setStage(TYPE_PRELOAD);
                    listener.onFailure(fail);
                }
            };
            // Stored on the task so that buildSuccess and buildFailure copy it into the
            // AdLoadTask, where loadAd removes it once a result arrives.
            task.setTimeoutTask(fastTimeout);
            MediationExecutors.getHandler().postDelayed(fastTimeout, loadTimeout);
        }
        return adapter;
    }

    /**
     * Runs the gates in this order: frequency cap (41041), pacing interval (41042), error-code
     * intercept (40044), adapter presence (-99999), cache reuse, and then the serial-loading flag
     * (40049). Each rejection reports status 2, sends a failure to listener and returns null.
     */
    private PAGMAdapter prepareAdapter(final AdRequestTask task, LoadListener listener) {
        AdLoadResult adnConfig = task.getWrapper();
        AdRequestInfo req = task.getRequest();
        String primeRitId = req.getSlotId();
        String mdnRitId = adnConfig.getAdSlotId();
        int priority = task.getPriority();
        if (!FrequencyManager.getInstance().isAllowed(primeRitId, mdnRitId)) {

            TestToolLog.logDebug("PAGMediationSDK", "Adn request trigger number of times ................");
            // The pair gives the limit first and the reason second. When it is null, both stay
            // empty strings.
            final Pair<String, String> result = FrequencyManager.getInstance().getLimitDetail(primeRitId, mdnRitId);
            String triggerReason = "";
            String limitify = "";
            if (null != result) {
                triggerReason = result.second;
                limitify = result.first;
            }
            EventReporter.reportMediaRequest(req, adnConfig, 2, priority);
            AdErrorSimple error = new FrequencyError(41041, AdErrorSimple.getMessage(41041), triggerReason, limitify);
            listener.onFailure(buildFailure(task, error));
            return null;
        }
        if (!PacingManager.getInstance().isAllowed(primeRitId, mdnRitId)) {

            TestToolLog.logDebug("PAGMediationSDK", "Adn request trigger time interval ...");
            PacingRule triggerRule = PacingManager.getInstance().getPacingRule(primeRitId, mdnRitId);
            String timeInterval = "";
            String limitify = "";
            if (null != triggerRule) {
                // Appending to the empty string turns the last interval value into text.
                timeInterval += PacingManager.getInstance().getLastInterval(primeRitId, mdnRitId);
                limitify = triggerRule.getDescription();
            }
            EventReporter.reportMediaRequest(req, adnConfig, 2, priority);
            AdErrorSimple error = new IntervalError(41042, AdErrorSimple.getMessage(41042), timeInterval, limitify);
            listener.onFailure(buildFailure(task, error));
            return null;
        }

        String adnKey = adnConfig.getAdnName();
        if (!InterceptManager.getInstance().isAllowed(adnKey, mdnRitId)) {
            // error code triggered
            TestToolLog.logDebug("PAGMediationSDK", "Adn request triggered the error code intercept ...");
            EventReporter.reportMediaRequest(req, adnConfig, 2, priority);
            listener.onFailure(buildFailure(task, new InterceptError(40044, AdErrorSimple.getMessage(40044))));
            return null;
        }

        PAGMAdapter adapter = adnConfig.getAdapter();
        if (null == adapter) {
            EventReporter.reportMediaRequest(req, adnConfig, 2, priority);
            listener.onFailure(buildFailure(task, new AdErrorSimple(-99999, "adapter create fail !")));
            return null;
        }

        // A cached ad counts only when it has a session, which becomes the AdLoadTask's source. It
        // is delivered synchronously as TYPE_REQUEST, carrying the task's done flag and timeout,
        // so loadAd handles it like any other result.
        AdInstance adInstance = AdShowTracker.getInstance().getCachedAd(adnConfig, req);
        if (null != adInstance && adInstance.getSession() != null) {

            TestToolLog.logDebug("PAGMediationSDK", mdnRitId, "cb fill, hit cache");
            EventReporter.reportMediaRequest(req, adnConfig, 1, priority);
            AdLoadTask adLoadTask = new AdLoadTask(req, adnConfig, adInstance.getSession());
            listener.onSuccess(adLoadTask
                    .setStartTime(SystemClock.elapsedRealtime() - task.getStartTime())
                    .setTimeoutTask(task.getTimeoutTask())
                    .setDone(task.isFinished())
                    .setStage(TYPE_REQUEST)
            );
            return null;
        }
        if (adnConfig.isSerialReq()) {
            // The check and the set run under AdnLoadingState.lock, so two concurrent requests for
            // the same slot cannot both claim it.
            synchronized (AdnLoadingState.lock) {
                if (AdnLoadingState.isLoading(adnConfig.getAdSlotId())) {
                    EventReporter.reportMediaRequest(req, adnConfig, 2, priority);
                    if (listener != null) {
                        AdErrorSimple error = new AdErrorSimple(40049, "ADN is loading");
                        listener.onFailure(buildFailure(task, error));
                        return null;
                    }
                } else {
                    AdnLoadingState.setLoading(adnConfig.getAdSlotId(), true);
                }
            }
        }
        return adapter;
    }

    /**
     * startTime is an elapsed duration, not a timestamp. A task started at elapsedRealtime 10000
     * that fails at 10350 gets 350. The done flag is captured at build time.
     */
    public AdLoadTask buildFailure(AdRequestTask task, AdErrorSimple error) {
        return new AdLoadTask(task.getRequest(), task.getWrapper())
                .setStartTime(SystemClock.elapsedRealtime() - task.getStartTime())
                .setTimeoutTask(task.getTimeoutTask())
                .setDone(task.isFinished())
                .setError(error);
    }

    /**
     * Fills the same fields as buildFailure, but carries the network ad instead of an error.
     */
    public AdLoadTask buildSuccess(AdRequestTask task, PAGMBaseAd ad) {
        return new AdLoadTask(task.getRequest(), task.getWrapper(), ad)
                .setStartTime(SystemClock.elapsedRealtime() - task.getStartTime())
                .setTimeoutTask(task.getTimeoutTask())
                .setDone(task.isFinished());
    }

    /**
     * Returns the nested Bundle stored under the adapter's class name in the request's network
     * extras, with "scenario" written into it. Without network extras it returns a new empty
     * Bundle that has no scenario.
     */
    public static Bundle buildAdapterBundle(PAGMAdapter adapter, AdRequestInfo request) {
        Bundle extras = request.getNetworkExtras();
        if (extras == null) {
            return new Bundle();
        }
        String clsName = adapter.getClass().getName();
        Bundle adnExtras = extras.getBundle(clsName);
        if (adnExtras == null) {
            adnExtras = new Bundle();
        }
        String scenario = request.getScenario();
        adnExtras.putString("scenario", scenario);
        return adnExtras;
    }

    public static Bundle buildRequestBundle(AdRequestTask task) {
        Bundle bundle = buildExtraBundle(task);
        AdRequestInfo requestInfo = task.getRequest();
        AdLoadResult loadResult = task.getWrapper();
        String adnKey = loadResult.getAdnName();
        // Link, request and waterfall ids are added only for the pangle network.
        if ("pangle".equals(adnKey)) {

            bundle.putString("mediation_link_id", requestInfo.getRequestId());
            bundle.putString("mediation_req_id", RequestIdUtils.buildCacheKey(requestInfo, loadResult));
            bundle.putString("mediation_prime_rit", requestInfo.getSlotId());
            bundle.putLong("mediation_waterfall_id", requestInfo.getCandidate().getWaterfallId());
            bundle.putString("mediation_waterfall_version", requestInfo.getCandidate().getWaterfallVersion());
        }
        // These keys are written after the server parameters, so they replace any server value
        // with the same name.
        bundle.putInt("sub_ad_type", loadResult.getSubAdType());
        bundle.putInt("mediation_req_type", loadResult.getReqBiddingType());
        bundle.putString("adn_slot_id", loadResult.getAdSlotId());
        bundle.putString("adn_name", adnKey);
        return bundle;
    }

    /**
     * 对于服务端透传ADN的参数，客户端对这些参数的注入Bundle
     *
     * @return ADN注入信息，异常时返回null
     */
    public static Bundle buildExtraBundle(AdRequestTask task) {
        try {
            AdRequestInfo requestInfo = task.getRequest();
            AdLoadResult loadResult = task.getWrapper();
            String adnKey = loadResult.getAdnName();
            JSONObject serverParams = loadResult.getServerParams();
            Bundle bundle = jsonToBundle(serverParams);
            // For ad type 1, banner size parameters from the network's price config are added only
            // for keys the server parameters did not already set, so server values win.
            if (requestInfo.getAdType() == 1) {
                PriceConfig priceConfig = AdConfig.getInstance().getService().getPriceConfig(adnKey);
                if (priceConfig != null) {
                    JSONObject sizeParams = priceConfig.getBanner();
                    if (sizeParams != null) {
                        Iterator<String> keys = sizeParams.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!bundle.containsKey(key)) {
                                bundle.putString(key, sizeParams.getString(key));
                            }
                        }
                    }
                }
            }
            return bundle;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Every value is stored as a string through getString, so numbers and booleans become text. A
     * null object yields an empty Bundle, and an exception stops copying and returns the keys
     * copied so far.
     */
    public static Bundle jsonToBundle(JSONObject extra) {
        Bundle b = new Bundle();
        if (null != extra) {
            try {
                Iterator<String> it = extra.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    b.putString(key, extra.getString(key));
                }
            } catch (Throwable e) {
            }
        }
        return b;
    }

    /**
     * A network mode outside -1 to 1 fails with 10004 before any adapter is touched. Otherwise the
     * adapter receives the server params plus slot id and ad type, and the per-adapter extras from
     * buildAdapterBundle. Any throwable reaches callback as 70003.
     */
    public static void getBiddingToken(Context context, final AdLoadResult adnConfig, AdRequestInfo request, final PAGMRtbCallback callback) {
        try {
            int subscriber = MediationConfig.getInstance().getConfig().getNetworkMode();
            if (subscriber < -1 || subscriber > 1) {
                callback.onFailure(new PAGMErrorModel(10004, AdErrorSimple.getMessage(10004)));
                return;
            }
            PAGMAdapter adapter = adnConfig.getAdapter();
            if (adapter != null) {
                Bundle bundle = jsonToBundle(adnConfig.getServerParams());
                bundle.putString("adn_slot_id", adnConfig.getAdSlotId());
                bundle.putInt("ad_type", request.getAdType());
                adapter.getBiddingToken(new PAGMRtbConfiguration(context, bundle, buildAdapterBundle(adapter, request)), callback);
            } else {
                callback.onFailure(new PAGMErrorModel(70003, "get adn adapter fail"));
            }
        } catch (Throwable e) {
            callback.onFailure(new PAGMErrorModel(70003, "get bidding token crash: " + e.getMessage()));
        }
    }

    public void setCancelled(boolean value) {
        cancelled.set(value);
    }

    // Callbacks arriving on the main thread are moved to a background task.
    private void runOffMainThread(final Runnable runnable) {
        // On any other thread the callback runs synchronously on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MediationExecutors.submitTask(new Task("pagm_adn_callback") {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }
}
