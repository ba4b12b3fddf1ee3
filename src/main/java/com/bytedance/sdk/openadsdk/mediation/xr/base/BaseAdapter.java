/*
 * Collects ad request settings from a slot into one MediationAd builder that every adapter
 * subclass shares through this base. Each protected fill method first copies the common fields
 * through fillBaseInfo, then the fields of its own slot kind. Subclasses override these methods,
 * call super first, and only then pass getAdapter() to a loader, so the built request carries the
 * slot's values. The builder is created once per adapter and never reset here, so values written
 * by an earlier fill call stay in it unless a later call sets them again.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base;

import com.bytedance.sdk.openadsdk.mediation.core.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.core.api.AdParams;
import com.bytedance.sdk.openadsdk.mediation.core.ads.SplashAdBase;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.AdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.BannerSlot;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.FullVideoSlot;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.NativeSlot;
import com.bytedance.sdk.openadsdk.mediation.core.ads.slot.SplashSlot;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.xr.base.feed.NativeLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.core.ads.base.fullvideo.FullVideoLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.xr.base.reward.RewardLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.core.ads.base.splash.SplashLoadCallback;

public abstract class BaseAdapter implements AdParams {
  /**
   * Final, so one builder lives as long as the adapter: all fill methods write into it and
   * getAdapter reads from it.
   */
  private final MediationAd.Builder adapterWrapper = new MediationAd.Builder();

  /**
   * Builds from whatever the fill methods have set so far; calling it before any fill builds from
   * an untouched builder.
   */
  public MediationAd getAdapter() {
    return adapterWrapper.build();
  }

  /**
   * A null slot writes nothing. Size depends on the slot kind: a SplashSlot passes its own
   * orientation to getSize, and any other slot passes false.
   */
  private void fillBaseInfo(AdSlot slot) {
    if (slot != null) {
      this.adapterWrapper.setCodeId(slot.getCodeId());
      this.adapterWrapper.setExtra(slot.getExtra());
      this.adapterWrapper.setAdCount(slot.getAdCount());
      if (slot instanceof SplashSlot) {
        SplashSlot splashSlot = (SplashSlot)slot;
        this.adapterWrapper.setSize(slot.getSize(splashSlot.getOrientation()));
      } else {
        this.adapterWrapper.setSize(slot.getSize(false));
      }

      this.adapterWrapper.setTimeout(slot.getTimeout());
      this.adapterWrapper.setBidFloor(slot.getBidFloor());
      // Preloaded is set to true for every non-null slot, whatever the slot holds.
      this.adapterWrapper.setPreloaded(true);
      this.adapterWrapper.setUserId(slot.getUserId());
    }

  }

  protected void fillBannerInfo(BannerSlot slot, BannerLoadCallback callback) {
    if (slot != null) {
      this.fillBaseInfo(slot);
      this.adapterWrapper.setBannerSize(slot.getWidth(), slot.getHeight());
      this.adapterWrapper.setRefreshInterval(slot.getRefreshInterval());
    }

  }

  protected void fillRewardInfo(FullVideoSlot slot, FullVideoLoadCallback callback) {
    if (slot != null) {
      this.fillBaseInfo(slot);
      this.adapterWrapper.setRewardName(slot.getRewardName());
      this.adapterWrapper.setRewardAmount(slot.getRewardAmount());
      this.adapterWrapper.setMediaExtra(slot.getMediaExtra());
      this.adapterWrapper.setRewardUserId(slot.getRewardUserId());
    }

  }

  protected void fillFeedInfo(NativeSlot slot, NativeLoadCallback callback) {
    if (slot != null) {
      this.fillBaseInfo(slot);
      this.adapterWrapper.setFeedSize(slot.getWidth(), slot.getHeight());
      this.adapterWrapper.setNativeCount(slot.getImageCount());
      this.adapterWrapper.setAdType(slot.getAdType());
      this.adapterWrapper.setDisplayCount(slot.getDisplayCount());
    }

  }

  /**
   * RewardAdapter overrides this and calls it before loading: common fields come first, then media
   * type, image mode, count limit and express size.
   */
  protected void fillNativeInfo(AdLoadCallback slot, RewardLoadCallback callback) {
    if (slot != null) {
      this.fillBaseInfo(slot);
      this.adapterWrapper.setMediaType(slot.getMediaType());
      this.adapterWrapper.setImageMode(slot.getImageMode());
      this.adapterWrapper.setCountLimit(slot.getCountLimit());
      this.adapterWrapper.setExpressSize(slot.getExpressSize());
    }

  }

  protected void fillSplashInfo(SplashSlot slot, SplashAdBase adBase, SplashLoadCallback callback) {
    if (slot != null) {
      this.fillBaseInfo(slot);
      this.adapterWrapper.setSplashSize(slot.getWidth(), slot.getHeight());
      this.adapterWrapper.setSkipTime(slot.getSkipTime());
      this.adapterWrapper.setSplashMode(slot.getSplashMode());
      this.adapterWrapper.setSplashImageUrl(slot.getImageUrl());
      this.adapterWrapper.setCountdown(slot.getCountdown());
    }

  }

  /**
   * Returns an empty string by default; BannerAdapter, NativeAdapter and RewardAdapter override it
   * to return their delegate's request id.
   */
  public String getNetworkName() {
    return "";
  }
}
