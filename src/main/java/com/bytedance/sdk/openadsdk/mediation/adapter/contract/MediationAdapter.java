/*
 * Exposes banner ad callbacks under the adapter type without adding members.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.contract;

import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerAdCallback;

public interface MediationAdapter extends BannerAdCallback {
}
