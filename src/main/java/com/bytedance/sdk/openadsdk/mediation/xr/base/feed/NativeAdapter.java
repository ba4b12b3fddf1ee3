/*
 * Wraps a NativeAdLoader for one unit id and starts feed loads once the shared request is filled
 * and the SDK gates pass. Results and errors reach the caller through NativeLoadCallback.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.feed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.loader.NativeAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.MediationAdError;
import com.bytedance.sdk.openadsdk.mediation.core.AdInfo;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.NativeSlot;
import com.bytedance.sdk.openadsdk.mediation.xr.base.BaseAdapter;

public class NativeAdapter extends BaseAdapter {
  private static final String TAG = "TA";
  private NativeAdLoader delegate;

  public NativeAdapter(Context context, String unitId) {
    this.delegate = new NativeAdLoader(context, unitId);
  }

  /**
   * Always returns null, as getAdInfo below does too, so this adapter exposes no delegate info.
   */
  @Override
  public AdInfo getMediaInfo() {
    return null;
  }

  @Override
  public AdInfo getAdInfo() {
    return null;
  }

  @Override
  public void fillFeedInfo(NativeSlot slot, NativeLoadCallback callback) {
    super.fillFeedInfo(slot, callback);
    if (this.delegate != null) {
      if (!MediationSdk.getInstance().isSlotAllowed(this.delegate.getRequestId(), 5)) {
        if (callback != null) {
          callback.onError(new MediationAdError(40031, MediationAdError.getErrorMessage(40031)));
        }
        return;
      }

      if (slot != null) {
        if (slot.getAdType() == 1) {
          boolean nativeEnabled = MediationSdk.getInstance().isNativeEnabled();
          if (!nativeEnabled) {
            if (callback != null) {
              callback.onError(new MediationAdError(40035, MediationAdError.getErrorMessage(40035)));
            }
            return;
          }
        } else if (slot.getAdType() == 2) {
          boolean expressEnabled = MediationSdk.getInstance().isExpressEnabled();
          if (!expressEnabled) {
            if (callback != null) {
              callback.onError(new MediationAdError(40038, MediationAdError.getErrorMessage(40038)));
            }
            return;
          }
        }
      }

      this.delegate.loadAd(this.getAdapter(), slot, callback);
    }

  }

  @Override
  public String getNetworkName() {
    return this.delegate != null ? this.delegate.getRequestId() : "";
  }
}
