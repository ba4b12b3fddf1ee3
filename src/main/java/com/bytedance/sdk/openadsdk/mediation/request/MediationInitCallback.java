package com.bytedance.sdk.openadsdk.mediation.request;

/**
 * 初始化回调
 */
public interface MediationInitCallback {

    /**
     * 执行回调
     */
    void execute();
}
