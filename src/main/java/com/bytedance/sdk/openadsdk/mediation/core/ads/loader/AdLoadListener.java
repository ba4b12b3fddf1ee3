/*
 * Receives one ad load's outcome: the loaded ad instance on success, or an error on failure.
 */
package com.bytedance.sdk.openadsdk.mediation.core.ads.loader;

import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

public interface AdLoadListener {

    void onAdLoaded(AdInstance adInstance);

    void onAdFailed(AdError2 error);
}
