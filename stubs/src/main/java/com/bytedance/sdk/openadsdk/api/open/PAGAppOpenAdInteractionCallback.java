// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGAppOpenAdInteractionCallback {
    public void onAdShowed() {}
    public void onAdShowFailed(PAGErrorModel error) {}
    public void onAdClicked() {}
    public void onAdDismissed() {}
    public void onAdReturnRevenue(PAGAdEcpmInfo info) {}
}
