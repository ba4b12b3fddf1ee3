/*
 * Runs ad pre-requests for slots and keeps the loaded results as queues per slot until a caller
 * takes one. startPreload runs once, dedups and caps the requested slots, and hands them to
 * ParallelPreloadTask, which issues one batch and reschedules itself after a delay for the rest.
 * preloadOnShow and preloadOnListen reload a single rewarded or interstitial slot after an ad is
 * shown. preloadSlot is the shared path: it flags the slot in loadingSlots, loads through
 * AdLoader2, and on success cacheAd stores the loader's queue for takeCachedAd.
 */
package com.bytedance.sdk.openadsdk.mediation.preload;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.api.PAGMPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.DB.common.AdLoaderFactory;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.bidding.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.bidding.AdQueue;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdDismissTracker {
    private static volatile AdDismissTracker instance;

    /**
     * Slot id to queues from successful preloads; a plain HashMap, so cacheAd and takeCachedAd
     * lock on the map itself.
     */
    private final Map<String, ArrayList<AdQueue>> preloadedAds = new HashMap<>();
    /**
     * Per-slot in-flight flag, true from the start of a load in preloadSlot until its error or
     * success callback.
     */
    private final Map<String, Boolean> loadingSlots = new ConcurrentHashMap<>();
    /**
     * Cap on the distinct slots dedupSlots keeps; it is read only when the startPreload task runs,
     * so setMaxSlots must come before that.
     */
    private int maxSlots = 20;
    private boolean started;
    private List<String> slotIds;
    private int requestLimit;
    private int parallelLimit;

    public static AdDismissTracker getInstance() {
        if (instance == null) {
            synchronized (AdDismissTracker.class) {
                if (instance == null) {
                    instance = new AdDismissTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Empty slot ids are ignored, and a queue already in the slot's list is not added again.
     */
    public void cacheAd(AdLoader2 loader) {
        String slotId = loader.getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        synchronized (preloadedAds) {
            ArrayList<AdQueue> list = preloadedAds.get(slotId);
            if (list == null) {
                list = new ArrayList<>();
                this.preloadedAds.put(slotId, list);
            }
            AdQueue pool = loader.getPool();
            if (!list.contains(pool)) {
                list.add(pool);
            }
        }
    }

    /**
     * Calls fillNext on every queue of the slot and drops those returning false, then removes and
     * returns the first survivor, so each queue is handed out once. Returns null for an empty id,
     * an unknown slot, or when every queue was dropped.
     */
    public AdQueue takeCachedAd(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        synchronized (preloadedAds) {
            List<AdQueue> list = preloadedAds.get(slotId);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Iterator<AdQueue> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().fillNext()) {
                    iterator.remove();
                }
            }
            if (!list.isEmpty()) {
                return list.remove(0);
            }
        }
        return null;
    }

    /**
     * Reloads only types 7 and 8 outside load mode 2, and only for candidate type 3, using request
     * index 6 on the executor. preloadSlot still skips the slot while it is loading or holds
     * queues.
     */
    public void preloadOnShow(AdInstance advance) {
        AdRequestInfo request = advance.getRequest();
        if (request.getLoadMode() == 2 || !(request.getAdType() == 8
                || request.getAdType() == 7)) {
            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), " start pre request in show api");
            return;
        }
        if (request.getCandidate().getType() != 3) {
            return;
        }
        MediationExecutors.submit(new Task("pagm_preload") {
            @Override
            public void run() {
                preloadSlot(6, null, request);
            }
        });
    }

    /**
     * Same gate as preloadOnShow, but for candidate type 2 and with request index 2.
     */
    public void preloadOnListen(AdInstance advance) {
        AdRequestInfo request = advance.getRequest();
        if (request.getLoadMode() == 2 || !(request.getAdType() == 8
                || request.getAdType() == 7)) {
            TestToolLog.logDebug("PAGMediationSDK", request.getSlotId(), " start pre request in show listen");
            return;
        }
        if (request.getCandidate().getType() != 2) {
            return;
        }
        MediationExecutors.submit(new Task("pagm_preload") {
            @Override
            public void run() {
                preloadSlot(2, null, request);
            }
        });
    }

    /**
     * A null or empty list leaves started false, so a later call can still run. The raw limits are
     * kept for the getters, while the work uses 2 for any value out of range: request limit 1..20,
     * parallel limit 1..10. For example requestLimit 30 and parallelLimit 5 give reqLimit 2 and
     * parLimit 5. slotIds keeps every id, duplicates included.
     */
    public void startPreload(final Context context, final List<PAGMPreloadRequestInfo> requestInfos, final int requestLimit, final int parallelLimit) {
        MediationExecutors.submit(new Task("pagm_preload") {
            @Override
            public void run() {
                // 单次生命周期内开启一轮预请求 不主动停止
                if (started) {
                    return;
                }
                if (requestInfos == null || requestInfos.isEmpty()) {
                    return;
                }

                started = true;
                AdDismissTracker.this.requestLimit = requestLimit;
                AdDismissTracker.this.parallelLimit = parallelLimit;
                slotIds = new ArrayList<>();
                for (PAGMPreloadRequestInfo item : requestInfos) {
                    if (item != null && item.getSlotIds() != null) {
                        slotIds.addAll(item.getSlotIds());
                    }
                }

                int reqLimit = requestLimit > 0 && requestLimit <= 20 ? requestLimit : 2;
                int parLimit = parallelLimit > 0 && parallelLimit <= 10 ? parallelLimit : 2;

                // 最多预请求20个 slot 并且去重 只取请求列表的前20个
                List<PAGMPreloadRequestInfo> requests = dedupSlots(requestInfos);
                if (!requests.isEmpty()) {
                    // The constructor takes parallelCount then delaySeconds, so reqLimit sets the
                    // batch size and parLimit the seconds between batches.
                    new ParallelPreloadTask(context, requests, reqLimit, parLimit).runBatch();
                }
            }
        });
    }

    /**
     * Emits one entry per slot id, keeping the first occurrence of each non-empty id with its
     * PAGRequest, and stops at maxSlots. With maxSlots 3 and infos [r1: a, b], [r2: b, c], the
     * result is r1:a, r1:b, r2:c.
     */
    private List<PAGMPreloadRequestInfo> dedupSlots(List<PAGMPreloadRequestInfo> requestInfos) {
        List<PAGMPreloadRequestInfo> result = new ArrayList<>();
        int limit = maxSlots;
        Set<String> slots = new HashSet<>();
        for (PAGMPreloadRequestInfo info : requestInfos) {
            if (result.size() >= limit) {
                break;
            }
            if (info == null || info.getSlotIds() == null) {
                continue;
            }
            for (String s : info.getSlotIds()) {
                if (result.size() >= limit) {
                    break;
                }
                if (!TextUtils.isEmpty(s) && !slots.contains(s)) {
                    slots.add(s);
                    List<String> ids = new ArrayList<>(1);
                    ids.add(s);
                    result.add(new PAGMPreloadRequestInfo(info.getPagRequest(), ids));
                }
            }
        }
        return result;
    }

    /**
     * Null until the startPreload task has run.
     */
    public List<String> getSlotIds() {
        return slotIds;
    }

    public int getRequestLimit() {
        return requestLimit;
    }

    public int getParallelLimit() {
        return parallelLimit;
    }

    public void setMaxSlots(int maxSlots) {
        this.maxSlots = maxSlots;
    }

    /**
     * Consumes requestInfos from the front, parallelCount entries per batch, until the list is
     * empty; the counters start at the list size and change only in preload callbacks.
     */
    private class ParallelPreloadTask {
        private final Context context;
        private final List<PAGMPreloadRequestInfo> requestInfos;
        private final int parallelCount;
        private final int delaySeconds;
        private int pendingNum;
        private int remainingNum;

        ParallelPreloadTask(Context context, List<PAGMPreloadRequestInfo> list, int parallelCount, int delaySeconds) {
            this.context = context;
            this.requestInfos = list;
            this.parallelCount = parallelCount;
            this.delaySeconds = delaySeconds;
            this.pendingNum = list.size();
            this.remainingNum = list.size();
        }

        /**
         * Each iteration pulls at most one entry, and a skipped, banner or unmapped entry still
         * uses up its iteration. Every entry holds exactly one slot id, as built by dedupSlots.
         */
        private void runBatch() {
            for (int i = 0; i < parallelCount; i++) {
                TestToolLog.logDebug("PAGMediationSDK", ": parallel request index:" + String.valueOf(i));
                if (requestInfos.isEmpty()) {
                    continue;
                }
                PAGMPreloadRequestInfo srInfo = requestInfos.remove(0);
                if (srInfo == null) {
                    continue;
                }
                String slotId = srInfo.getSlotIds().get(0);
                AdRequestInfo info = createRequest(srInfo.getPagRequest(), slotId);
                if (info != null) {
                    if (info.getAdType() == 1) {
                        TestToolLog.logDebug("PAGMediationSDK", "The PAGMPreloadRequestInfo passed in by preload is of Banner type, which does not support preloading of this type, slot: " + String.valueOf(slotId));
                    } else {
                        // remainingNum drops only when preloadSlot skipped the slot, because a
                        // load that ran reports true.
                        preloadSlot(5, new PreloadCallback() {
                            @Override
                            public void onResult(String slot, boolean loading) {
                                pendingNum--;
                                if (!loading) {
                                    remainingNum--;
                                }
                                TestToolLog.logDebug("PAGMediationSDK", "--==-- pendingLoadNum: " + pendingNum);
                                if (pendingNum <= 0) {
                                    TestToolLog.logDebug("PAGMediationSDK", "--==-- preloadCompleted");
                                }
                            }
                        }, info);
                    }
                } else {
                    TestToolLog.logDebug("PAGMediationSDK", "The GMAdSlotBase passed in by preload is empty, the slot: " + String.valueOf(slotId));
                }
            }

            // The handler only waits; the next batch runs back on the executor. With 5 entries,
            // parallelCount 2 and delaySeconds 2, batches start near 0 s, 2 s and 4 s.
            if (!requestInfos.isEmpty()) {
                MediationExecutors.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediationExecutors.submit(new Task("pagm_load_preload") {
                            @Override
                            public void run() {
                                runBatch();
                            }
                        });
                    }
                }, delaySeconds * 1000L);
            }
        }
    }

    /**
     * Maps the public request class to the internal ad type: app open 3, rewarded 7, interstitial
     * 8, banner 1, native 5. Any other class gives null, which the caller logs and skips.
     */
    private AdRequestInfo createRequest(PAGRequest pagRequest, String slotId) {
        if (pagRequest instanceof PAGAppOpenRequest) {
            return new AdRequestInfo(pagRequest, slotId, 3);
        } else if (pagRequest instanceof PAGRewardedRequest) {
            return new AdRequestInfo(pagRequest, slotId, 7);
        } else if (pagRequest instanceof PAGInterstitialRequest) {
            return new AdRequestInfo(pagRequest, slotId, 8);
        } else if (pagRequest instanceof PAGBannerRequest) {
            return new AdRequestInfo(pagRequest, slotId, 1);
        } else if (pagRequest instanceof PAGNativeRequest) {
            return new AdRequestInfo(pagRequest, slotId, 5);
        } else {
            return null;
        }
    }

    /**
     * requestType goes to request.forIndex for the loader. A slot that is flagged loading or still
     * holds queues is skipped with result false. Otherwise the flag is set before the load and
     * cleared in both callbacks; on success cacheAd runs first, so at every moment either the flag
     * or the cache blocks a second load.
     */
    public void preloadSlot(int requestType, PreloadCallback callback, AdRequestInfo request) {
        String slotId = request.getSlotId();
        boolean isLoading;
        boolean hasCache;
        synchronized (preloadedAds) {
            Boolean load = loadingSlots.get(slotId);
            ArrayList<AdQueue> list = preloadedAds.get(slotId);
            isLoading = load != null && load;
            hasCache = list != null && !list.isEmpty();
            if (!isLoading && !hasCache) {
                this.loadingSlots.put(slotId, true);
            }
        }
        // skip when this slot is already loading or still has cached ads
        if (isLoading || hasCache) {
            TestToolLog.logDebug("PAGMediationSDK", slotId, " has started preload, return");
            if (callback != null) {
                callback.onResult(slotId, false);
            }
        } else {
            AdLoader2 loader = new AdLoader2(AdLoaderFactory.createAdapter(request.getAdType()), request.forIndex(requestType));
            loader.load(new AdLoader2.AdLoaderCallback() {
                @Override
                public void onError(AdError2 error) {
                    loadingSlots.put(slotId, false);
                    if (callback != null) {
                        callback.onResult(slotId, true);
                    }
                }

                @Override
                public void onSuccess() {
                    cacheAd(loader);
                    loadingSlots.put(slotId, false);
                    if (callback != null) {
                        callback.onResult(slotId, true);
                    }
                }
            });
        }
    }

    /**
     * isLoading is false when preloadSlot skipped the slot and true once a started load has ended,
     * whether it failed or succeeded.
     */
    public interface PreloadCallback {
        void onResult(String slotId, boolean isLoading);
    }
}
