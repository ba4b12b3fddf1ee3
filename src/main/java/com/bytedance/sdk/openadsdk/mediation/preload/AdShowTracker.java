/*
 * Keeps a per-slot cache of loaded ad instances so a later request for the same slot can be served
 * without a new load, and starts a background pre-request after an ad is used to refill that
 * cache. saveAd and the preload callback add entries keyed by ad slot id, getCachedAd searches
 * that slot's list, and removeAd pauses an ad and prunes the list on an executor thread. Only
 * configs with reuse on and bidding off take part, and every public entry point checks this first.
 * All callers share one map through the lazily created singleton.
 */
package com.bytedance.sdk.openadsdk.mediation.preload;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.mediation.DB.common.AdLoaderFactory;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdLoadListener;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdShowTracker {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile AdShowTracker instance;

    /**
     * Slot id to the ads saved for it; the copy-on-write lists let executor tasks add and remove
     * entries while other threads read them.
     */
    private final Map<String, CopyOnWriteArrayList<AdInstance>> cacheMap = new ConcurrentHashMap<>();

    public static AdShowTracker getInstance() {
        if (instance == null) {
            synchronized (AdShowTracker.class) {
                if (instance == null) {
                    instance = new AdShowTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null ads, ads without a config, and slots with reuse off or bidding on. Duplicates
     * are found by identity, so saving one instance twice leaves a single entry.
     */
    public void saveAd(AdInstance advance) {
        if (advance == null) {
            return;
        }
        AdLoadResult config = advance.getConfig();
        if (config == null) {
            return;
        }
        if (!config.isReuseAds() || config.isBidding()) {
            TestToolLog.logDebug("PAGMediationSDK", config.getAdSlotId(), "not open reuse");
            return;
        }
        TestToolLog.logDebug("PAGMediationSDK", config.getAdSlotId(), "save ad");
        String key = config.getAdSlotId();
        List<AdInstance> list = cacheMap.get(key);
        if (list != null) {
            if (!containsAd(list, advance)) {
                list.add(advance);
            }
        } else {
            CopyOnWriteArrayList<AdInstance> newList = new CopyOnWriteArrayList<>();
            newList.add(advance);
            CopyOnWriteArrayList<AdInstance> existing = cacheMap.putIfAbsent(key, newList);
            if (existing != null && !containsAd(existing, advance)) {
                existing.add(advance);
            }
        }
    }

    /**
     * Uses ==, not equals, so two distinct instances that compare equal are both kept.
     */
    private boolean containsAd(List<AdInstance> list, AdInstance advance) {
        for (AdInstance ad : list) {
            if (advance != null && ad == advance) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches in two passes, first over entries whose isLoaded is false, then over those whose
     * isLoaded is true. An entry must match the request's banner size and mute status; a match
     * that canReuse rejects is removed from the list. The list is chosen by the config's slot id,
     * while request.getSlotId() only feeds log lines, but request must still be non-null because
     * even the null-config path logs it.
     */
    public synchronized AdInstance getCachedAd(AdLoadResult placementConfig, AdRequestInfo request) {
        if (placementConfig == null) {
            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), " config is null");
            return null;
        }
        if (!placementConfig.isReuseAds() || placementConfig.isBidding()) {
            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), " can not reused");
            return null;
        }
        String key = placementConfig.getAdSlotId();
        TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), key, ": check has cache: ");
        List<AdInstance> list = cacheMap.get(key);
        if (list == null) {
            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), key, ": no cache");
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            AdInstance advance = list.get(i);
            if (advance == null) {
                continue;
            }
            if (advance.isLoaded()) {
                continue;
            }
            if (isSameRequest(advance, request)) {
                if (canReuse(advance)) {
                    // Only a first-pass hit is flagged rendered; a second-pass hit is returned
                    // unchanged.
                    advance.setRendered(true);
                    TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), key, ": hit cache");
                    return advance;
                } else {
                    list.remove(advance);
                    i--;
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            AdInstance advance = list.get(i);
            if (advance == null) {
                continue;
            }
            if (!advance.isLoaded()) {
                continue;
            }
            if (isSameRequest(advance, request)) {
                if (canReuse(advance)) {
                    TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), key, ": hit cache2");
                    return advance;
                } else {
                    list.remove(advance);
                    i--;
                }
            }
        }
        // Reached only when the slot has a list but nothing passed; a slot with no list returns
        // earlier without this report.
        EventReporter.reportRitCacheCannotUse(request, placementConfig);
        TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), key, ": filter no cache");
        return null;
    }

    private boolean canReuse(AdInstance advance) {
        if (advance.isValid()) {
            return false;
        }
        return advance.isExpired();
    }

    /**
     * Returns at once because the work runs on the mediation executor, where every early exit only
     * logs. It skips load mode 2, candidate types 2 and 3, ad type 1, a missing config, or a
     * config without pre-request or reuse, or with bidding. Otherwise it loads request.nextStep()
     * through a new adapter of the same ad type.
     */
    public void preload(AdInstance advance) {
        MediationExecutors.submit(new Task("pagm_preload") {
            @Override
            public void run() {
                if (advance == null) {
                    return;
                }
                AdRequestInfo request = advance.getRequest();
                if (request == null) {
                    TestToolLog.logDebug("PAGMediationSDK", "request is null");
                    return;
                }
                if (request.getLoadMode() == 2 ||
                        request.getCandidate().getType() == 2 || request.getCandidate().getType() == 3) {
                    TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), "test mode or ad unit preload open");
                    return;
                }
                if (request.getAdType() == 1) {
                    TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), "banner can not preload");
                    return;
                }
                AdLoadResult config = advance.getConfig();
                if (config == null) {
                    TestToolLog.logDebug("PAGMediationSDK", "ad placement is null");
                    return;
                }
                if (!config.isPreRequest() || !config.isReuseAds() || config.isBidding()) {
                    TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), config.getAdSlotId(), "pre request not open");
                    return;
                }
                int adType = request.getAdType();
                AdRequestInfo nextStep = request.nextStep();
                BaseAdapter adapter = AdLoaderFactory.createAdapter(adType);
                if (adapter != null) {
                    adapter.doLoad(new AdRequestTask(nextStep, config), new AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdInstance advanceAd) {
                            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), config.getAdSlotId(), " pre load success");
                            // saveAd re-checks reuse against the loaded ad's own config, so a
                            // result is stored only if that config also allows reuse.
                            saveAd(advanceAd);
                        }

                        @Override
                        public void onAdFailed(AdError2 error) {
                            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), config.getAdSlotId(), " pre load fail: ", error.getCode(), error.getMessage());
                        }
                    });
                } else {
                    TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), config.getAdSlotId(), "create adapter loader failed");
                }
            }
        });
    }

    /**
     * Compares only banner width, banner height and mute status, since the caller already picked
     * the list by slot id; advance.getRequest() must be non-null.
     */
    private boolean isSameRequest(AdInstance advance, AdRequestInfo request) {
        if (advance.getRequest().getBannerWidth() != request.getBannerWidth()) {
            return false;
        }
        if (advance.getRequest().getBannerHeight() != request.getBannerHeight()) {
            return false;
        }
        if (advance.getRequest().getMuteStatus() != request.getMuteStatus()) {
            return false;
        }
        return true;
    }

    /**
     * Pausing happens at once on the calling thread even when reuse is off; only the pruning is
     * deferred. The task removes every entry of the slot whose isValid is true, not just advance,
     * and removing while iterating is allowed because the copy-on-write iterator reads a snapshot.
     */
    public void removeAd(AdInstance advance) {
        advance.setPaused(true);
        if (!advance.getConfig().isReuseAds()) {
            return;
        }
        MediationExecutors.submit(new Task("pagm_remove_ad") {
            @Override
            public void run() {
                AdLoadResult config = advance.getConfig();
                if (config == null) {
                    return;
                }
                List<AdInstance> list = cacheMap.get(config.getAdSlotId());
                if (list != null && !list.isEmpty()) {
                    for (AdInstance ad : list) {
                        if (ad != null && ad.isValid()) {
                            list.remove(ad);
                        }
                    }
                }
            }
        });
    }
}
