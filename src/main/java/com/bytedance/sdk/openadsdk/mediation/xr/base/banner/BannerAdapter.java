/*
 * Wraps a BannerRotator created for one unit id and forwards load, display and query calls to it.
 * Loading goes through fillBannerInfo, which fills the shared request, checks the SDK gates and
 * only then starts the rotator.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.banner.BannerRotator;
import com.bytedance.sdk.openadsdk.mediation.core.MediationAdError;
import com.bytedance.sdk.openadsdk.mediation.core.AdInfo;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.BannerSlot;
import com.bytedance.sdk.openadsdk.mediation.xr.base.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class BannerAdapter extends BaseAdapter {
  /**
   * Assigned only in the constructor, yet every method still checks it for null and falls back to
   * an empty, null or false result.
   */
  private BannerRotator delegate;

  public BannerAdapter(Context context, String unitId) {
    this.delegate = new BannerRotator(context, unitId);
  }

  /**
   * With no delegate this returns a new empty map rather than null.
   */
  public Map<String, Object> getExtraInfo() {
    return this.delegate != null ? this.delegate.getExtras() : new HashMap();
  }

  @Override
  public AdInfo getMediaInfo() {
    return this.delegate != null ? this.delegate.getAdInfo() : null;
  }

  /**
   * Returns the rotator's revenue info, while getMediaInfo above returns its ad info.
   */
  @Override
  public AdInfo getAdInfo() {
    return this.delegate != null ? this.delegate.getRevenueInfo() : null;
  }

  @Override
  public void fillBannerInfo(BannerSlot slot, BannerLoadCallback callback) {
    super.fillBannerInfo(slot, callback);
    if (this.delegate != null) {
      if (!MediationSdk.getInstance().isSlotAllowed(this.delegate.getRequestId(), 1)) {
        if (callback != null) {
          callback.onError(new MediationAdError(40031, MediationAdError.getErrorMessage(40031)));
        }
        return;
      }

      boolean initialized = MediationSdk.getInstance().isInitialized();
      if (!initialized) {
        if (callback != null) {
          callback.onError(new MediationAdError(40032, MediationAdError.getErrorMessage(40032)));
        }
        return;
      }

      this.delegate.setAdListener(slot.getAdListener());
      this.delegate.loadAd(this.getAdapter(), slot, callback);
    }

  }

  /**
   * fillBannerInfo passes the slot's listener to the same setter, so whichever of the two calls
   * runs later passes the last listener.
   */
  public void setAdCallback(BannerAdCallback callback) {
    if (this.delegate != null) {
      this.delegate.setAdListener(callback);
    }

  }

  public void destroy() {
    if (this.delegate != null) {
      this.delegate.destroy();
    }

  }

  public boolean isReady() {
    return this.delegate != null ? this.delegate.isReady() : false;
  }

  public View getBannerView() {
    return this.delegate != null ? this.delegate.getBannerView() : null;
  }

  @Override
  public String getNetworkName() {
    return this.delegate != null ? this.delegate.getRequestId() : "";
  }
}
