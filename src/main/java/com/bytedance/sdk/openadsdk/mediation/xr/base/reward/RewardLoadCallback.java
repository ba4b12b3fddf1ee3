/*
 * Reports a reward load outcome: onSuccess with no data, or onError with a MediationAdError.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.reward;

import com.bytedance.sdk.openadsdk.mediation.core.MediationAdError;

public interface RewardLoadCallback {
  void onSuccess();

  void onError(MediationAdError error);
}
