/*
 * Picks one waterfall strategy when it is constructed and forwards every LoadStrategy call to it.
 * A waterfall type of 3 selects PriceWaterfall, and every other type selects WaterfallLoader. Each
 * forwarded call checks for a null strategy first, so the router reads as not ready when no
 * strategy exists. setMinPrice also catches any Throwable and logs it, so a failure there never
 * reaches the caller.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;

/**
 * loader处理
 */
public class LoaderRouter implements LoadStrategy {

    LoadStrategy strategy = null;


    public LoaderRouter(AdRequestInfo requestInfo,
                        BaseAdapter<?> loader,
                        AdQueue adQueue,
                        RewardRecord config,
                        AdLoader2.FinishCallback finishCallback
    ) {
        // 类型不为3时 都是非竞价
        if (config.getWaterfallType() == 3) {
            // Only the exact value 3 gives the price-ordered strategy. For example, types 0, 1 and
            // 2 all use WaterfallLoader.
            strategy = new PriceWaterfall(requestInfo, loader, adQueue, config, finishCallback);
        } else {
            strategy = new WaterfallLoader(requestInfo, loader, adQueue, config, finishCallback);
        }
    }

    @Override
    public void start() {
        if (strategy == null) {
            return;
        }
        strategy.start();
    }

    @Override
    public void setMinPrice(String price) {
        try {
            if (strategy == null) {
                return;
            }
            strategy.setMinPrice(price);
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "setMinPrice error:" + e.getMessage());

        }
    }

    /**
     * 是否加载完成
     *
     * @return
     */
    @Override
    public boolean isReady() {
        if (strategy == null) {
            return false;
        }
        return strategy.isReady();
    }

    /***
     * 是否加载完成后 处理
     */
    @Override
    public void onFinished() {
        if (strategy == null) {
            return;
        }
        strategy.onFinished();
    }


}
