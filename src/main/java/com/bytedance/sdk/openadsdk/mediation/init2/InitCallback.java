/*
 * Completion signal that initSdk waits on after AdnCountProvider finishes initializing.
 */
package com.bytedance.sdk.openadsdk.mediation.init2;

public interface InitCallback {
    void onInitFinished();
}
