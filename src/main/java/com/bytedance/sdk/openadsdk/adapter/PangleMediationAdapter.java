/*
 * Entry point that the mediation layer calls. It reports version info, supplies a bidding token,
 * reports initialization as done, and routes each load request to a per-format ad object chosen by
 * the sub_ad_type server parameter. Each per-format object is created and loaded at once and calls
 * the load callback itself. addExtra is the shared helper those objects use to copy mediation
 * identifiers from the server parameters into their request. supportBannerSizeCollection reuses
 * the banner class's size list, so reported sizes and mapped sizes stay the same.
 */
package com.bytedance.sdk.openadsdk.adapter;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.core.Cj;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitializationCompleteCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbConfiguration;

import java.util.HashMap;

/**
 * Pangle 广告适配器
 * 
 * 功能说明：
 * 1. 实现 Pangle 广告 SDK 与 Mediation 框架的适配
 * 2. 处理广告加载、展示、回调等核心流程
 * 3. 支持多种广告类型：Banner、Reward、Interstitial、Native、AppOpen
 * 
 * 主要职责：
 * - 处理 Bidding 请求和 Token 管理
 * - 根据广告源类型分发到对应的广告适配器
 * - 管理广告 SDK 版本和适配器版本信息
 */
public class PangleMediationAdapter extends PAGMAdapter {

  //用户自定义数据
  public static final String USER_DATA = String.format("[{\"name\":\"mediation\",\"value\":\"panglem\"},{\"name\":\"adapter_version\",\"value\":\"%s\"}]", "6.5.7.9");

  @Override
  public String getSDKVersionInfo() {
    // Returns an empty string when Cj.QF() gives null; otherwise returns its WKc() value.
    if(Cj.QF()!=null){
      return Cj.QF().WKc();
    }
    return "";
  }

  @Override
  public String getAdapterVersion() {
    return "1.0.0";
  }

  @Override
  public void getBiddingToken(PAGMRtbConfiguration configuration, final PAGMRtbCallback metaRtbCallback) {
    // The token from Cj.QF().TA() is passed straight to onSuccess; this method never calls the
    // failure path.
    metaRtbCallback.onSuccess(Cj.QF().TA());
  }

  @Override
  public void initialize(PAGMInitConfiguration configuration, PAGMInitializationCompleteCallback initializationCompleteCallback) {
    //无需初始化，直接回调成功
    initializationCompleteCallback.onInitializationSucceeded();
  }

  @Override
  public void loadBannerAd(PAGMBannerAdConfiguration mediationBannerAdConfiguration,
                           PAGMAdLoadCallback<PAGMBannerAd> mediationAdLoadCallback) {
    // sub_ad_type 4 selects PangleNativeBannerAd. Any other value, including the default 3 used
    // when the key is missing, selects PangleBannerAd.
    if (mediationBannerAdConfiguration.getServerParameters().getInt("sub_ad_type", 3) == 4) {
      new PangleNativeBannerAd(mediationBannerAdConfiguration, mediationAdLoadCallback).loadAd();
    } else {
      new PangleBannerAd(mediationBannerAdConfiguration, mediationAdLoadCallback).loadAd();
    }
  }

  @Override
  public void loadRewardAd(PAGMRewardAdConfiguration configuration, PAGMAdLoadCallback<PAGMRewardAd> adLoadCallback) {
    new PangleRewardAd(configuration, adLoadCallback).loadAd();
  }

  @Override
  public void loadInterstitialAd(PAGMInterstitialAdConfiguration configuration, PAGMAdLoadCallback<PAGMInterstitialAd> adLoadCallback) {
    // sub_ad_type 17 routes to the rewarded-video adapter. A missing key defaults to 16 and goes
    // to the plain interstitial.
    if (configuration.getServerParameters().getInt("sub_ad_type", 16) == 17) {
      new PangleInterstitialRewardAd(configuration, adLoadCallback).loadAd();
    } else {
      new PangleInterstitialAd(configuration, adLoadCallback).loadAd();
    }
  }

  @Override
  public void loadAppOpenAd(PAGMAppOpenAdConfiguration configuration, PAGMAdLoadCallback<PAGMAppOpenAd> adLoadCallback) {
    // Unlike the other routes, this getInt has no default, so a missing key reads as 0 and selects
    // PangleAppOpenAd. Only the value 15 selects PangleAppOpenInterstitialAd.
    if (configuration.getServerParameters().getInt("sub_ad_type") == 15) {
      new PangleAppOpenInterstitialAd(configuration, adLoadCallback).loadAd();
    } else {
      new PangleAppOpenAd(configuration, adLoadCallback).loadAd();
    }
  }

  @Override
  public void loadNativeAd(PAGMNativeAdConfiguration configuration, PAGMAdLoadCallback<PAGMNativeAd> adLoadCallback) {
    new PangleNativeAd(configuration, adLoadCallback).loadAd();
  }

  /**
   * 为 PAGRequest 添加 Mediation 相关的扩展信息
   * 
   * @param request Pangle 请求对象
   * @param serverParameters 包含 Mediation 参数的 Bundle
   * @return 添加了扩展信息的 PAGRequest
   */
  public static PAGRequest addExtra(PAGRequest request, Bundle serverParameters) {
    // Missing string keys become empty strings and a missing waterfall id becomes 0, so all seven
    // keys are always present in the map. The waterfall id is read with getLong, so it must be
    // stored as a long to be picked up.
    HashMap<String, Object> map = new HashMap<>();
    map.put("mediation_link_id", serverParameters.getString("mediation_link_id", ""));
    map.put("mediation_req_id", serverParameters.getString("mediation_req_id", ""));
    map.put("mediation_prime_rit", serverParameters.getString("mediation_prime_rit", ""));
    map.put("mediation_waterfall_id", serverParameters.getLong("mediation_waterfall_id", 0));
    map.put("mediation_waterfall_version", serverParameters.getString("mediation_waterfall_version", ""));
    map.put("mediation_bottom_bidding_params", serverParameters.getString("mediation_bottom_bidding_params", ""));
    map.put("user_data", USER_DATA);
    // The request object passed in is updated and returned. The ad classes here call this for its
    // side effect and ignore the return value.
    request.setExtraInfo(map);
    return request;
  }

  @Override
  public PAGMBannerUtils.PAGMBannerCollection supportBannerSizeCollection(Context context) {
    // Delegates to the banner class so the sizes reported here match those used by its size
    // mapping during loadAd.
    return PangleBannerAd.getBannerSizeCollection();
  }

  @Override
  public boolean supportNonPersonalizedAds() {
    // Always reports that non-personalized ads are not supported, whatever context is given.
    return false;
  }
}
