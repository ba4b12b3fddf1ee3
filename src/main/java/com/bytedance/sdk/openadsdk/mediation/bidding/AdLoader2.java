/*
 * Coordinates one ad request from start to a single final result. load first checks frequency
 * limits and then the cache, and either path can answer at once. Otherwise it starts a timeout and
 * up to three loaders: parallel and bid, the waterfall router, and server bidding. All of them
 * fill one shared AdQueue and call one shared FinishCallback. judge waits until every created
 * loader is ready, or until the timeout forces a decision, and the finished flag lets only one
 * outcome through. The remaining public methods read or drain the queue when the ad is shown.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.showconfig.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.showconfig.CacheEntry;
import com.bytedance.sdk.openadsdk.mediation.showconfig.PacingRule;
import com.bytedance.sdk.openadsdk.mediation.control.fuse.RequestFrequencyController;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.preload.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.PlacementSelector;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;
import com.bytedance.sdk.openadsdk.mediation.error.detail.FrequencyLimitError;
import com.bytedance.sdk.openadsdk.mediation.error.detail.IntervalLimitError;
import com.bytedance.sdk.openadsdk.mediation.error.detail.RequestTooFrequentError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载顶层管理器
 * 并行， 竞价， 瀑布流的入口
 */
public class AdLoader2 {

    /**
     * Every sub-loader receives the same instance, below, and calls it when it has its own
     * outcome. Each call triggers a fresh judge(false).
     */
    public interface FinishCallback    // 所有adn都加载完毕
    {
        void onFinish();
    }


    /**
     * judge checks and sets this flag while holding the instance lock, so the first decision wins
     * and later timeouts or finishes return early.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false); // 保证最终结果被调用一次

    private BaseAdapter<?> requester;
    protected AdRequestInfo adSlot;
    /**
     * This is the queue that every loader fills. tryLoadFromCache can replace it with a cached
     * queue.
     */
    private AdQueue adPool;

    private RewardRecord loadConfig;

    private ParallelLoader parallelLoader;
    private ServerBiddingRequest chainLoader;
    private LoadStrategy routerLoader;

    private AdLoaderCallback loadCallback;

    public AdLoader2(BaseAdapter<?> requester, AdRequestInfo requestInfo) {
        this.requester = requester;
        this.adSlot = requestInfo;
        adPool = new AdQueue(adSlot);
        loadConfig = adSlot.getCandidate();
    }

    public interface AdLoaderCallback {
        void onSuccess();

        void onError(AdError2 error);
    }

    public void load(AdLoaderCallback callback) {
        TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "load ad start");
        // The callback is stored before the checks, because the block and cache paths report
        // through notifyLoadResult straight away.
        loadCallback = callback;

        if (isRequestBlocked()) {
            return;
        }

        if (tryLoadFromCache()) {
            return;
        }

        EventReporter.reportMediationRequest(adSlot);

        // start timeout count
        long timeout = loadConfig.getTimeoutMillis();
        // 广告类型为3时 使用较短的非0超时
        if (adSlot.getAdType() == 3) {
            // For example, with a config timeout of 3000 and a timeout2 of 1500, the timer uses
            // 1500. A timeout2 of 0, or one of 4000, leaves 3000.
            int timeout2 = adSlot.getTimeout2();
            if (timeout2 != 0 && timeout2 < timeout) {
                timeout = timeout2;
            }
        }
        // The timer is posted before any loader starts, so a loader that never finishes still ends
        // in judge(true). If no config list is filled, no loader is created, and the timeout ends
        // the request with error 20005 from an empty pool.
        MediationExecutors.getHandler().postDelayed(timeoutTask, timeout);

        // 并行广告 和竞价广告
        List<AdLoadResult> parallelConfigs = loadConfig.getParallelConfigs();
        List<PlacementSelector> bidConfigs = loadConfig.getBidConfigs();
        // One ParallelLoader handles both parallel configs and bid configs, so it is created when
        // either list has entries.
        if ((parallelConfigs != null && !parallelConfigs.isEmpty())
                || (bidConfigs != null && !bidConfigs.isEmpty())) {
            parallelLoader = new ParallelLoader(adSlot, requester, adPool, loadConfig, finishCallback);
            parallelLoader.startLoad();
        }


        // 瀑布流广告
        List<AdLoadResult> waterfallConfigs = loadConfig.getWaterfallConfigs();
        if (waterfallConfigs != null && !waterfallConfigs.isEmpty()) {
            routerLoader = new LoaderRouter(adSlot, requester, adPool, loadConfig, finishCallback);
            routerLoader.start();
        }

