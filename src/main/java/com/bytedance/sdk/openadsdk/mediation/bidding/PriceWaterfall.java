/*
 * Loads ad networks in list order, starting up to maxConcurrency at once and starting the next one
 * each time a load fails or times out. Every change to slot status, currentIndex and state is
 * posted to one callback Handler, which puts these steps in order, while the actual network loads
 * run as executor tasks. A filled load puts its instance in the AdQueue, marks state 1 and calls
 * finishCallback. setMinPrice can cut off slots priced below a floor. When nothing remains
 * pending, checkAllFailed marks state 2. onFinished drops every queued timeout and posted step.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import android.os.Handler;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdLoadListener;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PriceWaterfall extends AbstractWaterfall implements LoadStrategy {
    protected List<Slot> slots;
    protected int adnCount;
    protected Handler handler;
    /**
     * Index of the highest slot started so far; loads start in order from 0 upward.
     */
    protected int currentIndex;
    /**
     * Set on the first fill so that loadAdn starts nothing more.
     */
    protected boolean filled;
    private BigDecimal bestPrice;
    /**
     * Upper bound on how many slots start together in start().
     */
    private int maxConcurrency;
    private long timeoutMillis;

    public PriceWaterfall(AdRequestInfo requestInfo, BaseAdapter<?> loader, AdQueue callback, RewardRecord record, AdLoader2.FinishCallback finishCallback) {
        super(requestInfo, loader, callback, record, finishCallback);
    }

    @Override
    void initConfig(RewardRecord record) {
        // Each config gets one Slot at the same index, so slot i tracks adnConfigs.get(i).
        adnConfigs = record.getAdnConfigs();
        handler = MediationExecutors.getCallbackHandler();
        maxConcurrency = record.getMaxConcurrency();
        timeoutMillis = record.getLoadTimeout();
        slots = new ArrayList<>();
        if (adnConfigs != null) {
            for (AdLoadResult result : adnConfigs) {
                // The cpm string goes through Double.parseDouble, so a non-numeric or null value
                // throws here, during construction.
                slots.add(new Slot(result.getSlotCpm()));
            }
            // adnCount also serves as the cut-off for setMinPrice. It stays 0 when there are no
            // configs.
            adnCount = slots.size();
        }
    }


    @Override
    public void start() {
        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf start request");
        // With no callback handler the waterfall cannot order its steps, so it fails at once.
        if (handler == null) {
            TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf thread error callback");
            state = 2;
            finishCallback.onFinish();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adnConfigs == null || adnConfigs.isEmpty()) {
                    state = 2;
                    finishCallback.onFinish();
                    TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf empty callback");
                    return;
                }
                // For example, maxConcurrency 3 and 5 slots gives start 3, currentIndex 2, and
                // loads for slots 0, 1 and 2. Later slots start only through a failure or a
                // timeout.
                int start = Math.min(maxConcurrency, adnCount);
                currentIndex = start - 1;
                for (int i = 0; i <= currentIndex; i++) {
                    loadAdn(i);
                }
            }
        });
    }

    @Override
    public void setMinPrice(String minPrice) {
        if (isReady()) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the handler thread because the waterfall may have ended
                    // between the post and the run.
                    if (isReady()) {
                        return;
                    }

                    // A non-numeric floor throws from the BigDecimal constructor.
                    bestPrice = new BigDecimal(minPrice);
                    boolean isWorking = false;
                    for (int i = 0; i < slots.size(); i++) {
                        Slot value = slots.get(i);
                        // The scan stops at the first slot priced below the floor and leaves
                        // adnCount there. With prices 5, 3, 1 and floor 2, adnCount becomes 2. If
                        // no slot is below the floor, adnCount is left as it was.
                        if (value.price.compareTo(bestPrice) < 0) {
                            adnCount = i;
                            break;
                        }

                        // isWorking records whether any slot before the cut-off is still pending.
                        if (value.status == 0) {
                            isWorking = true;
                        }
                    }
                    for (int i = adnCount; i < slots.size(); i++) {
                        // Status 4 marks a slot as skipped. onAdnLoaded ignores a fill from such a
                        // slot.
                        slots.get(i).setStatus(4);
                    }

                    // No pending slot at or above the floor means no fill can still count, so the
                    // waterfall ends as failed.
                    if (!isWorking) {
                        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "sb break wf");
                        state = 2;
                        finishCallback.onFinish();
                    }
                }
            });
        }
    }

    protected void loadAdn(final int index) {
        // Past the last slot, or after the run is over, nothing new starts. Instead the code
        // checks whether every slot has resolved.
        if (index >= adnCount || index >= adnConfigs.size() || isReady() || filled) {
            checkAllFailed();
            TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf break");
            return;
        }
        final AdLoadResult loadResult = adnConfigs.get(index);
        MediationExecutors.submit(new Task("pagm_wf_adn_load") {
            @Override
            public void run() {
                // This timeout moves on to the next slot without cancelling the slow one, so a
                // timeout raises the number of loads in flight.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        currentIndex = currentIndex + 1;
                        loadAdn(currentIndex);
                    }
                };
                TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), loadResult.getAdSlotId(), "wf start request real");
                AdRequestTask task = new AdRequestTask(requestInfo, loadResult);
                // The timeout is posted before doLoad so that a listener callback can remove it.
                handler.postDelayed(runnable, timeoutMillis);
                loader.doLoad(task, new AdLoadListener() {
                    @Override
                    public void onAdLoaded(final AdInstance instance) {
                        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), loadResult.getAdSlotId(), "wf fill, now wf callback");
                        // Removing the timeout keeps one load from advancing currentIndex twice.
                        handler.removeCallbacks(runnable);
                        // The instance goes into the queue before its slot's status is checked on
                        // the handler.
                        callback.enqueue(instance);
                        onAdnLoaded(true, index);
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), loadResult.getAdSlotId(), "wf fill fail code:", error.code, "msg:", error.message);
                        handler.removeCallbacks(runnable);
                        onAdnLoaded(false, index);
                    }
                });
            }
        });
    }

    protected void onAdnLoaded(boolean success, final int index) {
        if (success) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (index < slots.size()) {
                        Slot value = slots.get(index);
                        // A fill from a slot skipped by setMinPrice stays queued but does not end
                        // the waterfall.
                        if (value.status != 4) {
                            value.setStatus(1);
                            filled = true;
                            state = 1;
                            finishCallback.onFinish();
                        }
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (index < slots.size()) {
                        Slot value = slots.get(index);
                        value.setStatus(2);
                    }
                    // A failure starts the next slot, so the number of loads in flight stays
                    // level.
                    currentIndex = currentIndex + 1;
                    loadAdn(currentIndex);
                }
            });
        }
    }

    protected void checkAllFailed() {
        if (isReady()) {
            return;
        }

        for (int i = 0; i < adnCount; i++) {
            Slot value = slots.get(i);
            // Any pending slot below adnCount means a result may still come, so the failure is not
            // declared yet.
            if (value.status == 0) {
                return;
            }
        }
        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf all failed");
        state = 2;
        finishCallback.onFinish();
    }

    @Override
    public void onFinished() {
        // Passing null removes every timeout and posted step on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public static class Slot {
        // 0 pending, 1 filled, 2 failed, 4 skipped
        public int status = 0;
        public BigDecimal price;

        public Slot(String price) {
            // The price is parsed through double, so it carries double rounding before it becomes
            // a BigDecimal.
            this.price = BigDecimal.valueOf(Double.parseDouble(price));
        }


        public void setStatus(int status) {
            this.status = status;
        }
    }
}
