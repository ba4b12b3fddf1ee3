/*
 * Common contract for the waterfall strategies that LoaderRouter picks and AdLoader2 drives:
 * starting, floor price, readiness and cleanup after the result.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

/**
 * 瀑布流类型
 * 瀑布流 聚合广告位非竞价下的瀑布流请求
 * 竞价 聚合广告位的竞价模式
 */
public interface LoadStrategy {

    public void start();

    public void setMinPrice(String price);

    public boolean isReady();

    public void onFinished();
}
