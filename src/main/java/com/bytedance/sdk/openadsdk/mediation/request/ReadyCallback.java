/*
 * Single-method callback, passed to runOnSdkReady, invoked with no arguments.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

public interface ReadyCallback {

    /**
     * SDK初始化完成后执行的任务
     */
    void onReady();
}
