/*
 * Loads every parallel slot and every bid placement at the same time, and finishes once all of
 * them have reported. startLoad sets up work on the common executor, and each slot load then runs
 * as its own task on the sub executor. Bid placements decide through their selector and may
 * request a real load through loadTaskWithBid. Every outcome goes through the synchronized
 * onLoadResult. It passes fills on to callback at once, counts down pendingCount, and at zero sets
 * the final state and calls finishCallback.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.mediation.core.bid.BidLoadState;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdLoadListener;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;
import com.bytedance.sdk.openadsdk.mediation.loader.PlacementSelector;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

import java.util.List;

/**
 * 并行广告与竞价广告的加载
 */
public class ParallelLoader extends AbstractWaterfall {

    /**
     * This is set once, before any load is submitted, to the number of slots plus the number of
     * selectors. For example, 2 slots and 1 selector give 3, and the loader finishes after the
     * third result.
     */
    int pendingCount; // 尚未返回结果的请求数
    private List<PlacementSelector> bidTasks; // 竞价

    public ParallelLoader(AdRequestInfo requestInfo,
                          BaseAdapter<?> loader,
                          AdQueue adQueue,
                          RewardRecord config,
                          AdLoader2.FinishCallback finishCallback
    ) {
       super(requestInfo, loader, adQueue, config, finishCallback);
    }



    @Override
    void initConfig(RewardRecord config) {
        // Either list can be null, and startLoad treats null the same as empty.
        this.adnConfigs = config.getParallelConfigs();
        // refer slots config
        this.bidTasks = config.getBidConfigs();
    }


    public void startLoad(){
        TestToolLog.logDebug("PAGMediationSDK", "cb start request");
        MediationExecutors.submitCommon(new Task("pgm_client_load"){


            @Override
            public void run() {
                // With nothing to load, the loader finishes at once and leaves state unchanged.
                if ((adnConfigs == null || adnConfigs.isEmpty()) && (bidTasks == null || bidTasks.isEmpty())) {
                    finishCallback.onFinish();
                    return;
                }

                int adnSize = adnConfigs == null ? 0 : adnConfigs.size();
                pendingCount = adnSize + (bidTasks == null ? 0 : bidTasks.size());

                for(int i = 0; i < adnSize; i++){
                    TestToolLog.logDebug("PAGMediationSDK", adnConfigs.get(i).getAdSlotId(), "cb start request inner");
                    loadTask(adnConfigs.get(i));
                }

                // Bid selectors start on this same thread after all slot tasks have been
                // submitted. Each selector is counted once in pendingCount, so it must end in
                // exactly one onLoadResult, either directly or later through loadTaskWithBid, or
                // the count never reaches zero.
                runBidTasks();
            }
        });
    }

    private void loadTask(final AdLoadResult loadResult) {
        MediationExecutors.submitSub(new Task("pgm_client_load") {

            @Override
            public void run() {
                TestToolLog.logDebug("PAGMediationSDK", loadResult.getAdSlotId(), "cb start request real");

                AdRequestTask task = new AdRequestTask(requestInfo, loadResult);
                loader.doLoad(task, new AdLoadListener() {

                    @Override
                    public void onAdLoaded(AdInstance ad) {
                        TestToolLog.logDebug("PAGMediationSDK", loadResult.getAdSlotId(), "cb fill");
                        onLoadResult(true, ad);
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        TestToolLog.logDebug("PAGMediationSDK", loadResult.getAdSlotId(), "cb fill fail code:", error.code, "msg:", error.message);
                        onLoadResult(false, null);
                    }

                });
            }
        });
    }

    private void runBidTasks() {
        if (bidTasks == null) {
            return;
        }
        for (PlacementSelector selector : bidTasks) {
            selector.selectAd(requestInfo, new PlacementSelector.Callback() {

                @Override
                public void onNoAd() {
                    onLoadResult(false, null);
                }

                @Override
                public void onAdRetry(AdLoadResult loadResult, boolean hiddenLoadInfo) {
                    // A retry turns the selector's result into a real load, which reports through
                    // onLoadResult when it completes.
                    loadTaskWithBid(loadResult, hiddenLoadInfo);
                }

                @Override
                public void onAdSelected(AdInstance ad) {
                    onLoadResult(true, ad);
                }

            });
        }
    }

    private void loadTaskWithBid(final AdLoadResult loadResult, final boolean hiddenLoadInfo) {
        // The slot is marked as loading before the task is queued. Both callbacks clear the mark
        // under BidLoadState.LOCK, whatever the outcome.
        BidLoadState.setLoading(loadResult.getAdSlotId(), true);

        MediationExecutors.submitSub(new Task("pgm_client_load") {

            @Override
            public void run() {
                TestToolLog.logDebug("PAGMediationSDK", loadResult.getAdSlotId(), "cb start request real");

                // When hiddenLoadInfo is set the task gets priority 1, otherwise it gets 2.
                AdRequestTask task = new AdRequestTask(requestInfo, loadResult)
                        .setPriority(hiddenLoadInfo ? 1 : 2);
                loader.doLoad(task, new AdLoadListener() {

                    @Override
                    public void onAdLoaded(AdInstance ad) {
                        synchronized (BidLoadState.LOCK) {
                            BidLoadState.setLoading(loadResult.getAdSlotId(), false);
                        }

                        TestToolLog.logDebug("PAGMediationSDK", loadResult.getAdSlotId(), "cb fill");
                        onLoadResult(true, ad);
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        synchronized (BidLoadState.LOCK) {
                            BidLoadState.setLoading(loadResult.getAdSlotId(), false);
                        }

                        TestToolLog.logDebug("PAGMediationSDK", loadResult.getAdSlotId(), "cb fill fail code:", error.code, "msg:", error.message);
                        onLoadResult(false, null);
                    }

                });
            }
        });
    }


    /**
     * The method is synchronized so that callbacks from several threads count down one at a time.
     * A fill sets state to 1 and passes the ad on straight away. At zero, state becomes 2 only if
     * no result filled. For example, fail, fill, fail leaves state at 1, while fail, fail, fail
     * sets it to 2.
     */
    private synchronized void onLoadResult(final boolean success, final AdInstance ad) {
        if (success) {
            state = 1;
            callback.enqueue(ad);
        }
        pendingCount--;
        if (pendingCount == 0) {
            if (!success && state != 1) {
                state = 2;
            }
            TestToolLog.logDebug("PAGMediationSDK", "cb all has result, cb finish");
            finishCallback.onFinish();
        }
    }

}
