/*
 * Receives the outcome of one adapter load as an AdLoadTask that carries the ad or the error, the
 * timing and the done flag.
 */
package com.bytedance.sdk.openadsdk.mediation.core.ads.loader;

import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadTask;

public interface LoadListener {
    /**
     * @param loadTask 加载任务信息
     */
    void onSuccess(AdLoadTask loadTask);

    /**
     * @param loadTask 加载任务信息
     */
    void onFailure(AdLoadTask loadTask);
}
