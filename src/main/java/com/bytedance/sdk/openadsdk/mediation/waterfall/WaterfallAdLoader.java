/*
 * Drives one ad request for a slot through a layered waterfall and delivers a single success or
 * failure to the subclass. loadAd runs its checks on the worker thread, then either serves ads
 * already held in the slot cache or walks loadSortList by index through loadLayer, loadByLoadSort
 * and loadWaterfallItem, which start one sub-loader per item with this object as listener.
 * onAdLoaded and onAdFailed route results into the P, common and bid pools and decide whether to
 * finish or move on, while delayed handler messages supply the timeouts. invokeAdLoaded and
 * invokeAdLoadFail may first start bottom bidding, then post the first outcome to the main thread.
 */
package com.bytedance.sdk.openadsdk.mediation.waterfall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.JProtect;
import com.bytedance.sdk.component.PrefStore;
import com.bytedance.sdk.openadsdk.mediation.ad.AdTypeHelper;
import com.bytedance.sdk.openadsdk.mediation.ad.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.bridge.listener.AdLoadListener;
import com.bytedance.sdk.openadsdk.mediation.bridge.util.LogTag;
import com.bytedance.sdk.openadsdk.mediation.bridge.util.MediationLog;
import com.bytedance.sdk.openadsdk.mediation.bridge.util.ThreadHelper;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.banner.BidLinkList;
import com.bytedance.sdk.openadsdk.mediation.core.cache.adn.AdnCacheManager;
import com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheStore;
import com.bytedance.sdk.openadsdk.mediation.core.cache.store.CacheState;
import com.bytedance.sdk.openadsdk.mediation.core.cache.store.CachedAd;
import com.bytedance.sdk.openadsdk.mediation.core.debug.TestToolHelper;
import com.bytedance.sdk.openadsdk.mediation.core.limit.AdnFrequencyLimiter;
import com.bytedance.sdk.openadsdk.mediation.core.limit.AdnIntervalLimiter;
import com.bytedance.sdk.openadsdk.mediation.core.limit.ErrorCodeInterceptor;
import com.bytedance.sdk.openadsdk.mediation.core.limit.FrequencyState;
import com.bytedance.sdk.openadsdk.mediation.core.limit.IntervalState;
import com.bytedance.sdk.openadsdk.mediation.core.limit.SlotRequestLimiter;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;
import com.bytedance.sdk.openadsdk.mediation.model.AdRequestContext;
import com.bytedance.sdk.openadsdk.mediation.model.AdStatus;
import com.bytedance.sdk.openadsdk.mediation.core.model.SlotConfig;
import com.bytedance.sdk.openadsdk.mediation.core.model.WaterfallConfig;
import com.bytedance.sdk.openadsdk.mediation.core.settings.RequestCounter;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.entity.AdInfo;
import com.bytedance.sdk.openadsdk.mediation.entity.CachedSlotInfo;
import com.bytedance.sdk.openadsdk.mediation.entity.MediationError;
import com.bytedance.sdk.openadsdk.mediation.entity.RequestRecord;
import com.bytedance.sdk.openadsdk.mediation.entity.error.FrequencyLimitError;
import com.bytedance.sdk.openadsdk.mediation.entity.error.IntervalLimitError;
import com.bytedance.sdk.openadsdk.mediation.entity.error.LoadError;
import com.bytedance.sdk.openadsdk.mediation.entity.error.PrivacyError;
import com.bytedance.sdk.openadsdk.mediation.entity.pocket.PocketAdConfig;
import com.bytedance.sdk.openadsdk.mediation.global.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.InitState;
import com.bytedance.sdk.openadsdk.mediation.report.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.settings.remote.SettingsFetcher;
import com.bytedance.sdk.openadsdk.mediation.util.AdInfoConverter;
import com.bytedance.sdk.openadsdk.mediation.util.AppInfo;
import com.bytedance.sdk.openadsdk.mediation.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The pools, waterfallCounter, loadHandler, adSlot and the completion flags used here are
 * inherited from BaseWaterfallLoader. Each sub-loader gets this object as its AdSettings2
 * listener, so every network result comes back through onAdLoaded, onAdFailed or onAdCached.
 */
public abstract class WaterfallAdLoader extends BaseWaterfallLoader implements AdSettings2.Listener {
    private final long retryDelay = 500;

    /**
     * Set in loadAd once the early checks pass. destroy reads it to decide whether a request is
     * still open and must end with the 41044 failure.
     */
    protected volatile boolean requesting = false;
    protected volatile boolean ready = false;
    /**
     * Set only at the end of destroy's worker task. loadAd, loadLayer, invokeSingleAdLoad and
     * getWaterfallConfigs all check it and stop or turn their result into a failure.
     */
    protected volatile boolean destroyed = false;

    protected Context context;

    /**
     * Both counts come from the slot config through initSlotConfig and keep their previous values
     * when the slot config is null.
     */
    protected int sortCount;
    protected int maxAdCount;

    /**
     * Set by reportLoadFail; once true, reportFirstLoad no longer sends its first-load event for
     * this loader.
     */
    private boolean failReported;

    protected SettingsManager config;

    /**
     * Told on the worker thread whether a preload succeeded; invokeAdLoaded and invokeAdLoadFail
     * call it instead of the main-thread callbacks when the request is a preload.
     */
    protected AdCacheStore.PreloadListener preloadListener;
    /**
     * Checked on the ad type 3 path when a request has no slot config; destroy clears it.
     */
    protected PocketAdConfig screenPocketAd;
    protected AdLoadListener adLoadListener;
    /**
     * Kept from the first non-empty list seen by reportFirstLoad and not replaced later, so the
     * first-load event always describes that ad.
     */
    protected AdWrapper earliestAd;
    /**
     * Read by destroy, getShowAdInfo, getMediaExtra and reportVideoCache; every reader copies it
     * to a local first so a concurrent change can't switch the object midway.
     */
    protected AdWrapper currentAd;

    /**
     * Sub-loaders keyed by the adn slot id of their waterfall item, filled in startAdapterLoad. A
     * second item with the same slot id replaces the earlier entry. Total timeout marks all
     * entries, destroy detaches and destroys them.
     */
    private final Map<String, AdSettings2> subLoaders = new HashMap<>();

    /**
     * -1000 marks "no layer started yet". nextIndexOf(-1000) gives indexOf -1 plus 1, so a timeout
     * that fires before any layer starts restarts the walk at index 0.
     */
    protected int currentLayer = -1000;
    protected int pLayerSort = -1000;

    /**
     * Cleared by resetState at the start of every load and handed to onNoConfig.
     */
    protected final AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Read from the slot config: totalTimeout delays message 2, requestDelay delays messages 1 and
     * 4, serverBidTimeout delays message 5 and layerTimeout delays message 3, where 0 turns
     * message 3 off.
     */
    protected long totalTimeout;
    protected long requestDelay;
    protected long layerTimeout;
    protected long serverBidTimeout;

    /**
     * One RequestRecord per label, the adn slot id in practice. A cache hit replaces the whole map
     * with the records saved in the cache state.
     */
    private ConcurrentHashMap<String, RequestRecord> requestRecords = new ConcurrentHashMap<>();

    /**
     * Taken on the worker thread at the start of each load; the first-load and load-success events
     * measure their durations from it.
     */
    protected long requestStartTime = 0;
    /**
     * Set when the first-load event is sent; reportVideoCache measures the video cache time from
     * this moment.
     */
    private long cacheStartTime = 0;

    /**
     * Layers whose first item has req bidding type 100, keyed by layer value, collected once in
     * the constructor from the slot config of that moment.
     */
    private final Map<Integer, List<WaterfallConfig>> clientBiddingLayers = new HashMap<>();

    /**
     * Set when loadAd serves the request from the slot cache; invokeAdLoaded then skips the
     * bidding result event for non-preload loads.
     */
    protected boolean fromCache = false;

    // ensures the bottom bidding layer is appended only once
    private final AtomicBoolean notifyOnce = new AtomicBoolean(false);

    /**
     * Bottom bidding progress read by tryBottomBidding. It starts at 0, becomes 1 while a bottom
     * bidding item runs and 2 when it ends through message 10, a server bidding result or a failed
     * start.
     */
    protected int loadState = 0;

    /**
     * Request contexts keyed by adn slot id; the same object is the obj of that item's message 6,
     * so cancelAdnTimeout can remove exactly that message.
     */
    private final ConcurrentHashMap<String, AdRequestContext> timeoutTasks = new ConcurrentHashMap<>();

    /**
     * Taken when the loader is built, not per request; reportLoadFail measures the failure
     * duration from here, so it includes time before loadAd.
     */
    protected final long startTime = SystemClock.elapsedRealtime();