        // ServerBidder 广告
        List<AdLoadResult> biddingConfigs = loadConfig.getBiddingConfigs();
        if (biddingConfigs != null && !biddingConfigs.isEmpty()) {
            chainLoader = new ServerBiddingRequest(adSlot, requester, adPool, loadConfig, finishCallback);
            // The bidder is given the router, which stays null when there are no waterfall
            // configs.
            chainLoader.startBidding(routerLoader);
        }

    }

    /**
     * Three checks run in order, and the first that trips stops the load by returning true. In the
     * second and third checks, an error is sent to the callback only when the extra data (cache
     * entry and limit reason, or pacing rule) is present.
     */
    private boolean isRequestBlocked() {
        if (RequestFrequencyController.getInstance().isTooFrequent()) {
            TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId() + "request too frequent, triggers the fusion mechanism");
            EventReporter.reportMediationRequest(adSlot);
            notifyLoadResult(new RequestTooFrequentError(40043, AdError2.getMessage(40043)));
            return true;
        }
        if (!AdEventReporter.getInstance().canRequest(adSlot.getSlotId())) {
            TestToolLog.logDebug("PAGMediationSDK", "Advertising in request trigger frequency interception ...");
            CacheEntry cache = AdEventReporter.getInstance().getCacheEntry(adSlot.getSlotId());
            Pair<String, String> limitReasonPair = AdEventReporter.getInstance().getLimitReason(adSlot.getSlotId());

            if (cache != null && limitReasonPair != null) {
                AdError2 error = new FrequencyLimitError(40041,
                        AdError2.getMessage(40041), limitReasonPair.second
                        , limitReasonPair.first);
                EventReporter.reportMediationRequest(adSlot);
                notifyLoadResult(error);
            }
            return true;
        }
        // This check trips when isIntervalLimited returns true for the slot and the request index
        // is 1. The error carries the slot's request count as a string and the pacing interval.
        if (AdEventReporter.getInstance().isIntervalLimited(adSlot.getSlotId()) && adSlot.getRequestIndex() == 1) {
            TestToolLog.logDebug("PAGMediationSDK", "Advertising request trigger time interval ...");
            PacingRule pacingRule = AdEventReporter.getInstance().getPacingRule(adSlot.getSlotId());
            if (pacingRule != null) {
                AdError2 error = new IntervalLimitError(40042, AdError2.getMessage(40042), AdEventReporter.getInstance().getRequestCount(adSlot.getSlotId()) + "", pacingRule.getIntervalSeconds());
                EventReporter.reportMediationRequest(adSlot);
                notifyLoadResult(error);
            }
            return true;
        }
        return false;
    }

    /**
     * Only root slots with cache mode 2 or 3 use the cache. On a hit, the cached queue replaces
     * adPool, the request info is inherited from it, and success is reported without starting the
     * timer or any loader.
     */
    private boolean tryLoadFromCache() {
        if (adSlot.isRoot() && (loadConfig.getCacheMode() == 2 || loadConfig.getCacheMode() == 3)) {
            AdQueue cache = AdDismissTracker.getInstance().takeCachedAd(adSlot.getSlotId());
            if (cache != null) {
                adPool = cache;
                adSlot.inheritFrom(adPool.getRequestInfo());
                EventReporter.reportMediationRequest(adSlot);
                notifyLoadResult(null);
                return true;
            }
        }
        return false;
    }

    public String getSlotId() {
        return adSlot != null ? adSlot.getSlotId() : "";
    }


    /**
     * 超时后进行最终判断
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            judge(true);
        }
    };

    /**
     * 结果返回回调
     */
    private final FinishCallback finishCallback = new FinishCallback() {
        @Override
        public void onFinish() {
            judge(false);
        }
    };

    /**
     * 最终结果判断 正常返回或超时返回
     *
     * @param timeout
     */
    private synchronized void judge(boolean timeout) {
        if (!timeout) {
            if (parallelLoader != null && !parallelLoader.isReady()) {
                //parallelLoader没有结果
                return;
            }
            if (chainLoader != null && !chainLoader.isReady()) {
                //chainLoader没有结果
                return;
            }
            if (routerLoader != null && !routerLoader.isReady()) {
                //routerLoader没有结果
                return;
            }
        } else {
            TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "load ad timeout");
            // clean
            if (chainLoader != null) {
                chainLoader.setTimedOut(true);
            }
            requester.setCancelled(true);
        }
        if (finished.get()) {
            return;
        }
        finished.set(true);
        // cancel timer
        MediationExecutors.getHandler().removeCallbacks(timeoutTask);
        TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "final judge");
        // An empty pool means every source failed or nothing arrived in time.
        if (adPool.size() == 0) {
            TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "All code positions fail");
            notifyLoadResult(new AdError2(20005, AdError2.getMessage(20005)));
        } else {
            final AdInstance best = adPool.peek();

            // judge if need report bid_adm result
            if (best.isBidding() && !best.getEnabled()) {
                TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "top is sb, bidadm ad");

                chainLoader.requestBidderToken(best, new AdLoaderCallback() {
                    @Override
                    public void onSuccess() {
                        TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "load success, bidadm success count: ", adPool.size());
                        notifyLoadResult(null);
                    }

                    @Override
                    public void onError(AdError2 error) {
                        adPool.remove(best);
                        // This lock is the class-level lock, which is separate from the instance
                        // lock that judge holds.
                        synchronized (AdLoader2.class) {
                            if (adPool.size() > 0) {
                                TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "load success, bidadm failed, but has other ad, count: ", adPool.size());
                                notifyLoadResult(null);
                            } else {
                                TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "load success, bidadm failed, all ad load failed");
                                notifyLoadResult(new AdError2(20005, AdError2.getMessage(20005)));
                            }
                        }
                    }
                });
                return;
            }

            TestToolLog.logDebug("PAGMediationSDK", adSlot.getSlotId(), "load success, count: ", adPool.size());
            notifyLoadResult(null);
        }
    }

    /**
     * A null error means success. In that case the head ad, the runner-up and the waterfall list
     * are reported, along with the time since the request was created. In both outcomes the router
     * is told afterwards, so it can clean up after the result is delivered.
     */
    private void notifyLoadResult(AdError2 error) {
        if (error == null) {
            AdInstance ad1 = adPool.peek();
            EventReporter.reportBiddingWin(ad1, adPool.peekSecond(), adPool.getWaterfallList(), adSlot);
            EventReporter.reportMediationRequestEnd(adSlot, ad1, SystemClock.elapsedRealtime() - adSlot.getCreatedAt());
            loadCallback.onSuccess();
        } else {
            EventReporter.reportTotalLoadFail(adSlot, error, SystemClock.elapsedRealtime() - adSlot.getCreatedAt());
            loadCallback.onError(error);
        }
        if (routerLoader != null) {
            routerLoader.onFinished();
        }
    }

    public Map<String, Object> getMediaExtras() {
        // Returns null when the queue is empty or the head entry has no ad.
        AdInstance best = adPool.peek();
        if (best == null) return null;
        PAGMBaseAd ad = best.getAd();
        if (ad == null) return null;
        return ad.getMediaExtraInfo();
    }

    /**
     * 队列中是否有广告
     *
     * @return
     */
    public boolean hasAds() {
        return adPool.fillNext();
    }

    /**
     * 从队列中取出并移除广告 直到取到有效广告
     * 允许返回null
     *
     * @return
     */
    public AdInstance pollBestAd() {
        // Each ad is removed with poll. The first ad for which isExpired() returns true is
        // returned. Every other ad is discarded and collected, and if the queue runs out they are
        // reported together as show failure 40052 and null is returned.
        EventReporter.reportMediaWillShow(adSlot);
        ArrayList<AdInstance> ads = new ArrayList<>();
        while (adPool.size() > 0) {
            AdInstance best = adPool.poll();
            // 直接返回有效广告
            if (best.isExpired()) {
                return best;
            }
            // 无效广告情况 废弃相关广告
            best.discard();
            ads.add(best);
        }
        EventReporter.reportMediaShowFail(ads, adSlot, new AdError2(40052, AdError2.getMessage(40052)));
        return null;
    }

    /**
     * 获取头部有效广告 不移除  获取头部同时 废弃所有无效广告
     *
     * @return
     */
    public AdInstance pollValidAd() {
        // if eventconfig is false ,do not run this method;
        if (!AdConfig.getInstance().getService().getEventConfig()) return null;
        // Ads are removed from the head until one has isExpired() true. That ad is returned but
        // stays in the queue. If the queue empties first, null is returned.
        while (adPool.size() > 0) {
            AdInstance best = adPool.peek();

            if (best.isExpired()) {
                return best;
            }
            adPool.remove(best);
        }
        return null;
    }

    public void release() {

    }

    /**
     * After a cache hit, this is the cached queue rather than the one built in the constructor.
     */
    public AdQueue getPool() {
        return adPool;
    }


}
