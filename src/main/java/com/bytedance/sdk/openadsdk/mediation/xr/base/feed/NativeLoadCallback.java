/*
 * Receives a native load result: a list of NativeAdWrapper on success, or a MediationAdError.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.feed;

import com.bytedance.sdk.openadsdk.mediation.core.MediationAdError;

import java.util.List;

public interface NativeLoadCallback {
  void onSuccess(List<NativeAdWrapper> adWrapper);

  void onError(MediationAdError error);
}
