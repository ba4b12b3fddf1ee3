/*
 * Receives one network's init result: an AdError2 failure or success.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge;

import com.bytedance.sdk.openadsdk.mediation.common.AdError2;

public interface InitCallback {
    void onFailure(AdError2 adError);

    void onSuccess();
}