    protected WaterfallAdLoader(Context context, String pangleAdSlotId) {
        this.context = context;
        adUnitId = pangleAdSlotId;

        // When the SDK has no settings yet, config stays null and none of the request, extra or
        // slot values are applied here.
        config = MediationSdk.getSettings();
        if (config != null) {
            applyRequestConfig(config.getRequestConfig());
            applyExtraConfig(config.getExtraConfig());

            slotConfig = config.getSlotConfig(adUnitId);
            // The bid link list is set up with whatever getSlotConfig returned, null included,
            // before initSlotConfig reads the same object.
            bidLinkList.init(slotConfig);

            initSlotConfig();
        }

        if (slotConfig != null) {
            Map<Integer, List<WaterfallConfig>> layerAd = slotConfig.getLayerMap();
            if (layerAd != null) {
                for (Map.Entry<Integer, List<WaterfallConfig>> entry : layerAd.entrySet()) {
                    List<WaterfallConfig> list = entry.getValue();
                    // A layer is classed by its first item only: if that item has req bidding type
                    // 100 the whole layer is kept, the other items are not checked.
                    if (list != null && list.size() > 0 && list.get(0).getReqBiddingType() == 100) {
                        clientBiddingLayers.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // Without a worker looper no handler exists; loadAd then fails with 41043 at once and no
        // timeout message can be scheduled.
        Looper looper = ThreadHelper.getWorkerLooper();
        if (looper != null) {
            loadHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    WaterfallAdLoader.this.handleLoadMessage(msg);
                }
            };
        }
    }

    public int getMaxAdCount() {
        return maxAdCount;
    }

    /**
     * Also called by loadAd whenever slotConfig is replaced late or by a test slot. slotSwitch is
     * true only when the configured value is 0, e.g. 0 gives true, 1 gives false. A null config
     * leaves all fields as they were.
     */
    protected void initSlotConfig() {
        if (slotConfig != null) {
            slotExtra = slotConfig.getSlotExtra();
            layerTimeout = slotConfig.getLayerTimeout();
            requestDelay = slotConfig.getRequestDelay();
            totalTimeout = slotConfig.getTotalTimeout();
            serverBidTimeout = slotConfig.getServerBidTimeout();
            slotLevel = slotConfig.getSlotLevel();
            slotMode = slotConfig.getSlotMode();
            slotSwitch = slotConfig.getSlotSwitch() == 0;

            sortCount = slotConfig.getSortCount();
            maxAdCount = slotConfig.getMaxAdCount();
        }
    }

    // copies the loader's internal request parameters into the ad slot
    protected void fillAdSlot() {
        adSlot.setAdType(getAdType());
        adSlot.setAdStyle(getAdStyle());

        adSlot.setAdUnitId(adUnitId);
        adSlot.setUserData(adHelper.getUserData());
        adSlot.setExtraSlotId(adHelper.getExtraSlotId());

        adSlot.setSlotConfig(slotConfig);
        // The request ad type is also placed in the mediation extra map under tt_request_ad_type,
        // but only when the slot already carries mediation params.
        if (adSlot.getMediationParams() != null) {
            adSlot.getMediationParams().getExtraMap().
                    put("tt_request_ad_type", adSlot.getRequestAdType());
        }
        // The cache flag is looked up by slot id and ad type from the shared cache store, so it
        // reflects the store's state at the time of this request.
        adSlot.setCacheFlag(AdCacheStore.getInstance().getCacheFlag(adUnitId, getAdType()));
        // Without a slot config the per-slot settings keep whatever values the ad slot already
        // had.
        if (slotConfig != null) {
            adSlot.setCacheSetting(slotConfig.getCacheSetting());
            adSlot.setRefreshSetting(slotConfig.getRefreshSetting());
            adSlot.setBiddingSetting(slotConfig.getBiddingSetting());
            adSlot.setExtraSetting(slotConfig.getExtraSetting());
            adSlot.setRenderSetting(slotConfig.getRenderSetting());

            adSlot.setBidFloor(slotConfig.getBidFloor());
            adSlot.setSortCount(slotConfig.getSortCount());
            adSlot.setMaxAdCount(slotConfig.getMaxAdCount());
        }
    }

    public ConcurrentHashMap<String, RequestRecord> getRequestRecords() {
        return requestRecords;
    }

    /**
     * An existing record for the label is reused and overwritten field by field, so the map keeps
     * the last state of each label, e.g. a request record is later turned into a "Profit Load" or
     * error record.
     */
    protected void recordRequest(String label, String adn, String adnSlotId, String loadType, int code, String msg) {
        RequestRecord record = requestRecords.get(label);
        if (record == null) {
            record = new RequestRecord();
        }

        record.setLabel(label)
                .setAdnName(adn)
                .setAdnSlotId(adnSlotId)
                .setCode(code)
                .setMessage(msg)
                .setLoadType(loadType);

        requestRecords.put(label, record);
    }

    /**
     * Returns true only when the cache store reports a hit and at least one cached ad actually
     * lands in a pool.
     */
    protected boolean hitCache() {
        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "mLoadSortList: " + loadSortList);

        String mediationSlotId = null;
        if (slotConfig != null) {
            mediationSlotId = slotConfig.getMediationSlotId();
        }

        // The mediation slot id is null when there is no slot config; hasCache receives it as is.
        boolean hit = AdCacheStore.getInstance().hasCache(adUnitId, adSlot, mediationSlotId);
        if (hit) {
            List<CachedAd> ads = AdCacheStore.getInstance().getCachedAds(adUnitId);
            if (ads != null && ads.size() > 0) {
                // Each cached ad is pooled through its own single-item list, so addToAdPool routes
                // it by its own type rather than by the first ad of the whole list, and each one
                // triggers a single-ad callback.
                for (CachedAd ad : ads) {
                    List<AdWrapper> qAdList = new ArrayList<>();
                    qAdList.add(ad.ad);
                    addToAdPool(qAdList);
                }

                // A hit with ads that produced no pooled entry counts as a miss, and loadAd then
                // goes on to a network load.
                if (pAdPool.size() > 0 || bidAdPool.size() > 0 || commonAdPool.size() > 0) {
                    MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "--==-- hit cache!!! -----");
                    return true;
                }
            }
        }
        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "--==-- not hit cache!!! -----");
        return false;
    }

    /**
     * Serves a request from the slot cache: it refreshes the ad slot from the cached slot info,
     * records the request, restores the sort info and request records of the cached load, then
     * finishes as a success.
     */
    protected void loadFromCache() {
        CachedSlotInfo slotInfo = AdCacheStore.getInstance().getCachedSlotInfo(adUnitId);
        if (slotInfo != null) {
            adSlot.setExtraSlotId(slotInfo.getSlotId());
            adSlot.setCacheStatus(slotInfo.getCacheStatus());
        }

        // Saving the request again keeps getLastRequest non-null, so the next loadAd may also try
        // the cache.
        AdCacheStore.getInstance().saveRequest(adUnitId, adSlot);

        reportRequest(0);
        // A null list gives an ad count of 0 in the first-load event and leaves earliestAd as it
        // was.
        reportFirstLoad(null);
        // The cached state replaces requestRecords, so records of this loader's earlier loads are
        // dropped from the map this object returns.
        CacheState state = AdCacheStore.getInstance().getCacheState(adUnitId);
        if (state != null) {
            sortInfo = state.sortInfo;
            requestRecords = state.getRecords();
        }

        invokeAdLoaded();
    }

    /**
     * Code 0 means the request goes ahead; any other code is the reason it stopped, e.g. 41043 or
     * 40045. The load flag is true for normal loads and false for preloads.
     */
    protected void reportRequest(int errorCode) {
        String mediationSlotId = null;
        if (slotConfig != null) {
            mediationSlotId = slotConfig.getMediationSlotId();
        }

        boolean load = !isPreload();

        EventReporter.reportRequest(adSlot, mediationSlotId, load, getRequestId(), errorCode);
    }

    @JProtect
    public void loadAd() {
        // A blocked region ends the request before any other check and before the worker hop,
        // posting 41007 straight to notifyLoadFail; this path skips reportRequest, reportLoadFail
        // and bottom bidding.
        if (MediationSdk.getSettings() != null && MediationSdk.getSettings().isRegionBlocked()) {
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WaterfallAdLoader.this.notifyLoadFail(new MediationError(41007,
                            "Pangle Mediation can't serve ad requests from current region"));
                }
            });
            return;
        }

        // The stack trace is captured here on the caller's thread, because after the hop to the
        // worker thread it would only show the worker's frames.
        boolean isDebug = MediationSdk.getSettings() != null && MediationSdk.getSettings().isStackTraceEnabled();
        StackTraceElement[] stackTraceElement = null;

        if (isDebug) {
            stackTraceElement = Thread.currentThread().getStackTrace();
        }
        // Without a handler no timeout can be scheduled, so the request fails with 41043 on the
        // caller's thread.
        if (loadHandler == null) {
            MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "msdk ThreadHandler can't be null!");

            reportRequest(41043);
            invokeAdLoadFail(new LoadError(41043, MediationError.getMessage(41043)), null);
            return;
        }

        final StackTraceElement[] oft = stackTraceElement;

        ThreadHelper.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // All remaining steps run on the worker thread, so requestStartTime marks when the
                // work starts there, not when loadAd was called.
                requestStartTime = SystemClock.elapsedRealtime();

                updateNetworkAdNum();

                // The checks run in a fixed order and each stops the request with its own code
                // after reporting it: not initialized 1, destroyed 41044, no context 41005, no ad
                // slot 40026.
                if (!InitState.isInitialized()) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "msdk is not initialized !!!");

                    reportRequest(1);
                    invokeAdLoadFail(new LoadError(1, MediationError.getMessage(1)), null);
                    return;
                }

                if (destroyed) {
                    MediationLog.info("PAGMediationSDK", "Call the destroyer_destroy () !!!");

                    reportRequest(41044);
                    invokeAdLoadFail(new LoadError(41044, MediationError.getMessage(41044)), null);
                    return;
                }

                if (context == null) {
                    MediationLog.info("PAGMediationSDK", "context is null !!!");
                    reportRequest(41005);
                    invokeAdLoadFail(new LoadError(41005, MediationError.getMessage(41005)), null);
                    return;
                }
                if (adSlot == null) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "adslot cannot be null!");

                    reportRequest(40026);
                    invokeAdLoadFail(new LoadError(40026, MediationError.getMessage(40026)), null);
                    return;
                }

                // Settings that arrived after construction are picked up here, and the network ad
                // number key is refreshed with the new config.
                if (slotConfig == null && config != null) {
                    slotConfig = config.getSlotConfig(adUnitId);
                    initSlotConfig();
                    updateNetworkAdNum();
                }

                // requesting is set before resetState, so a destroy from here on sends 41044.
                // resetState drops all pending handler messages, including any timeouts left by an
                // earlier load on this loader.
                requesting = true;

                resetState();

                // When the request fuse has tripped, the request fails with 40043 before any
                // config or waterfall work.
                if (RequestFuse.getInstance().isTriggered()) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "request too frequent, triggers the fusion mechanism");

                    reportRequest(40043);
                    invokeAdLoadFail(new LoadError(40043, MediationError.getMessage(40043)), null);
                    return;
                }

                // A test slot id from the test tool replaces the slot config; initSlotConfig then
                // reloads the timeouts and counts from the replaced config.
                String testSlotId = TestToolHelper.getTestSlotId(adSlot.getTestSlotKey());
                if (!TextUtils.isEmpty(testSlotId)) {
                    resetForTestTool();

                    slotConfig = TestToolHelper.applyTestSlot(slotConfig, testSlotId);

                    initSlotConfig();
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "test tool loaded advertisements ......... TotalWaterfallCount:  ,rit_id:" + adUnitId + " ,slot_id:" + testSlotId);
                } else if (MediationLog.isDebugEnabled()) {
                    // single-source mode: a slot id stored locally replaces the configured waterfall
                    String slotId = PrefStore.open(MediationSdk.getContext(), "tt_single_source").getString("single_source", "");
                    if (!TextUtils.isEmpty(slotId)) {
                        resetForTestTool();

                        slotConfig = TestToolHelper.applySingleSource(slotConfig, slotId);

                        initSlotConfig();
                    }
                }

                // fillAdSlot runs after any test slot replacement, so the ad slot carries the slot
                // config that will actually be loaded.
                fillAdSlot();

                // For ad type 3 with pocket splash set, one fixed package name skips the waterfall
                // and goes straight to the pocket ad path.
                if (adSlot.getAdType() == 3 && TextUtils.equals(AppInfo.getPackageName(), "com.header.app.untext") && adSlot.isPocketSplash()) {
                    MediationLog.info("PAGMediationSDK", "Forced opening the screen pocket ...");
                    loadScreenPocket();
                    return;
                }

                // With no slot config, ad type 3 may still use the pocket ad if it exists and
                // pocket ads are not disabled in settings.
                if (slotConfig == null) {
                    if (adSlot.getAdType() == 3 && !MediationSdk.getSettings().isPocketAdDisabled() && screenPocketAd != null) {
                        MediationLog.info("PAGMediationSDK", "execute the opening of the screen pocket ...");

                        loadScreenPocket();
                        return;
                    }
                    // Config error kind 2 means settings exist and no fetch is running, so the
                    // slot is simply absent; kind 1 covers missing settings or a fetch still in
                    // progress. Both report 40045.
                    if (config != null
                            && !SettingsFetcher.getInstance().isFetching()) {
                        MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "settings config ....... note, adUnitId =" + adSlot.getAdUnitId() + " configuration information is null !!");
                        reportRequest(40045);

                        EventReporter.reportConfigError(adSlot, 2);
                    } else {
                        MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "settings config.......no settings config configuration information, AdUnitId = " + adSlot.getAdUnitId());

                        reportRequest(40045);

                        EventReporter.reportConfigError(adSlot, 1);
                    }

                    // onNoConfig decides the outcome: nothing for preloads, otherwise an optional
                    // 44406 failure and a request for a default item.
                    onNoConfig(adUnitId, loadingFlag);
                    return;
                }

                // loadSortList is a copy, so appendBottomBiddingLayer can add a layer for this
                // request without changing the slot config's list.
                requestAdCount = adSlot.getAdCount();
                layerAds = slotConfig.getLayerMap();
                loadSortList = new ArrayList<>(slotConfig.getLoadSortList());

                // A disabled waterfall for this slot or an empty sort list or layer map ends with
                // 40045 and config error kind 3.
                if (!MediationSdk.getSettings().isWaterfallEnabled(adUnitId)
                        || loadSortList == null || loadSortList.size() == 0 || layerAds == null || layerAds.size() == 0) {

                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "settings config.......Attention, AdUnitId = " + adSlot.getAdUnitId() + " There is no corresponding waterfall configuration information");

                    EventReporter.reportConfigError(adSlot, 3);

                    reportRequest(40045);

                    onNoConfig(adUnitId, loadingFlag);
                    return;
                }

                // The slot-level frequency limit ends the request with 40041, whose message parts
                // come from the limiter's info pair; the failure is only sent when both the state
                // and that pair exist.
                if (!SlotRequestLimiter.getInstance().passesFrequency("" + adUnitId)) {
                    MediationLog.debug("PAGMediationSDK", "Advertising in request trigger frequency interception ...");
                    FrequencyState state = SlotRequestLimiter.getInstance().getFrequencyState("" + adUnitId);
                    Pair errorInfo = SlotRequestLimiter.getInstance().getFrequencyInfo(adUnitId);
                    if (state != null && errorInfo != null) {
                        MediationError error = new FrequencyLimitError(40041, MediationError.getMessage(40041), (String) errorInfo.second, (String) errorInfo.first);

                        reportRequest(error.code);

                        invokeAdLoadFail(error, null);
                    }
                    return;
                }

                // The slot-level interval limit applies to normal loads only; preloads pass it.
                // Error 40042 carries the configured interval and the remaining time.
                if (!SlotRequestLimiter.getInstance().passesInterval("" + adUnitId) && !isPreload()) {
                    MediationLog.debug("PAGMediationSDK", "Advertising request trigger time interval ...");
                    IntervalState intervalState = SlotRequestLimiter.getInstance().getIntervalState("" + adUnitId);
                    if (intervalState != null) {
                        MediationError error = new IntervalLimitError(40042, MediationError.getMessage(40042), "" + SlotRequestLimiter.getInstance().getIntervalTime(adUnitId), intervalState.getRemaining());

                        reportRequest(error.code);

                        invokeAdLoadFail(error, null);
                    }
                    return;
                }

                LoadSortHelper.prepare(loadSortList);

                // The cache is only tried when an earlier request for this slot was saved, so the
                // very first request of a slot always goes to the networks.
                boolean cacheValid = true;

                if (AdCacheStore.getInstance().getLastRequest(adUnitId) == null) {
                    cacheValid = false;
                }

                // Only normal loads read the slot cache; preloads always run the waterfall.
                if (!isPreload()
                        && cacheValid
                        && hitCache()) {
                    fromCache = true;
                    loadFromCache();
                    return;
                }

                // A normal load that had a prior request but missed the cache marks the ad slot
                // with cache status 3 before loading.
                if (!isPreload()
                        && cacheValid) {
                    adSlot.setCacheStatus(3);
                }

                // Saving this request is what makes cacheValid true for the next loadAd of the
                // same slot.
                AdCacheStore.getInstance().saveRequest(adUnitId, adSlot);

                onRequestStart();

                reportRequest(0);

                recordStackTrace(isDebug, oft);

                // The waterfall counter gets the full sort list and the total item count, so
                // isAllFinished can later tell when every item has answered.
                waterfallCounter.setLoadSorts(loadSortList);

                waterfallCounter.setWaterfallCount(slotConfig.getWaterfallCount());

                // the total timeout message is always scheduled
                if (loadHandler != null) {
                    // E.g. totalTimeout 5000 makes onTotalTimeout run 5 s from now unless a finish
                    // has already cleared all messages.
                    loadHandler.sendEmptyMessageDelayed(2, totalTimeout);
                }

                // The request counter is only incremented for requests that reach the waterfall;
                // onNoConfig adds its own count.
                startLoad();

                RequestCounter.get(MediationSdk.getSettings()).add(1);
            }
        });
    }

    /**
     * Builds the key from the configured number, e.g. 3 gives "network_ad_num_3", and sets it on
     * both the ad slot and the reporter. Does nothing until both the ad slot and the slot config
     * exist.
     */
    private void updateNetworkAdNum() {
        if (adSlot == null) {
            return;
        }
        if (slotConfig == null) {
            return;
        }

        adSlot.setNetworkAdNumKey("network_ad_num_" + slotConfig.getNetworkAdNum());
        if (adNumReporter != null) {
            adNumReporter.setNetworkAdNumKey("network_ad_num_" + slotConfig.getNetworkAdNum());
        }
    }

    /**
     * Starts the walk at index 0 as a fresh step, not as the result of a failure.
     */
    protected void startLoad() {
        loadLayer(0, false);
    }

    /**
     * Whether the first pangle server bidding item of the layer has render type 3.
     */
    protected boolean isWrongRenderType(int layer) {
        WaterfallConfig item = null;

        List<WaterfallConfig> list = layerAds.get(layer);
        if (list != null) {
            for (WaterfallConfig config : list) {
                if (config == null) {
                    continue;
                }

                if (config.isServerBidding() && TextUtils.equals(config.getAdnName(), "pangle")) {
                    item = config;
                    break;
                }
            }
        }
        // False when the layer has no pangle server bidding item or the layer itself is missing.
        return item != null && item.getRenderType() == 3;
    }

    @Override
    @JProtect
    protected void loadLayer(int loadSort, boolean isFromFailCallback) {
        // Once a success or failure has been delivered, no further layer is started.
        if (!loadCompleted.get() && !failFlag.get()) {
            if (loadSort < loadSortList.size()) {
                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "Layer operation...start to execute index: " + loadSort + " Layer number: " + String.valueOf(loadSortList.get(loadSort)) + " config configuration. ..........");
            }
            if (destroyed) {
                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation ... have been called Destroy method, no longer continue to advertise requests");
                return;
            }

            // This branch handles an index past the end or a layer already started, checking first
            // whether the whole request can now finish.
            if (loadSort >= loadSortList.size() || waterfallCounter.isLayerLoaded(loadSortList.get(loadSort).intValue())) {
                if (waterfallCounter.isAllFinished()) {
                    // All items answered and every pool empty means the request fails with 20005,
                    // which invokeAdLoadFail may still turn into bottom bidding.
                    if (pAdPool.size() <= 0 && commonAdPool.size() <= 0 && bidAdPool.size() <= 0) {
                        MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation ... all advertisements have been loaded and no advertisement returns ...");
                        invokeAdLoadFail(new MediationError(20005, MediationError.getMessage(20005)), null);
                        return;
                    }
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation ... All advertisements have been loaded and there are advertisements returning ..............invokeAdLoadedOnMSDKThread");

                    // With ads in the pools the request finishes only once clientBiddingWaitDone
                    // allows it; otherwise the checks below run.
                    if (clientBiddingWaitDone()) {
                        MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "existing client bidding and satisfying the condition of triggering successful recovery, then successfully call back ...");
                        invokeAdLoaded();
                        return;
                    }
                }

                // A failure callback only tries to advance; if its target layer is already running
                // or past the end, nothing more is done here.
                if (isFromFailCallback) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "Layer operation...the advertisement of this layer has been loaded, isFromFailCallback is true....");
                    return;
                }

                if (loadSort >= loadSortList.size()) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation ... index >= totalSize .........");
                    return;
                }

                // A -100 layer is not entered again once the P layer has failed completely.
                if (loadSortList.get(loadSort).intValue() == -100 && pLayerAllFailed()) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation ... This layer of advertisements have been loaded, PRO and ClientBidding multi -order base advertisement is parallel, and the P layer has been executed and and the PRE has been executed. All requests fail, no need to request the next layer ... ");
                    return;
                }
            }

            // Reaching this line means the index is valid and either the layer is not loaded yet
            // or the checks above let an already loaded layer through to the else branch.
            int loadVal = loadSortList.get(loadSort).intValue();

            if (!waterfallCounter.isLayerLoaded(loadVal)) {
                if (loadVal < -100) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "Layer operation...Start executing P-layer advertisement....");
                } else if (loadVal == -100) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation...Start executing clientBidding and multi -order base price layer advertisements ...");
                } else if (loadVal == 0) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "Layer operation...began to execute serverBidding layer advertisement...hasServerBidding: " + hasServerBidding());
                } else {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "Layer operation...began to execute common layer advertisement....");
                }

                // The server bidding layer is started only once per request, through createItem,
                // and the walk goes on to the next index without waiting for its result.
                if (loadVal == 0 && hasServerBidding() && !waterfallCounter.isServerBiddingStarted()) {
                    waterfallCounter.setServerBiddingStarted(true);
                    // A pangle server bidding item with render type 3 fails the whole request
                    // instead of starting the layer.
                    if (isWrongRenderType(loadVal)) {
                        invokeAdLoadFail(new MediationError("wrong render type"), null);
                        return;
                    }

                    createItem(context, adSlot, layerAds.get(Integer.valueOf(loadVal)), !isPreload());

                    loadLayer(loadSort + 1, false);
                    return;
                }

                // The started layer is remembered so timeout messages can find the next index with
                // nextIndexOf: P layers in pLayerSort, all others in currentLayer.
                if (loadVal < -100) {
                    pLayerSort = loadVal;
                } else {
                    currentLayer = loadVal;
                }

                // The layer is marked started before its items are requested, so a failure
                // callback arriving during loadByLoadSort already sees it as loaded.
                waterfallCounter.startLayer(loadVal);
                waterfallCounter.setLayerState(loadVal, true);

                boolean hasAdapterObj = loadByLoadSort(loadVal);

                // nothing was requested in this layer, move on to the next one
                if (!hasAdapterObj) {
                    loadLayer(loadSort + 1, false);
                    return;
                }

                // -100 and 0 layers run next to the following layer, so the walk continues at
                // once. Other layers wait for their timeout message or for all their items to fail
                // before the next index is tried.
                if (loadVal == -100 || loadVal == 0) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "execute......ClientBidding,ServerBidding ,Simultaneous filing request............");
                    loadLayer(loadSort + 1, false);
                    return;
                }
            } else {
                // E.g. with loadSortList [-200, 1, 2] and layer 1 already started, index 1
                // forwards straight to index 2.
                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "layer operation ... INDEX:" + loadSort + "layer:" + String.valueOf(loadSortList.get(loadSort)) + "has been loaded over , Start executing the next layer ... ");

                loadLayer(loadSort + 1, false);
            }
        }
    }

    /**
     * Requests every waterfall item of the given layer.
     *
     * @return true if at least one ad network request was started
     */
    @JProtect
    protected boolean loadByLoadSort(int loadSort) {
        if (layerAds == null) {
            return false;
        }
        List<WaterfallConfig> waterFallConfig = layerAds.get(loadSort);
        // A layer with no items reports false, and loadLayer moves on to the next index.
        if (waterFallConfig == null || waterFallConfig.size() == 0) {
            return false;
        }
        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "loadAdByLoadSort start...execute the currently loaded level\uff1aloadSort:" + loadSort + "  waterFallConfig.size:" + waterFallConfig.size());

        // The layer type is taken from its first item: 100 sets isClientBidding, 1 or 3 isBidding,
        // 2 isPAdnType, 0 isCommonAdType. A null first item matches none of them.
        boolean isClientBidding = waterFallConfig.get(0) != null &&
                waterFallConfig.get(0).getReqBiddingType() == 100;
        boolean isBidding = (waterFallConfig.get(0) != null &&
                (waterFallConfig.get(0).getReqBiddingType() == 1 ||
                        waterFallConfig.get(0).getReqBiddingType() == 3));

        boolean isPAdnType = waterFallConfig.get(0) != null &&
                waterFallConfig.get(0).getReqBiddingType() == 2;

        boolean isCommonAdType = waterFallConfig.get(0) != null &&
                waterFallConfig.get(0).getReqBiddingType() == 0;

        // Only types 1 and 3 set the bidding counter, which addToAdPool, onAdFailed and
        // markItemFinished count down.
        if (isBidding) {
            waterfallCounter.setBiddingCount(waterFallConfig.size());
        }

        waterfallCounter.setLayerSize(loadSort, waterFallConfig.size());

        Message msg = new Message();

        // Type 100 schedules message 4, types 1 and 3 message 5, type 0 message 1 with arg1 10003.
        // If none of these match, message 0 is posted, which handleLoadMessage ignores.
        if (isClientBidding) {
            msg.what = 4;
        } else if (isBidding) {
            msg.what = 5;
        } else if (isCommonAdType) {
            msg.what = 1;
            msg.arg1 = 10003;
        }

        // E.g. requestDelay 2000 makes a common layer's message 1 fire 2 s after the layer starts;
        // bidding layers wait serverBidTimeout instead.
        long layerTime = isBidding ? serverBidTimeout : requestDelay;

        // Type 2 layers get no delayed message. An earlier pending message of the same kind is
        // removed first, so only the newest layer's timeout is live.
        if (!isPAdnType && loadHandler != null) {
            if (msg.what == 4) {
                loadHandler.removeMessages(4);
            } else {
                loadHandler.removeMessages(1);
            }

            loadHandler.sendMessageDelayed(msg, layerTime);
        }

        // The layer minimum time restarts with every layer that has items; a layerTimeout of 0
        // never schedules message 3.
        if (layerTimeout != 0 && loadHandler != null) {
            loadHandler.removeMessages(3);
            loadHandler.sendEmptyMessageDelayed(3, layerTimeout);
        }

        boolean hasAdapterObject = false;

        // An exception from one item is logged and skipped, so the other items of the layer are
        // still requested and hasAdapterObject reflects only those that started.
        for (int i = 0; i < waterFallConfig.size(); i++) {
            try {
                boolean q = loadWaterfallItem(waterFallConfig.get(i), waterFallConfig.size());
                if (q) {
                    hasAdapterObject = true;
                }
            } catch (Throwable e) {
                MediationLog.error("PAGMediationSDK", LogTag.format(adUnitId) + "load waterfall item failed: " + e);
            }
        }

        return hasAdapterObject;
    }

    @Override
    @JProtect
    protected boolean loadWaterfallItem(WaterfallConfig wfcBean, int count) {
        // The request is recorded before any limit check, so blocked items also appear in
        // requestRecords.
        if (wfcBean != null && adSlot != null) {
            recordRequest(wfcBean.getSlotId()
                    , wfcBean.getAdnName(),
                    wfcBean.getSlotLabel(),
                    AdTypeHelper.describe(adSlot.getAdType(), wfcBean.getSubAdType())
                    , 0, "Advertising Request");
        }

        boolean hasAdapterObject = false;

        if (wfcBean != null) {
            // Items over their adn frequency limit count as finished at once, report request,
            // result and error events with 41041 and never reach the network.
            if (!AdnFrequencyLimiter.getInstance().passesFrequency(adUnitId, wfcBean.getSlotId())) {
                MediationLog.debug("PAGMediationSDK", "Adn request trigger number of times ................");

                markItemFinished(wfcBean);

                Pair errorCode = AdnFrequencyLimiter.getInstance().getFrequencyInfo(adUnitId, wfcBean.getSlotId());
                if (errorCode != null) {
                    FrequencyLimitError mediationError = new FrequencyLimitError(41041, MediationError.getMessage(41041), (String) errorCode.second, (String) errorCode.first);

                    EventReporter.reportItemRequest(wfcBean, adSlot, 1, 1);

                    EventReporter.reportItemResult(wfcBean, adSlot, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), !isPreload(), 2, count, 1,
                            1, mediationError, -1L);

                    EventReporter.reportItemError(mediationError, adSlot, wfcBean, count, 1, 1, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), 0L, null,
                            null, null);
                }
                return false;
            }
            // The adn interval limit works the same way with 41042 and the configured interval
            // plus remaining time.
            if (!AdnIntervalLimiter.getInstance().passesInterval(adUnitId, wfcBean.getSlotId())) {
                MediationLog.debug("PAGMediationSDK", "Adn request trigger time interval ...");

                markItemFinished(wfcBean);

                IntervalState intervalState = AdnIntervalLimiter.getInstance().getIntervalState(adUnitId, wfcBean.getSlotId());
                if (intervalState != null) {
                    IntervalLimitError mediationError = new IntervalLimitError(41042, MediationError.getMessage(41042),
                            "" + AdnIntervalLimiter.getInstance().getIntervalTime(adUnitId, wfcBean.getSlotId()), intervalState.getRemaining());

                    EventReporter.reportItemRequest(wfcBean, adSlot, 1, 1);

                    EventReporter.reportItemResult(wfcBean, adSlot, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), !isPreload(), 2, count, 1,
                            1, mediationError, -1L);

                    EventReporter.reportItemError(mediationError, adSlot, wfcBean, count, 1, 1, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), 0L, null,
                            null, null);
                }
                return false;
            }
            // An adn slot blocked by the error code interceptor fails with 40044 and is also
            // marked finished so its layer can complete.
            if (!ErrorCodeInterceptor.getInstance().isAllowed(wfcBean.getAdnName(), wfcBean.getSlotId())) {
                MediationLog.debug("PAGMediationSDK", "Adn request triggered the error code intercept ...");

                LoadError mediationError = new LoadError(40044, MediationError.getMessage(40044));

                EventReporter.reportItemRequest(wfcBean, adSlot, 1, 1);

                EventReporter.reportItemResult(wfcBean, adSlot, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), !isPreload(), 2, count, 1,
                        1, mediationError, -1L);

                markItemFinished(wfcBean);
                EventReporter.reportItemError(mediationError, adSlot, wfcBean, count, 1, 1, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), 0L, null,
                        null, null);

                return false;
            }
        }

        int cacheState;
        int renderState;
        // Reusable items with reuse enabled consult the adn cache first; other items load from the
        // network with cache state and render state both 1.
        if (wfcBean != null) {
            String preLabel = wfcBean.getSlotId();
            if (wfcBean.isReusable() && AdnCacheManager.getInstance().isReuseEnabled(adUnitId, preLabel, getAdType())) {
                cacheState = AdnCacheManager.getInstance().checkCacheState(preLabel, adSlot, true);
                // Cache state 3 adds a bid node of kind 2 and serves the item from the adn cache
                // without a network call. If that cache turns out empty, the network load still
                // runs with cache state 3 and render state 1.
                if (cacheState == 3) {
                    bidLinkList.add(new BidLinkList.Node(preLabel, 2));
                    if (loadFromAdnCache(preLabel, wfcBean, count)) {
                        MediationLog.debug("PAGMediationSDK", "ad can reuse and cache is valid");
                        return true;
                    }
                    renderState = 1;
                } else if (cacheState == 2) {
                    MediationLog.debug("PAGMediationSDK", "ad can reuse, but cache invalid");

                    List<CachedAd> cacheCommonAds = AdnCacheManager.getInstance().getCachedAds(preLabel, adSlot);
                    if (cacheCommonAds != null && cacheCommonAds.size() > 0) {
                        renderState = cacheCommonAds.get(0).ad.getRenderState(adSlot != null ? adSlot.getRenderContext() : null);
                    } else {
                        renderState = 1;
                    }
                } else {
                    renderState = 1;
                }
            } else {
                renderState = 1;
                cacheState = 1;
            }
        } else {
            renderState = 1;
            cacheState = 1;
        }

        // This local start time is per item and shadows the field, so each item's events measure
        // from its own start.
        long requestStartTime = SystemClock.elapsedRealtime();

        if (wfcBean != null) {
            // Each item carries the current request id so its events can be matched to this load.
            wfcBean.setRequestId(getRequestId());
            EventReporter.reportItemRequest(wfcBean, adSlot, cacheState, renderState);
        }

        if (wfcBean != null) {
            MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "starts at a level of waterfallconfig request WaterfallConfig:" + wfcBean.toString());

            AdSettings2 adLoader = getAdLoader(wfcBean);

            // per-adn timeout for normal and client bidding items
            if (wfcBean.getReqBiddingType() == 0 || wfcBean.getReqBiddingType() == 1) {
                AdRequestContext requestInfo = new AdRequestContext(wfcBean, adLoader);
                // A later item with the same slot id overwrites the stored context. E.g. an item
                // timeout of 3000 posts message 6 after 3 s unless cancelAdnTimeout removes it
                // when the item answers.
                timeoutTasks.put(wfcBean.getSlotId(), requestInfo);

                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = requestInfo;
                loadHandler.sendMessageDelayed(msg, wfcBean.getTimeout());
            }

            // Returns whether a sub-loader was actually started; limits, privacy checks and a
            // missing adapter all give false.
            hasAdapterObject = startAdapterLoad(cacheState, renderState, wfcBean
                    , count, requestStartTime, bidLinkList, adLoader);
        } else {
            // For a null item onItemNotLoaded does nothing, so no counter moves.
            onItemNotLoaded(wfcBean, cacheState, renderState);
        }

        return hasAdapterObject;
    }

    /**
     * Returns null for a null item; otherwise adHelper supplies the sub-loader for this slot and
     * item.
     */
    private AdSettings2 getAdLoader(WaterfallConfig wfcBean) {
        if (wfcBean == null) {
            MediationLog.error("PAGMediationSDK", "wfcBean is null getTTAbsAdLoaderAdapter fail");
            return null;
        }

        return adHelper.createLoader(adUnitId, wfcBean);
    }

    private boolean startAdapterLoad(int cacheState
            , int renderState
            , WaterfallConfig wfcBean
            , int idx
            , long requestStartTime
            , BidLinkList bidLinkList
            , AdSettings2 adLoader
    ) {
        // The settings choose per adn name between the normal adapter and the fallback adapter.
        PAGMAdapter adapter = !MediationSdk.getSettings().useFallbackAdapter(wfcBean.getAdnName())
                ? AdapterManager.getInstance().getAdapter(wfcBean.getAdnName())
                : AdapterManager.getInstance().getFallbackAdapter(wfcBean.getAdnName());

        if (adLoader != null && adapter != null) {
            // The personalized mode must be -1, 0 or 1; any other value fails the item with 10004
            // and reports it without starting a load.
            int mediationSDKTimeline = MediationConfig.getInstance().getUserConfig().getPersonalizedMode();

            if (mediationSDKTimeline < -1 || mediationSDKTimeline > 1) {
                PrivacyError mediationError = new PrivacyError(10004, MediationError.getMessage(10004));
                EventReporter.reportItemResult(wfcBean, adSlot, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), !isPreload(), 2, idx, cacheState
                        , renderState, mediationError, -1L);

                EventReporter.reportItemError(mediationError, adSlot, wfcBean, idx, cacheState
                        , renderState, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), 0L, null, null, null);
                return false;
            }
            // Mode 0 needs an adapter that supports non-personalized ads, otherwise the item fails
            // with 41045.
            if (mediationSDKTimeline == 0 && !adapter.supportNonPersonalizedAds()) {
                PrivacyError mediationError = new PrivacyError(41045, MediationError.getMessage(41045));
                EventReporter.reportItemResult(wfcBean, adSlot, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), !isPreload(), 2, idx, cacheState
                        , renderState, mediationError, -1L);

                EventReporter.reportItemError(mediationError, adSlot, wfcBean, idx, cacheState
                        , renderState, AdnCacheManager.getInstance().getLoadType(wfcBean.getSlotId()), 0L, null, null, null);
                return false;
            }

            // The adapter is attached to the sub-loader before the load starts.
            adLoader.adapter = adapter;

            // With no context the item is not loaded and is marked finished through
            // onItemNotLoaded.
            if (context != null) {
                // Setting this object as listener routes the sub-loader's results to onAdLoaded
                // and onAdFailed.
                adLoader.setListener(this);
                subLoaders.put(wfcBean.getSlotId(), adLoader);

                // Items get the rank info of the current sort info when one exists.
                if (sortInfo != null) {
                    wfcBean.setSortInfo(sortInfo.rankInfo);
                }

                // Type 2 items that already carry a bid response also send a bid request event
                // with the loader's bid request info.
                if (wfcBean.getReqBiddingType() == 2 && wfcBean.getBidResponse() != null) {
                    EventReporter.reportBidRequest(wfcBean, adSlot, adLoader.getBidRequestInfo());
                }

                adLoader.loadAd(
                        context, wfcBean, buildLoadParams(cacheState, renderState, wfcBean, requestStartTime), adSlot, sortInfo, idx, adNumReporter, adapter, slotConfig, bidLinkList
                );

                String requestAdNetworkSlotId = wfcBean.getSlotId();
                // The adn cache manager records the request only after the load call has been
                // made.
                AdnCacheManager.getInstance().markRequest(adUnitId, requestAdNetworkSlotId, wfcBean, idx);
                return true;
            }

            // A missing adn or sub-loader marks the item finished so its layer can still complete.
            onItemNotLoaded(wfcBean, cacheState, renderState);
        } else {
            onItemNotLoaded(wfcBean, cacheState, renderState);

            MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "creation TTAbsAdLoaderAdapter failure");
        }
        return false;
    }

    /**
     * The base parameters come from adHelper; only the configured bottom bidding item, matched by
     * identity, gets the extra bidding JSON below.
     */
    private Map<String, Object> buildLoadParams(int cacheState, int renderState, WaterfallConfig wfcBean, long requestStartTime) {
        Map<String, Object> local = adHelper.buildParams(wfcBean, adSlot,
                extraParams
                , screenPocketAd, cacheState, renderState
                , !isPreload(), requestStartTime);
        // the bottom bidding item also receives the current best prices
        if (slotConfig != null && slotConfig.getBottomBiddingItem() == wfcBean) {
            try {
                JSONObject list = new JSONObject();
                list.put("is_bottom", wfcBean.isBottom() ? 1 : 0);
                list.put("req_bidding_type", wfcBean.getReqBiddingType());
                // bid_floor takes the larger of the slot floor and the item floor, e.g. 1.5 and
                // 2.0 give 2.0.
                list.put("bid_floor", Math.max(slotConfig.getBidFloor(), wfcBean.getBidFloor()));
                // With two or more server bidding ads, max and second price come from the first
                // two. With one, the second price comes from the first server bid result. With
                // none, the max comes from the first server bid result and the second from the
                // first client bidding ad.
                List<AdWrapper> serverBidWrappers = getServerBidAds();
                if (!serverBidWrappers.isEmpty()) {
                    list.put("max_bid_price", toBidJson(serverBidWrappers.get(0)));
                    if (serverBidWrappers.size() > 1) {
                        list.put("sec_bid_price", toBidJson(serverBidWrappers.get(1)));
                    } else if (serverBidResults != null && !serverBidResults.isEmpty()) {
                        list.put("sec_bid_price", toBidJson(serverBidResults.get(0)));
                    }
                } else if (serverBidResults != null && !serverBidResults.isEmpty()) {
                    list.put("max_bid_price", toBidJson(serverBidResults.get(0)));
                    List<AdWrapper> secondBidWrappers = getClientBidAds();
                    if (!secondBidWrappers.isEmpty()) {
                        list.put("sec_bid_price", toBidJson(secondBidWrappers.get(0)));
                    }
                }
                local.put("mediation_bottom_bidding_params", list.toString());
            } catch (Exception e) {
            }
        }
        return local;
    }

    /**
     * Default ads report a price of 0 and is_def 1; others report their cpm.
     */
    private static JSONObject toBidJson(AdWrapper wrapper) throws Exception {
        JSONObject json = new JSONObject();
        if (wrapper.isDefault()) {
            json.put("price", 0d);
        } else {
            json.put("price", wrapper.getCpm());
        }
        json.put("adn_name", wrapper.getAdnName());
        json.put("adn_slot_id", wrapper.getSlotId());
        json.put("is_def", wrapper.isDefault() ? 1 : 0);
        return json;
    }

    /**
     * Same layout for a bid result item, using its price instead of a cpm.
     */
    private static JSONObject toBidJson(AdItem wrapper) throws Exception {
        JSONObject json = new JSONObject();
        if (wrapper.isDefault()) {
            json.put("price", 0d);
        } else {
            json.put("price", wrapper.getPrice());
        }
        json.put("adn_name", wrapper.getAdnName());
        json.put("adn_slot_id", wrapper.getSlotId());
        json.put("is_def", wrapper.isDefault() ? 1 : 0);
        return json;
    }

    /**
     * Marks the item finished so its layer's remaining count drops, and sends a skipped event with
     * the given cache and render state.
     */
    protected void onItemNotLoaded(WaterfallConfig wfcBean, int cacheState, int renderState) {
        if (wfcBean != null) {
            markItemFinished(wfcBean);
            wfcBean.setRequestId(getRequestId());

            EventReporter.reportItemSkipped(wfcBean, adSlot, cacheState, renderState);
        }
    }

    /**
     * Serves an item from the adn cache as if the network had returned: every cached ad is marked
     * cache status 3, gets the render state of the first ad and the current config, then goes
     * through onAdLoaded. Returns false when the cache is empty so the caller loads from the
     * network.
     */
    private boolean loadFromAdnCache(String preLabel, WaterfallConfig wfcBean, int count) {
        AdnCacheManager.getInstance().markRequest(adUnitId, preLabel,
                wfcBean,
                count);
        List<CachedAd> preCacheadDatas = AdnCacheManager.getInstance().getCachedAds(preLabel, adSlot);

        if (preCacheadDatas != null && preCacheadDatas.size() > 0) {
            int renderType = preCacheadDatas.get(0).ad.getRenderState(adSlot != null ? adSlot.getRenderContext() : null);
            EventReporter.reportItemRequest(wfcBean, adSlot, 3, renderType);

            EventReporter.reportItemResult(wfcBean, adSlot, AdnCacheManager.getInstance().getLoadType(preLabel),
                    !isPreload(), 1, count, 3, renderType, null, -1L);

            final List<AdWrapper> successPreCacheAdDatas = new ArrayList<>();

            for (CachedAd data : preCacheadDatas) {
                data.ad.setCacheStatus(3);
                data.ad.setRenderState(renderType);
                applyCachedConfig(data.ad, preLabel);

                successPreCacheAdDatas.add(data.ad);
            }

            CachedAd fristQ = preCacheadDatas.get(0);

            CachedSlotInfo config = fristQ.getSlotInfo();
            // The slot id for the loaded event comes from the first cached entry's slot info and
            // is empty when it has none.
            String dSlotId = config != null ? config.getSlotId() : "";

            EventReporter.reportAdLoaded(fristQ.ad, 0, "adn cache hit", 0L, adSlot, count,
                    successPreCacheAdDatas.size(), 2, null,
                    -1L, dSlotId);

            onAdLoaded(successPreCacheAdDatas, preCacheadDatas.get(0).loadInfo);
            return true;
        }
        return false;
    }

    /**
     * Caches a loaded list under the first ad's slot id, and only when that first ad is reusable
     * and reuse is enabled for the slot and ad type. Null entries are skipped, and an all-null
     * list stores nothing.
     */
    protected void saveAdCache(List<AdWrapper> ads, AdStatus loadInfo) {
        if (ads != null && ads.size() > 0) {
            String label = ads.get(0).getSlotId();

            if (ads.get(0).isReusable() && AdnCacheManager.getInstance().isReuseEnabled(adUnitId, label, getAdType())) {
                List<CachedAd> cachedAds = new ArrayList<>();
                for (AdWrapper ck : ads) {
                    if (ck != null) {
                        cachedAds.add(new CachedAd(ck, loadInfo, 0L, adSlot));
                    }
                }

                if (cachedAds.size() > 0) {
                    AdWrapper firstMedia = cachedAds.get(0).ad;

                    MediationLog.debug("PAGMediationSDK", "-==-Advertising replica: successful advertising cache ------" + firstMedia.getAdnName() + ", adType: " + AdTypeHelper.describe(firstMedia.getAdType(), firstMedia.getSubAdType()) + ", adslotid:" + firstMedia.getSlotId() + ", number ad:" + cachedAds.size());

                    AdnCacheManager.getInstance().putCache(label, cachedAds);
                }
            }
        }
    }

    /**
     * Message what: 1 layer timeout, 2 total timeout, 3 layer minimum time, 4 P layer timeout,
     * 5 client bidding wait, 6 single adn timeout, 10 bottom bidding timeout.
     */
    @JProtect
    protected void handleLoadMessage(Message message) {
        int what = message.what;
        // Message 10 is handled after the switch: the bottom bidding wait is over, so loadState
        // becomes 2 and the request finishes with any available ad or fails with 20006.
        if (what != 10) {
            switch (what) {
                case 1:
                    // While server bidding has not answered, the common layer timeout only
                    // advances to the layer after currentLayer.
                    if (hasServerBidding() && !serverBiddingReturned()) {
                        MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                                + "The current layer timed out.... server Bidding has not returned an interface, try to execute the lower layer (not necessarily executed)....mTTCommonAdPoolList.size()="
                                + commonAdPool.size());
                        loadLayer(nextIndexOf(currentLayer), false);
                        return;
                    }
                    // A common pool below the needed count also advances; otherwise the request
                    // finishes only when clientBiddingWaitDone allows it and otherwise keeps
                    // waiting.
                    if (!commonPoolReady()) {
                        MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                                + "The current layer timed out...the common advertising pool has no advertisements or the number is not up to the standard, try to execute the lower layer (not necessarily executed)....mTTCommonAdPoolList.size()="
                                + commonAdPool.size());
                        loadLayer(nextIndexOf(currentLayer), false);
                        return;
                    }
                    MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                            + "The current layer has timed out...the advertisement pool already has an advertisement and does not execute the lower layer...mTTCommonAdPoolList.size()="
                            + commonAdPool.size());
                    if (clientBiddingWaitDone()) {
                        MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                                + "The current layer timed out...the advertisement pool already has an advertisement that does not execute the lower layer and meets the return conditions of client bidding...mTTCommonAdPoolList.size()="
                                + commonAdPool.size());
                        invokeAdLoaded();
                    }
                    break;
                case 2:
                    onTotalTimeout();
                    return;
                case 3:
                    onLayerMinTimeReached();
                    return;
                case 4:
                    // Message 4 advances past pLayerSort when the P pool is not ready, otherwise
                    // it finishes the request at once.
                    if (!pPoolReady()) {
                        MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                                + "Current layer timed out.... P layer advertising pool has no advertisements or the number is not up to the standard. Try to execute the lower layer (not necessarily executed)....mTTPAdPoolList.size()="
                                + pAdPool.size());
                        loadLayer(nextIndexOf(pLayerSort), false);
                        return;
                    }
                    MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                            + "The current layer timed out...the advertisement pool already has a P-type advertisement and does not execute the lower layer...mTTPAdPoolList.size()="
                            + pAdPool.size());
                    invokeAdLoaded();
                    return;
                case 5:
                    // layerWaitFlag stops checkClientBiddingComplete from acting later. Without
                    // server bidding, or before it answers, this message only sets the flag.
                    layerWaitFlag.set(true);
                    if (hasServerBidding() && serverBiddingReturned()) {
                        if (commonPoolReady()) {
                            MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                                    + "The waiting time for SeverBidding advertisements to return and reach ClientBidding, the number of advertisements in the advertisement pool is sufficient...Return directly...");
                            invokeAdLoaded();
                        }
                        // After server bidding answered and every item finished, any pool, the
                        // filtered one included, gives success; all empty gives 20005.
                        if (!waterfallCounter.isTotalTimeout() && waterfallCounter.isAllFinished()) {
                            MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "all ads have been loaded ...");
                            if (pAdPool != null && pAdPool.size() > 0 || commonAdPool != null && commonAdPool.size() > 0
                                    || bidAdPool != null && bidAdPool.size() > 0 || filteredAdPool != null && filteredAdPool.size() > 0) {
                                MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                                        + "severbidding advertisement returns and reaches clientBidding, all the advertisements have returned results ... directly ...");
                                invokeAdLoaded();
                                return;
                            }
                            invokeAdLoadFail(new MediationError(20005, MediationError.getMessage(20005)), null);
                            return;
                        }
                    }
                    break;
                case 6: {
                    MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId) + "ADN_REQUEST_TIME_OUT");
                    // Message 6 turns an item timeout into a failure carrying the item's config
                    // fields and the timeout flag, so it goes through onAdFailed and moves the
                    // same counters as a network failure.
                    AdRequestContext requestInfo = (AdRequestContext) message.obj;
                    WaterfallConfig wfcBean = requestInfo.getConfig();
                    AdStatus loadInfo = new AdStatus();
                    if (wfcBean != null) {
                        loadInfo.setSubAdType(wfcBean.getSubAdType()).setReqBiddingType(wfcBean.getReqBiddingType()).setLoadSort(wfcBean.getLoadSort())
                                .setShowSort(wfcBean.getShowSort()).setAdnName(wfcBean.getAdnName()).setSlotLabel(wfcBean.getSlotLabel()).setSlotId(wfcBean.getSlotId());
                    }
                    loadInfo.setAdType(adSlot.getAdType()).setTimeout(true);
                    // In price mode the item's bid node is updated to kind 4 before the failure is
                    // processed.
                    if (slotConfig != null && slotConfig.isPriceMode()) {
                        BidLinkList.Node node = requestInfo.getLoader().getBidNode();
                        if (node != null) {
                            bidLinkList.update(node, 4);
                        }
                    }
                    onAdFailed(new MediationError(95102, MediationError.getMessage(95102)), loadInfo);
                    break;
                }
                default:
                    break;
            }
            return;
        }
        loadState = 2;
        if (hasAvailableAd()) {
            invokeAdLoaded();
            return;
        }
        invokeAdLoadFail(new MediationError(20006, MediationError.getMessage(20006)), null);
    }

    /**
     * Marks the counter and every sub-loader as timed out before deciding. Any ad in the P, common
     * or bid pool gives success; the filtered pool is not counted here, and no ad gives 10003.
     */
    protected void onTotalTimeout() {
        waterfallCounter.setTotalTimeout(true);
        markSubLoadersTimeout();
        if (!loadCompleted.get() && !failFlag.get()) {
            if (pAdPool != null && pAdPool.size() > 0 || commonAdPool != null && commonAdPool.size() > 0 || bidAdPool != null && bidAdPool.size() > 0) {
                MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                        + "total load time timeout ....... there is a successful recovery");
                invokeAdLoaded();
                return;
            }
            MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                    + "total load time timeout ....... without advertising recovery failure");
            invokeAdLoadFail(new MediationError(10003, MediationError.getMessage(10003)), null);
        }
    }

    /**
     * Handles message 3: a ready P pool finishes at once; pending server bidding then stops
     * further checks; otherwise a ready common pool finishes once clientBiddingWaitDone allows it.
     */
    protected void onLayerMinTimeReached() {
        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                + "exceeds the shortest loading time of the current layer ...");
        if (!loadCompleted.get() && !failFlag.get()) {
            if (pPoolReady()) {
                MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                        + "Exceeded the shortest loading time of the current layer...There is a P-layer advertisement callback successfully sent out....");
                invokeAdLoaded();
            }
            if (hasServerBidding() && !serverBiddingReturned()) {
                MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                        + "exceeds the shortest loading time of the current layer ..... There is currently a Serverbidding advertisement, the serverBidding request has not been launched or returned ...");
                return;
            }
            if (commonPoolReady() && clientBiddingWaitDone()) {
                MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                        + "exceeds the shortest loading time of the current layer and meets the client bidding restriction.... There is an advertisement callback successfully sent out....");
                invokeAdLoaded();
            }
        }
    }

    /**
     * The timeout flag is set on every stored sub-loader, whether or not it has already answered.
     */
    protected void markSubLoadersTimeout() {
        for (Map.Entry<String, AdSettings2> entry : subLoaders.entrySet()) {
            if (entry != null) {
                AdSettings2 value = entry.getValue();
                if (value != null) {
                    value.setTimeout(true);
                }
            }
        }
    }

    /**
     * The first-load event is sent once per load, as loadReported is reset in resetState, and
     * never after a failure was reported. E.g. a request starting at 1000 ms whose first ad
     * arrives at 1800 ms reports 800 ms.
     */
    protected void reportFirstLoad(List<AdWrapper> list) {
        if (earliestAd == null) {
            earliestAd = findEarliestAd(list);
        }
        if (!loadReported.get() && !failReported) {
            cacheStartTime = SystemClock.elapsedRealtime();
            boolean load = !isPreload();
            EventReporter.reportFirstLoad(earliestAd, adSlot, slotConfig, cacheStartTime - requestStartTime, getRequestId(), load,
                    list != null ? list.size() : 0);
            loadReported.set(true);
        }
    }

    /**
     * Uses a strict comparison, so among ads with equal request times the earliest in the list
     * wins; an empty or null list gives null.
     */
    private AdWrapper findEarliestAd(List<AdWrapper> list) {
        AdWrapper earliest = null;
        if (list != null && list.size() != 0) {
            for (AdWrapper ad : list) {
                if (earliest == null || ad.getRequestTime() < earliest.getRequestTime()) {
                    earliest = ad;
                }
            }
        }
        return earliest;
    }

    /**
     * Every non-empty list first triggers a single-ad callback, which after the total timeout is a
     * 10012 error instead of the ads.
     */
    protected void addToAdPool(List<AdWrapper> list) {
        if (!CollectionUtils.isEmpty(list)) {
            if (waterfallCounter.isTotalTimeout()) {
                invokeSingleAdLoad(null, new MediationError(10012, "load ad timeout !!!"));
            } else {
                invokeSingleAdLoad(list, null);
            }
            AdWrapper first = list.get(0);
            // The whole list is routed by its first ad: P ads to the sorted P pool, server bidding
            // ads to the unsorted bid pool, multi-price and client bidding ads to the bid pool
            // with a bidding count step, everything else to the sorted common pool.
            if (first.isPAd()) {
                pAdPool.addAll(list);
                adHelper.sortAds(pAdPool, null);
                if (MediationLog.isDebugEnabled()) {
                    for (AdWrapper ad : list) {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                                + "The advertisement was successfully loaded ................................................................................................................................................................................................................................... have P -layer advertisements_The number of ads cache pools in the current P layer:"
                                + pAdPool.size() + ", slotid:" + ad.getSlotId() + ", advertising type:" + ad.getAdnName() + ",loadSort="
                                + ad.getLoadSort() + ",showSort=" + ad.getShowSort() + ",CPM=" + ad.getCpm());
                    }
                    return;
                }
            } else {
                if (first.isServerBidding()) {
                    bidAdPool.addAll(list);
                    for (AdWrapper ad : list) {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                                + "Advertisement loaded successfully.......Returned ServerBidding layer advertisement_Current ServerBidding layer advertisement buffer pool quantity:"
                                + bidAdPool.size() + ",slotId\uff1a" + ad.getSlotId() + ",adType\uff1a" + ad.getAdnName() + ",loadSort="
                                + ad.getLoadSort() + ",showSort=" + ad.getShowSort() + ",CPM=" + ad.getCpm());
                    }
                    return;
                }
                if (!first.isMultiPrice() && !first.isClientBidding()) {
                    commonAdPool.addAll(list);
                    adHelper.sortAds(commonAdPool, null);
                    if (MediationLog.isDebugEnabled()) {
                        for (AdWrapper ad : list) {
                            MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                                    + "Advertisement loaded successfully.......Returned ordinary layer advertisement_the current number of common advertisement cache pool:"
                                    + commonAdPool.size() + ",slotId: " + ad.getSlotId() + ", Ad type: " + ad.getAdnName() + ",loadSort="
                                    + ad.getLoadSort() + ",showSort=" + ad.getShowSort() + ",CPM=" + ad.getCpm());
                        }
                    }
                } else {
                    bidAdPool.addAll(list);
                    String layerName;
                    if (first.isMultiPrice()) {
                        layerName = "Multi-level base price";
                    } else {
                        layerName = "clientBidding";
                    }
                    for (AdWrapper ad : list) {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId)
                                + "Ad loaded successfully.......returned " + layerName + " layer advertisement_current " + layerName
                                + " number of layer advertisement buffer pools:" + bidAdPool.size() + ", slotId: "
                                + ad.getSlotId() + ", ad type: " + ad.getAdnName() + ",loadSort=" + ad.getLoadSort() + ",showSort="
                                + ad.getShowSort() + ",CPM=" + ad.getCpm());
                    }
                    // Each returned client bidding or multi-price list counts down one bidding
                    // item, whatever its size, then checks whether all bidding items have
                    // answered.
                    waterfallCounter.decreaseBidding();
                    checkClientBiddingComplete();
                }
            }
        }
    }

    public void checkClientBiddingComplete() {
        // Acts only when no bidding item is left and message 5 has not fired yet; it then cancels
        // message 5, as the bidding wait is no longer needed.
        if (waterfallCounter.getBiddingLeft() == 0 && !layerWaitFlag.get()) {
            loadHandler.removeMessages(5);

            // Without server bidding, or before it answers, nothing else happens here.
            if (hasServerBidding() && serverBiddingReturned()) {
                if (commonPoolReady()) {
                    // In price mode the common pool must hold at least the needed count and the
                    // bid link list must have its best price ready before success.
                    if (slotConfig != null && slotConfig.isPriceMode() && commonAdPool.size() >= getNeedAdCount()) {
                        if (bidLinkList.isBestPriceReady()) {
                            MediationLog.error("PAGMediationSDK", LogTag.format(adUnitId) + "price mode, best price CallBackForClientBidding ...Give a successful callback...");
                            invokeAdLoaded();
                        }
                    } else {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "severbidding advertisement successfully returned ... All clientBidding has returned results and did not reach its layer time ... The number of advertisements in the current advertising pool meets the requirements ... Return directly ... ");
                        invokeAdLoaded();
                    }
                }

                // When every item finished before the total timeout, any pool, the filtered one
                // included, gives success and all empty pools give 20005.
                if (!waterfallCounter.isTotalTimeout() && waterfallCounter.isAllFinished()) {
                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "all ads have been loaded ...");
                    if ((pAdPool != null && pAdPool.size() > 0)
                            || (commonAdPool != null && commonAdPool.size() > 0)
                            || (bidAdPool != null && bidAdPool.size() > 0)
                            || (filteredAdPool != null && filteredAdPool.size() > 0)
                    ) {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "severbidding advertisement returns and reaches clientBidding, all the advertisements have returned results ... directly ...");

                        invokeAdLoaded();
                        return;
                    }
                    invokeAdLoadFail(new MediationError(20005, MediationError.getMessage(20005)), null);
                }
            }
        }
    }

    @Override
    public void onAdLoaded(AdWrapper qAdCacheData, AdStatus mediationLoadInfo) {
        List<AdWrapper> lista = new ArrayList<>();
        lista.add(qAdCacheData);
        onAdLoaded(lista, mediationLoadInfo);
    }

    @JProtect
    @Override
    public void onAdLoaded(List<AdWrapper> cList, AdStatus mediationLoadInfo) {
        if (loadHandler != null && mediationLoadInfo != null) {
            cancelAdnTimeout(mediationLoadInfo.getSlotId());

            if (mediationLoadInfo != null) {
                recordRequest(mediationLoadInfo.getSlotId(), mediationLoadInfo.getAdnName(),
                        mediationLoadInfo.getSlotLabel(),
                        AdTypeHelper.describe(mediationLoadInfo.getAdType(), mediationLoadInfo.getSubAdType()), 0, "Profit Load");
            }
            // Loaded ads are offered to the adn cache before pooling, so a later request can reuse
            // them.
            saveAdCache(cList, mediationLoadInfo);

            // Slot type 0 ads already filtered by server bidding go to the filtered pool only;
            // they are not counted as finished and don't trigger any finish check.
            if (mediationLoadInfo.getSlotType() == 0 && !CollectionUtils.isEmpty(cList)) {
                String slotId = cList.get(0).getSlotId();
                if (isFilteredByServerBidding(slotId)) {
                    filteredAdPool.addAll(cList);

                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "returned ordinary advertisements were filtered by Server Bidding ... Slotid:" + slotId);
                    return;
                }
            }

            // Server bidding results never finish a slot in the counter; their layer is tracked
            // separately.
            if (!mediationLoadInfo.isServerBidding()) {
                waterfallCounter.finishSlot(mediationLoadInfo.getSlotId());
            }

            // Preloads pass the raw result to onPreloadAds before pooling.
            if (isPreload()) {
                onPreloadAds(cList, mediationLoadInfo);
            }

            addToAdPool(cList);
            reportFirstLoad(cList);

            // A server bidding result ends the bottom bidding wait and tries to finish at once;
            // invokeAdLoaded then decides between success and further bottom bidding.
            if (mediationLoadInfo.isServerBidding()) {
                loadState = 2;
                invokeAdLoaded();
                return;
            }

            if (!loadCompleted.get() && !failFlag.get()) {
                // A P ad finishes the request as soon as the P pool reaches its needed count.
                if (!CollectionUtils.isEmpty(cList) && cList.get(0).isPAd() && pPoolReady()) {
                    AdWrapper cD = cList.get(0);

                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "P layer advertisement has successfully returned loadSort:" + cD.getLoadSort() + " ,showSort:" + cD.getLoadSort() + " mTTPAdPoolList.size:" + pAdPool.size());

                    invokeAdLoaded();
                    return;
                }

                // A top priority common ad can finish the request only when no bidding is
                // configured or server bidding has answered, the common pool is ready and the
                // client bidding wait is done.
                if ((!hasServerBidding() && !hasClientBidding() || hasServerBidding() && serverBiddingReturned())
                        && !CollectionUtils.isEmpty(cList) && isTopPriorityAd(cList.get(0)) && commonPoolReady()) {
                    AdWrapper cD = cList.get(0);

                    MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "The ad with the highest priority in the current layer of common ad has successfully returned loadSort:" + cD.getLoadSort() + " ,showSort:" + cD.getShowSort() + " mTTCommonAdPoolList.size:" + commonAdPool.size());

                    if (clientBiddingWaitDone()) {
                        MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "Satisfies the return conditions of the advertisement...return directly...");
                        invokeAdLoaded();
                    }
                    return;
                }

                if (mediationLoadInfo.isServerBidding() && commonPoolReady()) {
                    if (pAdPool.size() >= getNeedAdCount()) {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "severbidding ads have ads in the P layer pool and return directly ...");

                        invokeAdLoaded();
                        return;
                    }
                    for (AdWrapper element : commonAdPool) {
                        if (isTopPriorityAd(element) && clientBiddingWaitDone()) {
                            MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "severbidding advertisement returns and meets clientBidding. There is an advertisement in the ordinary pool directly ...");
                            invokeAdLoaded();
                            return;
                        }
                    }
                }

                // Otherwise the request finishes once every item has answered and the client
                // bidding wait is done; in other cases it waits for more results or a timeout.
                if (waterfallCounter.isAllFinished() && clientBiddingWaitDone()) {
                    MediationLog.error("PAGMediationSDK", LogTag.format(adUnitId) + "all levels and all Waterfall have been completed and met the clientBidding waiting time directly ...");
                    invokeAdLoaded();
                }
            }
        }
    }

    @Override
    public void onAdFailed(MediationError ad, AdStatus mediationLoadInfo) {
        if (loadHandler != null && mediationLoadInfo != null) {
            cancelAdnTimeout(mediationLoadInfo.getSlotId());

            invokeSingleAdLoad(null, ad);

            if (mediationLoadInfo != null && ad != null) {
                recordRequest(mediationLoadInfo.getSlotId(), mediationLoadInfo.getAdnName(),
                        mediationLoadInfo.getSlotLabel(),
                        AdTypeHelper.describe(mediationLoadInfo.getAdType(), mediationLoadInfo.getSubAdType()), ad.adnCode, ad.adnMessage);

                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId)
                        + "Failed to load ad...........adnName:" + mediationLoadInfo.getAdnName()
                        + " ,slotId:" + mediationLoadInfo.getSlotId()
                        + ",slotType:" + mediationLoadInfo.getSlotType()
                        + ",loadSort:" + mediationLoadInfo.getLoadSort() + ",showSort:" + mediationLoadInfo.getShowSort()
                        + ", adError:" + ad.toString());
            }

            // Failures of slot type 0 items filtered by server bidding leave all counters
            // unchanged.
            if (mediationLoadInfo != null && mediationLoadInfo.getSlotType() == 0 && isFilteredByServerBidding(mediationLoadInfo.getSlotId())) {
                return;
            }

            if (!mediationLoadInfo.isServerBidding()) {
                waterfallCounter.finishSlot(mediationLoadInfo.getSlotId());
            }

            // The layer's remaining count always drops, server bidding included, while the slot
            // count only drops for non-server-bidding items.
            waterfallCounter.finishLayerSlot(mediationLoadInfo.getLoadSort(), mediationLoadInfo.getSlotId());

            // A failed client bidding or multi-price item counts down one bidding item, just like
            // a returned one.
            if (mediationLoadInfo.isClientBidding() || mediationLoadInfo.isMultiPrice()) {
                waterfallCounter.decreaseBidding();
                checkClientBiddingComplete();
            }

            // A server bidding failure always ends the request here: a ready common pool with
            // enough P ads or a top priority common ad gives success, otherwise loadState becomes
            // 2 and any available ad or 20006 decides.
            if (mediationLoadInfo.isServerBidding()) {
                if (commonPoolReady()) {
                    if (pAdPool.size() >= getNeedAdCount()) {
                        MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "severbidding ads have ads in the P layer pool directly ...");

                        invokeAdLoaded();
                        return;
                    }
                    for (AdWrapper element : commonAdPool) {
                        if (isTopPriorityAd(element) && clientBiddingWaitDone()) {
                            MediationLog.debug("PAGMediationSDK", LogTag.format(adUnitId) + "severbidding advertisement has a return result and meets clientBidding. There is an advertisement in the ordinary pool directly ...");
                            invokeAdLoaded();
                            return;
                        }
                    }
                }

                loadState = 2;

                if (hasAvailableAd()) {
                    invokeAdLoaded();
                    return;
                }
                invokeAdLoadFail(new MediationError(20006, MediationError.getMessage(20006)), null);
                return;
            }

            if (!loadCompleted.get() && !failFlag.get()) {
                // With ads in any pool the request succeeds once every item answered before the
                // total timeout and the client bidding wait is done.
                if ((pAdPool != null && pAdPool.size() > 0) || (commonAdPool != null && commonAdPool.size() > 0)
                        || (bidAdPool != null && bidAdPool.size() > 0) || (filteredAdPool != null && filteredAdPool.size() > 0)
                ) {
                    if (!waterfallCounter.isTotalTimeout() && waterfallCounter.isAllFinished() && clientBiddingWaitDone()) {
                        MediationLog.error("PAGMediationSDK", LogTag.format(adUnitId) + "There are advertisements in the current advertisement pool and the return conditions of client bididing are met...Give a successful callback...");

                        invokeAdLoaded();
                        return;
                    }
                } else if (!waterfallCounter.isTotalTimeout() && waterfallCounter.isAllFinished() && adSlot != null
                        && !TextUtils.isEmpty(TestToolHelper.getTestSlotId(adSlot.getTestSlotKey()))) {
                    invokeAdLoadFail(ad, mediationLoadInfo);
                    return;
                }

                // A non-bidding layer with no items left moves to the next index, e.g. a common
                // layer with two items where both fail. The pending layer timeout (message 4 for P
                // layers, 1 otherwise) is removed first when that next layer has not started.
                if (!isBiddingInfo(mediationLoadInfo) && waterfallCounter.getLeftCount(mediationLoadInfo.getLoadSort()) == 0) {
                    int nextIdx = nextIndexOf(mediationLoadInfo.getLoadSort());

                    MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId) + "onAdFailed--\u300b load the next layer -nextIdx=" + nextIdx);

                    if (nextIdx < loadSortList.size() && !waterfallCounter.isLayerLoaded(loadSortList.get(nextIdx).intValue())) {
                        if (mediationLoadInfo.isPLayer()) {
                            if (loadHandler != null) {
                                loadHandler.removeMessages(4);
                            }
                        } else if (loadHandler != null) {
                            loadHandler.removeMessages(1);
                        }
                    }

                    // isFromFailCallback true makes loadLayer stop rather than skip ahead when the
                    // target layer is already running.
                    loadLayer(nextIdx, true);
                }

                // Fails with 20005 only after the total timeout or when every item answered, and
                // only once the client bidding wait is done.
                if (!waterfallCounter.isTotalTimeout() && !waterfallCounter.isAllFinished()) {
                    return;
                }
                if (!clientBiddingWaitDone()) {
                    return;
                }
                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId) + "all ads have failed to load ....");

                invokeAdLoadFail(new MediationError(20005, MediationError.getMessage(20005)), mediationLoadInfo);
            }
        }
    }

    /**
     * Server bidding items are skipped. Other items finish their slot and layer slot, and bidding
     * items also count down the bidding counter and check for completion.
     */
    protected void markItemFinished(WaterfallConfig wfcBean) {
        if (wfcBean != null && !wfcBean.isServerBidding()) {
            waterfallCounter.finishSlot(wfcBean.getSlotId());

            waterfallCounter.finishLayerSlot(wfcBean.getLoadSort(), wfcBean.getSlotId());

            if (wfcBean.isClientBidding() || wfcBean.isMultiPrice()) {
                waterfallCounter.decreaseBidding();
                checkClientBiddingComplete();
            }
        }
    }

    /**
     * Null counts as not bidding, so onAdFailed may advance a layer for it.
     */
    public boolean isBiddingInfo(AdStatus loadInfo) {
        if (loadInfo == null) {
            return false;
        }
        return loadInfo.isMultiPrice() || loadInfo.isClientBidding() || loadInfo.isServerBidding();
    }

    @Override
    public void onAdCached() {
        if (loadHandler == null) {
            return;
        }
        if (!failFlag.get() && !cacheCallbackFlag.get() && loadCompleted.get()) {
            cacheCallbackFlag.set(true);
            invokeAdCached();
        }
    }

    protected void loadScreenPocket() {
        if (screenPocketAd != null) {
            LogTag.format(this.adUnitId);
            String adUnitId = this.adUnitId;
            throw null;
        }
        // With no pocket ad the request reports 41006 and config error kind -4, and loadPocketAd
        // then ends it with 40027.
        reportRequest(41006);
        EventReporter.reportConfigError(adSlot, -4);
        loadPocketAd();
    }

    @JProtect
    private void loadPocketAd() {
        if (screenPocketAd != null) {
            throw null;
        }
        invokeAdLoadFail(new MediationError(40027, MediationError.getMessage(40027)), null);
    }

    @JProtect
    protected void onNoConfig(String slotId, AtomicBoolean flag) {
        if (isPreload()) {
            return;
        }
        if (!MediationSdk.getSettings().isValidAdUnit(slotId)) {
            AdStatus loadInfo = new AdStatus();
            loadInfo.setLoadSort(-1);
            loadInfo.setShowSort(-1);
            invokeAdLoadFail(new MediationError(44406, "Ad slot ID is invalid"), loadInfo);
        }
        loadWaterfallItem(adHelper.createDefaultConfig(adSlot, -1, -1), -1);
        RequestCounter.get(MediationSdk.getSettings()).add(1);
    }

    /**
     * E.g. with [-200, -100, 1], nextIndexOf(-100) is 2. A value not in the list gives 0,
     * restarting the walk from the front; a null list gives -1.
     */
    protected int nextIndexOf(int loadSort) {
        if (loadSortList == null) {
            return -1;
        }
        return loadSortList.indexOf(loadSort) + 1;
    }

    /**
     * The current ad is destroyed on the caller's thread. The rest runs on the worker thread:
     * pending messages, the pools and sub-loaders are cleared, references dropped, destroyed set,
     * and an open request ends with 41044.
     */
    public void destroy() {
        try {
            AdWrapper currentAd = this.currentAd;
            if (currentAd != null) {
                currentAd.destroy();
            }
        } catch (Throwable e) {
            MediationLog.isDebugEnabled();
        }
        ThreadHelper.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadHandler != null) {
                        loadHandler.removeCallbacksAndMessages(null);
                    }
                    if (pAdPool != null) {
                        pAdPool.clear();
                    }
                    if (commonAdPool != null) {
                        commonAdPool.clear();
                    }
                    if (bidAdPool != null) {
                        bidAdPool.clear();
                    }
                    if (subLoaders != null) {
                        for (Map.Entry<String, AdSettings2> entry : subLoaders.entrySet()) {
                            if (entry != null) {
                                AdSettings2 value = entry.getValue();
                                // Each sub-loader is detached before it is destroyed, so it can't
                                // call back into this loader.
                                value.setListener(null);
                                value.destroy();
                            }
                        }
                        subLoaders.clear();
                    }
                    waterfallCounter.reset();
                } catch (Throwable e) {
                    MediationLog.isDebugEnabled();
                }
                adLoadListener = null;
                config = null;
                layerAds = null;
                context = null;
                screenPocketAd = null;
                destroyed = true;
                if (requesting) {
                    invokeAdLoadFail(new LoadError(41044, MediationError.getMessage(41044)), null);
                }
            }
        });
    }

    /**
     * Run at the start of every loadAd: clears the P, common and bid pools, the completion flags
     * and all pending handler messages, resets the counter and drops the rank info of the sort
     * info.
     */
    protected void resetState() {
        loadingFlag.set(false);
        loadReported.set(false);
        bidAdPool.clear();
        commonAdPool.clear();
        pAdPool.clear();
        loadCompleted.set(false);
        failFlag.set(false);
        cacheCallbackFlag.set(false);
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        if (waterfallCounter != null) {
            waterfallCounter.reset();
        }
        if (sortInfo != null) {
            sortInfo.rankInfo = null;
        }
    }

    /**
     * Sums the items of the layers the counter marks as loaded, e.g. layers {1: [a, b], 2: [c]}
     * with only layer 1 loaded give 2; no slot config gives 0.
     */
    private int countLoadedWaterfalls() {
        SlotConfig currentConfig = slotConfig;
        int count = 0;
        if (currentConfig == null) {
            return 0;
        }
        Map<Integer, List<WaterfallConfig>> map = slotConfig.getLayerMap();
        if (map != null && map.size() != 0) {
            List<Integer> loadSorts = new ArrayList<>();
            loadSorts.addAll(map.keySet());
            for (Integer loadSort : loadSorts) {
                if (waterfallCounter.isLayerLoaded(loadSort.intValue())) {
                    List<WaterfallConfig> items = map.get(loadSort);
                    if (items != null) {
                        count += items.size();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Marks the failure as reported and sends it with the time since the loader was built.
     */
    private void reportLoadFail(MediationError error) {
        failReported = true;
        String mediationSlotId = slotConfig != null ? slotConfig.getMediationSlotId() : null;
        EventReporter.reportLoadFail(adSlot, error, mediationSlotId, getRequestId(), SystemClock.elapsedRealtime() - startTime, !isPreload());
    }

    /**
     * Removes every pending message and runnable, including all per-item timeouts and the total
     * timeout.
     */
    private void clearMessages() {
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The preload listener is read on the worker thread when the task runs, so a listener set
     * after the call still receives it.
     */
    private void notifyPreloadResult(final boolean success) {
        ThreadHelper.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (preloadListener != null) {
                    preloadListener.onPreloadResult(adUnitId, success);
                }
            }
        });
    }

    /**
     * Loads the item at the given index of layer 0. A started item waits for message 10 after the
     * item timeout, or 5000 ms for a null item; a failed start or missing layer ends bottom
     * bidding with loadState 2.
     */
    protected boolean loadBottomBidding(int index) {
        if (layerAds == null) {
            loadState = 2;
            return false;
        }
        List<WaterfallConfig> list = layerAds.get(0);
        if (list != null && list.size() != 0) {
            WaterfallConfig wfcBean = list.get(index);
            boolean started = loadWaterfallItem(wfcBean, list.size());
            if (started) {
                loadHandler.sendEmptyMessageDelayed(10, wfcBean != null ? wfcBean.getTimeout() : 5000L);
            } else {
                loadState = 2;
            }
            return started;
        }
        loadState = 2;
        return false;
    }

    // loadState: 1 bottom bidding running, 2 finished, 3 not needed
    protected boolean tryBottomBidding() {
        // Runs only with server bidding, a need for bottom bidding and at least one server bid
        // result. State 1 returns true so the caller keeps waiting.
        if (hasServerBidding() && needsBottomBidding() && serverBidResults != null && serverBidResults.size() != 0) {
            int loadState = this.loadState;
            if (loadState != 2) {
                if (loadState == 1) {
                    return true;
                }
                int needCount = getNeedAdCount();
                this.loadState = 1;
                // E.g. needing 2 ads with sorted cpms [5.0, 2.0] and a top server bid of 3.0, 3.0
                // is at least 2.0, so bottom bidding runs; at 1.5 loadState becomes 3 and the
                // caller finishes. A P ad at the needed position also skips it.
                if (pAdPool.size() + commonAdPool.size() + bidAdPool.size() >= needCount) {
                    List<AdWrapper> list = getSortedAds();
                    if (list.size() < needCount) {
                        return loadBottomBidding(0);
                    }
                    AdWrapper lastAd = list.get(needCount - 1);
                    if (!lastAd.isPAd() && Double.parseDouble(serverBidResults.get(0).getPrice()) >= lastAd.getCpm()) {
                        return loadBottomBidding(0);
                    }
                    this.loadState = 3;
                    return false;
                }
                // With fewer pooled ads than needed, bottom bidding always runs.
                return loadBottomBidding(0);
            }
        }
        return false;
    }

    @Override
    protected void invokeAdLoaded() {
        // The first success may append the bottom bidding layer instead of finishing, when it is
        // enabled and the P pool holds fewer ads than requested.
        if (notifyOnce.compareAndSet(false, true) && slotConfig != null && slotConfig.isBottomBiddingEnabled()
                && slotConfig.getBottomBiddingItem() != null && pAdPool.size() < requestAdCount) {
            appendBottomBiddingLayer();
            return;
        }
        if (tryBottomBidding()) {
            return;
        }
        // All pending messages are cleared before the once-only check, so a repeated call still
        // stops every timeout.
        clearMessages();
        if (!loadCompleted.get() && !failFlag.get()) {
            MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId)
                    + " advertisement is successfully loaded! Return to the outside: InvokeadloadCallBackonMainui ........ P.Size:"
                    + pAdPool.size() + "   bidding.size:" + bidAdPool.size() + "   normal.size:" + commonAdPool.size() + " filter.size "
                    + filteredAdPool.size());
            loadCompleted.set(true);
            prepareLoadedAds();
            boolean fullPreload = isFullPreload();
            String mediationSlotId = null;
            // The bidding result event goes out for full preloads, or for normal loads not served
            // from the cache, and only when any bidding is configured.
            if ((fullPreload || isNotPreload() && !fromCache) && (hasServerBidding() || hasClientBidding())) {
                List<AdWrapper> list = getSortedAds();
                EventReporter.reportBiddingResult(list.size() > 0 ? list.get(0) : null,
                        list.size() > 1 ? list.get(1) : null, serverBidResults, adSlot);
            }
            // Preloads end with the preload listener and no main-thread callback.
            if (isPreload()) {
                notifyPreloadResult(true);
                return;
            }
            int total = pAdPool.size() + commonAdPool.size() + bidAdPool.size();
            // E.g. 5 pooled ads with a need of 3 report 3; 2 pooled ads report 2.
            int count = total >= getNeedAdCount() ? getNeedAdCount() : total;
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WaterfallAdLoader.this.notifyLoadSuccess();
                }
            });
            List<AdWrapper> list = getSortedAds();
            AdWrapper first = list != null && !list.isEmpty() ? list.get(0) : null;
            EventReporter.reportLoadSuccess(adSlot, first, SystemClock.elapsedRealtime() - requestStartTime, countLoadedWaterfalls(), nextIndexOf(currentLayer),
                    0, slotConfig != null ? slotConfig.getMediationSlotId() : mediationSlotId, count, !isPreload());
            scheduleVideoCacheCallback();
        }
    }

    /**
     * Adds the bottom bidding item's layer at the end of loadSortList, puts the item into that
     * layer of the layer map, creating it if needed, raises the waterfall count by one and starts
     * that last index.
     */
    protected void appendBottomBiddingLayer() {
        if (slotConfig == null) {
            return;
        }
        WaterfallConfig bottomItem = slotConfig.getBottomBiddingItem();
        if (bottomItem == null) {
            return;
        }
        int loadSort = bottomItem.getLoadSort();
        if (loadSortList != null) {
            loadSortList.add(Integer.valueOf(loadSort));
        }
        List<WaterfallConfig> list = layerAds.get(loadSort);
        if (list == null) {
            list = new ArrayList<>();
            layerAds.put(loadSort, list);
        }
        list.add(bottomItem);
        waterfallCounter.setWaterfallCount(waterfallCounter.getWaterfallCount() + 1);
        loadLayer(loadSortList.size() - 1, false);
    }

    @Override
    protected void invokeAdLoadFail(MediationError error, AdStatus loadInfo) {
        // Only failures 20005, 10013 and 10003 may turn into the bottom bidding layer, and only
        // once per loader through notifyOnce.
        if (error != null && (error.code == 20005 || error.code == 10013 || error.code == 10003) && notifyOnce.compareAndSet(false, true)
                && slotConfig != null && slotConfig.isBottomBiddingEnabled() && slotConfig.getBottomBiddingItem() != null && pAdPool.size() < requestAdCount) {
            appendBottomBiddingLayer();
            return;
        }
        if (tryBottomBidding()) {
            return;
        }
        // A null error is reported as 20005.
        if (error == null) {
            error = new MediationError(20005, MediationError.getMessage(20005));
        }
        clearMessages();
        // Only the first outcome counts: after a success or an earlier failure nothing more is
        // reported.
        if (!failFlag.get() && !loadCompleted.get()) {
            failFlag.set(true);
            reportLoadFail(error);
            if (isPreload()) {
                notifyPreloadResult(false);
                return;
            }
            MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId)
                    + "Ad loading failed! to the external callback: invokeAdLoadFailCallbackOnMainUI...... error Code = "
                    + error.code + " error Message = " + error.message);
            final MediationError finalError = error;
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WaterfallAdLoader.this.notifyLoadFail(finalError);
                }
            });
        }
    }

    @Override
    protected final void invokeSingleAdLoad(List<AdWrapper> list, MediationError error) {
        if (slotConfig != null && slotConfig.isSingleCallbackEnabled()) {
            if (destroyed) {
                error = new MediationError(41044, MediationError.getMessage(41044));
                list = null;
            }
            if (isPreload()) {
                return;
            }
            if (!CollectionUtils.isNullOrEmpty(list)) {
                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId)
                        + "Single ad loaded! to the external callback: invokeSingleAdLoadCallbackUI......");
                for (AdWrapper ad : list) {
                    MediationLog.error("PAGMediationSDK", LogTag.format(adUnitId, "fill") + "AdNetWorkName["
                            + ad.getAdnName() + "] AdUnitId[" + ad.getSlotId() + "]  successful request (loadSort=" + ad.getLoadSort()
                            + ",showSort=" + ad.getShowSort() + ")");
                }
            }
            if (error != null) {
                MediationLog.info("PAGMediationSDK", LogTag.format(adUnitId)
                        + "Single ad failed to load! to the external callback: invokeSingleAdLoadCallbackUI...... errorCode:"
                        + error.code + "  errorMsg:" + error.message);
            }
            final List<AdWrapper> ads = list;
            final MediationError finalError = error;
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WaterfallAdLoader.this.dispatchSingleAdLoad(ads, finalError);
                }
            });
        }
    }

    /**
     * Checks the P pool, then the bid pool, then the common pool and stops at the first ad whose
     * video is cached.
     */
    private boolean hasCachedVideoAd() {
        if (pAdPool != null) {
            for (AdWrapper ad : pAdPool) {
                if (ad.isVideoCached()) {
                    return true;
                }
            }
        }
        if (bidAdPool != null) {
            for (AdWrapper ad : bidAdPool) {
                if (ad.isVideoCached()) {
                    return true;
                }
            }
        }
        if (commonAdPool != null) {
            for (AdWrapper ad : commonAdPool) {
                if (ad.isVideoCached()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If a pooled ad already has its video cached, the cache report runs at once and only once.
     * Otherwise a check runs after the configured cache timeout and reports only if the request
     * succeeded and no cache callback was sent.
     */
    private void scheduleVideoCacheCallback() {
        if (loadHandler != null) {
            if (hasCachedVideoAd()) {
                if (loadCompleted.get() && !cacheCallbackFlag.get()) {
                    cacheCallbackFlag.set(true);
                    if (adSlot != null && adSlot.getAdType() == 7 || adSlot.getAdType() == 8) {
                        MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                                + "From onAdLoaded to external invokeAdVideoCache");
                    }
                    if (isPreload()) {
                        return;
                    }
                    reportVideoCache();
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return;
                }
            } else {
                // no cached video yet: report the cache callback once the configured cache timeout elapses
                loadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadCompleted.get() && !cacheCallbackFlag.get()) {
                            cacheCallbackFlag.set(true);
                            if (adSlot != null && adSlot.getAdType() == 7 || adSlot.getAdType() == 8) {
                                MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                                        + "M-SDK ---- Setting CacheTimeout has reached time ["
                                        + MediationSdk.getSettings().getCacheTimeout(adSlot.getAdUnitId()) + "], Give the external invokeadvideocache ...");
                            }
                            if (isPreload()) {
                                return;
                            }
                            reportVideoCache();
                            ThreadHelper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                }, MediationSdk.getSettings().getCacheTimeout(adSlot.getAdUnitId()));
            }
        }
    }

    @Override
    protected void invokeAdCached() {
        if (adSlot != null && adSlot.getAdType() == 7 || adSlot.getAdType() == 8) {
            MediationLog.warn("PAGMediationSDK", LogTag.format(adUnitId)
                    + "advertising cache is successful! Return to the outside: InvokeAdvideocacheonMainui ...");
        }
        // Preloads end here without the video cache report.
        if (isPreload()) {
            return;
        }
        reportVideoCache();
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The video cache time is measured from cacheStartTime, set when the first-load event was
     * sent.
     */
    private void reportVideoCache() {
        if (adSlot != null && adSlot.getAdType() == 7 || adSlot.getAdType() == 8) {
            EventReporter.reportVideoCache(adSlot, currentAd, SystemClock.elapsedRealtime() - cacheStartTime,
                    slotConfig != null ? slotConfig.getMediationSlotId() : null);
        }
    }

    /**
     * Null until a current ad exists; otherwise the current ad is converted with the flag true.
     */
    public AdInfo getShowAdInfo() {
        AdWrapper currentAd = this.currentAd;
        if (currentAd == null) {
            return null;
        }
        return AdInfoConverter.convert(currentAd, true);
    }

    /**
     * Falls back from the current ad to the first sorted ad, then to an empty map.
     */
    public Map<String, Object> getMediaExtra() {
        AdWrapper currentAd = this.currentAd;
        if (currentAd != null) {
            return currentAd.getMediaExtra();
        }
        List<AdWrapper> list = getSortedAds();
        if (list != null && list.size() != 0) {
            return list.get(0).getMediaExtra();
        }
        return new HashMap<>();
    }

    /**
     * Orders by show sort, lowest first.
     */
    private final Comparator<WaterfallConfig> loadSortComparator = new Comparator<WaterfallConfig>() {
        @Override
        public int compare(WaterfallConfig o1, WaterfallConfig o2) {
            return o1.getShowSort() - o2.getShowSort();
        }
    };

    /**
     * Sorts by price, highest first.
     */
    private final Comparator<WaterfallConfig> priceComparator = new Comparator<WaterfallConfig>() {
        @Override
        public int compare(WaterfallConfig o1, WaterfallConfig o2) {
            return Double.compare(o2.getCpm(), o1.getCpm());
        }
    };

    /**
     * Collects the configs of every layer in loadSortList order, then adds configs of client
     * bidding ads when no -100 layer exists and the pending configs when no P layer exists. Nulls
     * are dropped, and the list is sorted by show sort, or through sortBiddingConfigs when bidding
     * is configured. A destroyed loader returns an empty list.
     */
    public List<WaterfallConfig> getWaterfallConfigs() {
        List<WaterfallConfig> configs = new ArrayList<>();
        if (destroyed) {
            return configs;
        }
        boolean hasServer = false;
        boolean hasP = false;
        if (loadSortList != null && loadSortList.size() > 0) {
            for (int i = 0; i < loadSortList.size(); i++) {
                int loadSort = loadSortList.get(i).intValue();
                if (loadSort == -100) {
                    hasServer = true;
                }
                if (loadSort < -100) {
                    hasP = true;
                }
                if (layerAds.get(loadSort) != null) {
                    configs.addAll(layerAds.get(Integer.valueOf(loadSort)));
                }
            }
        }

        // Client bidding and multi-price ads in the bid pool are mapped back to their slot config
        // items by slot id; ads without a matching item are left out.
        if (!hasServer && hasClientBidding() && !CollectionUtils.isEmpty(bidAdPool)) {
            for (AdWrapper ck : bidAdPool) {
                if (slotConfig != null && (ck.isMultiPrice() || ck.isClientBidding())) {
                    WaterfallConfig config = slotConfig.findItem(ck.getSlotId());
                    if (config != null) {
                        configs.add(config);
                    }
                }
            }
        }

        if (!hasP) {
            List<WaterfallConfig> pending = getPendingConfigs();
            if (!CollectionUtils.isNullOrEmpty(pending)) {
                configs.addAll(pending);
            }
        }

        for (Iterator<WaterfallConfig> it = configs.iterator(); it.hasNext(); ) {
            WaterfallConfig config = it.next();
            if (config == null) {
                it.remove();
            }
        }
        if (!hasServerBidding() && !hasClientBidding()) {
            Collections.sort(configs, loadSortComparator);
        } else {
            configs = sortBiddingConfigs(configs);
        }

        return configs;
    }

    /**
     * Puts fixed-order items first, then bidding items sorted by their returned price.
     */
    private List<WaterfallConfig> sortBiddingConfigs(List<WaterfallConfig> configs) {
        List<WaterfallConfig> weedAds = new ArrayList<>();
        List<WaterfallConfig> ads = new ArrayList<>();

        boolean clientBidding = false;
        // Fixed-order items move to their own list; bidding items are replaced by copies so the
        // price change below doesn't touch the configured objects.
        for (Iterator<WaterfallConfig> it = configs.iterator(); it.hasNext(); ) {
            WaterfallConfig config = it.next();
            if (config.hasFixedOrder()) {
                clientBidding = true;
                it.remove();

                ads.add(config);
                continue;
            }

            if (config.isServerBidding() || config.isClientBidding() || config.isMultiPrice()) {
                it.remove();

                WaterfallConfig newConfig = new WaterfallConfig();
                newConfig.setSlotId(config.getSlotId());
                newConfig.setReqBiddingType(config.getReqBiddingType());
                newConfig.setAdnName(config.getAdnName());
                newConfig.setAdnParams(config.getAdnParams());
                newConfig.setExtraInfo(config.getExtraInfo());
                newConfig.setLoadSort(config.getLoadSort());
                newConfig.setShowSort(config.getShowSort());
                newConfig.setBidFloorType(config.getBidFloorType());
                newConfig.setCpm("" + config.getCpm());
                newConfig.setWaterfallId(config.getWaterfallId());
                newConfig.setOriginType(config.getOriginType());
                newConfig.setCacheTime(config.getCacheTime());
                newConfig.setBidResponse(config.getBidResponse());

                // A copy takes the cpm of the loaded ad for its slot when one exists, e.g. a
                // server bidding item configured at 1.0 that loaded at 4.5 sorts as 4.5.
                AdWrapper loadedAd = findLoadedAd(newConfig);
                if (loadedAd != null) {
                    newConfig.setCpm("" + loadedAd.getCpm());
                }

                weedAds.add(newConfig);
            }
        }

        configs.addAll(weedAds);

        Collections.sort(configs, priceComparator);
        if (ads.size() > 1) {
            Collections.sort(ads, loadSortComparator);
        }

        // Fixed-order items go in front, sorted by show sort, and only when at least one exists.
        if (clientBidding) {
            configs.addAll(0, ads);
        }

        return configs;
    }

    /**
     * Searches the P pool, then the common pool, then the bid pool, and returns the first ad with
     * the same slot id. Server bidding ads in the bid pool must also match the bid response's
     * request id when both ids are non-empty.
     */
    private AdWrapper findLoadedAd(WaterfallConfig waterfallItem) {
        if (waterfallItem == null) {
            return null;
        }
        String waterfallItemSlotId = waterfallItem.getSlotId();
        String waterfallItemRequestId = "";
        if (waterfallItem.getBidResponse() != null) {
            waterfallItemRequestId = waterfallItem.getBidResponse().getRequestId();
        }
        if (TextUtils.isEmpty(waterfallItemSlotId)) {
            return null;
        }

        for (AdWrapper media : this.pAdPool) {
            if (media == null) {
                continue;
            }

            if (waterfallItemSlotId.equals(media.getSlotId())) {
                return media;
            }
        }
        for (AdWrapper media : this.commonAdPool) {
            if (media == null) {
                continue;
            }

            if (waterfallItemSlotId.equals(media.getSlotId())) {
                return media;
            }
        }
        for (AdWrapper media : this.bidAdPool) {
            if (media == null) {
                continue;
            }
            if (media.isServerBidding() && !TextUtils.isEmpty(waterfallItemRequestId) && !TextUtils.isEmpty(media.getRequestId())) {
                if (waterfallItemSlotId.equals(media.getSlotId()) && waterfallItemRequestId.equals(media.getRequestId())) {
                    return media;
                }
            } else if (waterfallItemSlotId.equals(media.getSlotId())) {
                return media;
            }
        }
        return null;
    }

    /**
     * Later ads replace earlier ones with the same slot id; null ads are skipped.
     */
    public HashMap<String, AdWrapper> toSlotMap(List<AdWrapper> qAdCacheDatas) {
        HashMap<String, AdWrapper> preCacheAdsMap = new HashMap<>();

        if (qAdCacheDatas != null && qAdCacheDatas.size() > 0) {
            for (AdWrapper ck : qAdCacheDatas) {
                if (ck != null) {
                    preCacheAdsMap.put(ck.getSlotId(), ck);
                }
            }
        }

        return preCacheAdsMap;
    }

    /**
     * Marks the ad as served from cache with status 3 and stores its render state for the current
     * render context.
     */
    public void applyCacheRender(AdWrapper qAdCacheData) {
        int renderType = qAdCacheData.getRenderState(adSlot != null ? adSlot.getRenderContext() : null);

        qAdCacheData.setCacheStatus(3);
        qAdCacheData.setRenderState(renderType);
    }

    /**
     * Copies the current waterfall settings of the slot onto a cached ad.
     */
    public void applyCachedConfig(AdWrapper qAdCacheData, String preSlotId) {
        // Load and show sort are always taken from the cached config, the remaining fields only
        // when the ad's config is not locked.
        WaterfallConfig newConfig = AdnCacheManager.getInstance().getCachedConfig(adUnitId, preSlotId);

        if (qAdCacheData != null && newConfig != null) {
            qAdCacheData.setLoadSort(newConfig.getLoadSort());
            qAdCacheData.setShowSort(newConfig.getShowSort());

            if (!qAdCacheData.isConfigLocked()) {
                qAdCacheData.setWaterfallId(newConfig.getWaterfallId());
                qAdCacheData.setReqBiddingType(newConfig.getReqBiddingType());
                qAdCacheData.setCpm(newConfig.getCpm());
                qAdCacheData.setPriceFixed(newConfig.isPriceFixed());
            }
        }
    }

    private boolean isNotPreload() {
        return !isPreload();
    }

    /**
     * Preload mode 2 is treated as a full preload.
     */
    private boolean isFullPreload() {
        return isPreload() && getPreloadMode() == 2;
    }

    /**
     * Message removal matches on the stored context object, so only that item's timeout is
     * removed; an unknown label changes nothing.
     */
    public void cancelAdnTimeout(String label) {
        AdRequestContext configContext = timeoutTasks.get(label);
        if (configContext != null) {
            loadHandler.removeMessages(6, configContext);
        }
    }

    /**
     * Called on the main thread with the final error, by invokeAdLoadFail and by loadAd's region
     * check.
     */
    protected abstract void notifyLoadFail(MediationError error);

    /**
     * Called on the main thread once per successful request, not for preloads.
     */
    protected abstract void notifyLoadSuccess();

    /**
     * Hook for preload results, called before the ads are pooled; the default does nothing.
     */
    protected void onPreloadAds(List<AdWrapper> list, AdStatus loadInfo) {
    }
}
