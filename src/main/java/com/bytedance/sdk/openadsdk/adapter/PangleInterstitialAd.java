/*
 * Loads a full-screen interstitial from a bid response and exposes it through the mediation
 * interstitial contract. loadAd stores the slot id and the loaded ad. showAd must come after a
 * successful load, because it attaches a new interaction listener to that ad and then shows it in
 * the given activity. The listener forwards show, click and dismiss events to
 * pagmInterstitialAdCallback and reports show and close events tagged with the stored slot id.
 * getMediaExtraInfo, getReqId and isAdnPreload all read the ad's media extra info and fall back to
 * defaults until a load succeeds.
 */
package com.bytedance.sdk.openadsdk.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TA.QF;
import com.bytedance.sdk.openadsdk.WKc.KNe;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;

import java.util.Map;

/**
 * Pangle 插屏广告适配器
 * 
 * 功能说明：
 * 1. 加载和管理 PAGInterstitialAd 广告
 * 2. 与 PAGMInterstitialAd 进行适配
 * 3. 管理广告生命周期和事件回调
 * 
 * 主要职责：
 * - 处理静态插屏广告的加载和展示
 * - 提供插屏广告的 CPM 数据和媒体信息
 * - 应对广告展示中的点击、关闭、曝光事件
 */
public class PangleInterstitialAd extends PAGMInterstitialAd {

  private PAGInterstitialAd interstitialAd;
  private final PAGMInterstitialAdConfiguration configuration;
  private final PAGMAdLoadCallback<PAGMInterstitialAd> loadCallback;
  /**
   * Kept as a field because the show and close reports inside showAd need it after loadAd has
   * returned.
   */
  private String slotId;

  public PangleInterstitialAd(PAGMInterstitialAdConfiguration adConfiguration,
                              PAGMAdLoadCallback<PAGMInterstitialAd> callback) {
    configuration = adConfiguration;
    loadCallback = callback;
  }

  public void loadAd() {
    QF provider = new QF();
    Bundle serverParameters = configuration.getServerParameters();
    //表示广告单元ID，是用于标识广告位的唯一字符串。
    slotId = serverParameters.getString("adn_slot_id");
    //竞价返回的广告响应数据
    String adm = configuration.getBidResponse();

    PAGInterstitialRequest request = new PAGInterstitialRequest();
    request.setAdString(adm);
    // Adds the same mediation extras that every other format adds, before the request is passed to
    // the loader.
    PangleMediationAdapter.addExtra(request, serverParameters);

    provider.createInterstitialAdLoader().loadAd(slotId, request, new PAGInterstitialAdLoadListener() {
      @Override
      public void onAdLoaded(Object object) {
        handleLoadedAd((PAGInterstitialAd) object);
      }

      @Override
      public void onError(int code, String message) {
        loadCallback.onFailure(new PAGMErrorModel(code, message));
      }

      public void handleLoadedAd(PAGInterstitialAd ad) {
        // Stored before onSuccess so that showAd and the info getters can use the ad as soon as
        // the mediation layer learns the load worked.
        interstitialAd = ad;
        PangleAdapterUtil.setCpmAfterAdLoaded(ad,PangleInterstitialAd.this,configuration);
        loadCallback.onSuccess(PangleInterstitialAd.this);
      }
    });
  }

  @Override
  public void showAd(Activity activity, Map<String, Object> localExtra) {
    // The listener is attached at show time, immediately before show, so it is in place for the
    // first event the ad emits.
    interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
      @Override
      public void onAdShowed() {
        if (pagmInterstitialAdCallback != null) {
          //上报适配器收到展示回调
          KNe.QF("ad_show_listen_adapter", null, false,null, slotId);
          pagmInterstitialAdCallback.onAdShowed();
          // Revenue is reported after every show with a null argument. When no callback is set,
          // neither the show report nor the revenue call happens.
          pagmInterstitialAdCallback.onAdReturnRevenue(null);
        }
      }

      @Override
      public void onAdClicked() {
        if (pagmInterstitialAdCallback != null) {
          pagmInterstitialAdCallback.onAdClicked();
        }
      }

      @Override
      public void onAdDismissed() {
        if (pagmInterstitialAdCallback != null) {
          //上报适配器收到关闭回调
          KNe.QF("ad_close_listen_adapter", null, false,null, slotId);
          pagmInterstitialAdCallback.onAdDismissed();
        }
      }
    });
    interstitialAd.show(activity);
  }

  @Override
  public Map<String, Object> getMediaExtraInfo() {
    if (interstitialAd != null) {
      return interstitialAd.getMediaExtraInfo();
    } else {
      return super.getMediaExtraInfo();
    }
  }

  /**
   * 获取唯一请求ID
   */
  @Override
  public String getReqId() {
    // Returns the request_id entry. It returns an empty string when no ad is loaded, when the map
    // or key is missing, or when reading it throws.
    try {
      if (interstitialAd != null) {
        Map<String, Object> mediaExtraInfo = interstitialAd.getMediaExtraInfo();
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("request_id")) {
          return (String) mediaExtraInfo.get("request_id");

        }
      }
    } catch (Throwable ignored) {

    }
    return "";
  }

  @Override
  public boolean isAdnPreload() {
    // The is_cache entry is cast to Boolean. A missing ad, map or key, or any exception including
    // a failed cast, yields false.
    try {
      if (interstitialAd != null) {
        Map<String, Object> mediaExtraInfo = interstitialAd.getMediaExtraInfo();
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("is_cache")) {
          return (Boolean) mediaExtraInfo.get("is_cache");

        }
      }
    } catch (Throwable ignored) {

    }
    return false;
  }
}
