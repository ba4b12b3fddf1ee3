/*
 * Combines the shared ad event callback and the banner callback into the single type that
 * BannerAdapter.setAdCallback accepts.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.banner;

import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdCallback;
import com.bytedance.sdk.openadsdk.mediation.common.callback.AdEventCallback;

public interface BannerAdCallback extends AdEventCallback, PAGMBannerAdCallback {
}
