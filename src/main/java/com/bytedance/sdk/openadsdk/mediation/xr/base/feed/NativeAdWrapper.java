/*
 * Describes one loaded native ad as NativeLoadCallback hands it out. Callers register their views
 * for clicks and creatives, read text, image and info values, attach a callback, and release the
 * ad when done. Four members are deprecated.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.bytedance.sdk.openadsdk.mediation.core.AdInfo;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.List;
import java.util.Map;

public interface NativeAdWrapper {
  void registerView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews, PAGMViewBinder viewBinder);

  boolean isReady();

  String getTitle();

  String getDescription();

  String getImageUrl();

  int getImageMode();

  AdInfo getAdInfo();

  AdInfo getRevenueInfo();

  Map<String, Object> getExtraInfo();

  String getNetworkName();

  void setAdCallback(NativeAdCallback callback);

  void release();

  View getMediaView();

  @Deprecated
  String getIconUrl();

  @Deprecated
  boolean isVideoAd();

  @Deprecated
  View getNativeView();

  @Deprecated
  AdWrapper getAdWrapper();
}
