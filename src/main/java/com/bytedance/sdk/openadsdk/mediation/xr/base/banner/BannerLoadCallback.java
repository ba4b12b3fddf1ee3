/*
 * Reports a banner load outcome: onSuccess with no data, or onError with a MediationAdError.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.banner;

import com.bytedance.sdk.openadsdk.mediation.core.MediationAdError;

public interface BannerLoadCallback {
  void onSuccess();

  void onError(MediationAdError error);
}
