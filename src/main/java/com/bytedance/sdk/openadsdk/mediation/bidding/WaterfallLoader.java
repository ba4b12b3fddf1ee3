/*
 * Runs the non-auction waterfall: slots are loaded one at a time, and a failed slot starts the
 * load of the next index. Each load result is posted to handler, so slot results and the shared
 * currentIndex change only on that handler's thread. After every result, checkAllFailed reads the
 * slots in order and decides: the first slot with no result yet blocks a decision, and the first
 * filled slot wins. The decision is set in state and reported once through finishCallback.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;

/**
 * An auction-free ad serving strategy implementation for ad units.
 * 聚合广告位非竞价下的瀑布流请求逻辑
 */
public class WaterfallLoader extends PriceWaterfall {


    public WaterfallLoader(AdRequestInfo requestInfo,
                           BaseAdapter<?> loader,
                           AdQueue adQueue,
                           RewardRecord config,
                           AdLoader2.FinishCallback finishCallback
    ) {
        super(requestInfo, loader, adQueue, config, finishCallback);
    }

    /**
     * load task的结果
     *
     * @param success
     * @param index
     */
    @Override
    protected void onAdnLoaded(final boolean success, final int index) {
        // Result codes on a slot are 0 for no result yet, 1 for filled and 2 for failed. The index
        // guard skips an index past the end of slots, but the check below still runs.
        if (success) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    filled = true;
                    if (index < slots.size()) {
                        slots.get(index).setResult(1);
                    }
                    checkAllFailed();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (index < slots.size()) {
                        slots.get(index).setResult(2);
                    }
                    checkAllFailed();
                    // The check runs before the next load, so a fill at a lower index can end the
                    // waterfall first. The pre-increment moves the shared cursor: after index 0
                    // fails, loadAdn(1) is called and currentIndex stays 1.
                    loadAdn(++currentIndex);
                }
            });

        }
    }


    @Override
    protected void checkAllFailed() {
        // Once state is final, later results return here, so finishCallback is not called twice
        // from this loader.
        if (isReady()) {
            return;
        }
        // check slots in order
        for (int i = 0; i < adnCount; i++) {
            int ret = slots.get(i).result;
            if (ret == 0) {
                // no result
                return;
            } else if (ret == 1) {
                TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf has best fill");
                state = 1;
                finishCallback.onFinish();
                return;
            }
        }
        // This is reached only when every slot up to adnCount has a result other than 0 or 1.
        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "wf all failed");
        state = 2;
        finishCallback.onFinish();
    }


}
