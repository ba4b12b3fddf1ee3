/*
 * Wraps a RewardAdLoader for one unit id. fillNativeInfo fills the shared request and loads once
 * the gates pass, isReady asks the loader whether it can show, and showAd displays the ad and then
 * clears the loader's wrapper.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.loader.RewardAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.MediationAdError;
import com.bytedance.sdk.openadsdk.mediation.core.AdInfo;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.AdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.xr.base.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.Map;

public class RewardAdapter extends BaseAdapter {
  /**
   * Final and assigned from a constructor call, so it is never null. Unlike in the other adapters,
   * most methods here use it without null checks.
   */
  private final RewardAdLoader delegate;

  public RewardAdapter(Context context, String unitId) {
    this.delegate = new RewardAdLoader(context, unitId);
  }

  public Map<String, Object> getExtraInfo() {
    return this.delegate.getExtras();
  }

  @Override
  public AdInfo getMediaInfo() {
    return this.delegate.getMediaInfo();
  }

  @Override
  public AdInfo getAdInfo() {
    return this.delegate.getAdInfo();
  }

  @Override
  public void fillNativeInfo(AdLoadCallback slot, RewardLoadCallback callback) {
    super.fillNativeInfo(slot, callback);
    if (!MediationSdk.getInstance().isSlotAllowed(this.delegate.getRequestId(), 7)) {
      if (callback != null) {
        callback.onError(new MediationAdError(40031, MediationAdError.getErrorMessage(40031)));
      }
      return;
    }

    boolean rewardEnabled = MediationSdk.getInstance().isRewardEnabled();
    if (!rewardEnabled) {
      if (callback != null) {
        callback.onError(new MediationAdError(40036, MediationAdError.getErrorMessage(40036)));
      }
      return;
    }

    this.delegate.loadAd(this.getAdapter(), slot, callback);
  }

  /**
   * The wrapper is cleared only after showAd returns; from then on the delegate holds null as its
   * wrapper.
   */
  public void showAd(Activity activity, Map<String, Object> extraInfo) {
    this.delegate.showAd(activity, extraInfo);
    this.delegate.setAdWrapper((AdWrapper) null);
  }

  public void setAdCallback(RewardAdCallback callback) {
    this.delegate.setRewardListener(callback);
  }

  public boolean isReady() {
    return this.delegate.canShowAd();
  }

  @Override
  public String getNetworkName() {
    return this.delegate != null ? this.delegate.getRequestId() : "";
  }
}
