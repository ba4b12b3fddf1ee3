/*
 * Declares init timing hooks: marks for start, splash fill end and named stages, three duration
 * readers, and flags for init success and failure.
 */
package com.bytedance.sdk.openadsdk.mediation.init.api;

public interface InitTimingTracker {
    void markInitStart();
    void markSplashFillEnd();
    long getCallInitMethodDuration();
    long getInitSplashRequestDuration();
    long getInitSplashFillDuration();
    void markSplashStage(String stage);
    boolean isInitialized();
    boolean isInitFailed();
}
