// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public interface PAGAppOpenAdLoadCallback {
    void onAdLoaded(PAGAppOpenAd ad);
    void onError(PAGErrorModel error);
}
