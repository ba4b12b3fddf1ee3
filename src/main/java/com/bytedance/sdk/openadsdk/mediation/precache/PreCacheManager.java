/*
 * Runs a waterfall load in pre-cache mode and stores its outcome in the shared PreCacheStore under
 * this ad unit. Each loaded ad becomes an AdCacheEntry, and each failure is recorded with its
 * request label. start must run first, because it sets the start time, slot, config and callback
 * that the later callbacks use. When the waterfall is ready, cached server-bidding ads whose slot
 * ID matches no waterfall node are removed from the entries map.
 */
package com.bytedance.sdk.openadsdk.mediation.precache;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.ad.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.log.LogPrefix;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.log.Logger;
import com.bytedance.sdk.openadsdk.mediation.api.AdError2;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.api.internal.base.SlotConfig;
import com.bytedance.sdk.openadsdk.mediation.model.AdStatus;
import com.bytedance.sdk.openadsdk.mediation.core.model.WaterfallNode;
import com.bytedance.sdk.openadsdk.mediation.core.waterfall.WaterfallLoader;
import com.bytedance.sdk.openadsdk.mediation.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@JProtect
public class PreCacheManager extends WaterfallLoader {

  private long startTime;

  protected PreCacheManager(Context context, String slotId) {
    super(context, slotId);
  }

  public void start(MediationAd slot, PreCacheStore.Callback callback) {
    // Set before startLoad so that every entry and error from this run carries the same start
    // time, which is also published to the store for this ad unit.
    startTime = System.currentTimeMillis();
    PreCacheStore.getInstance().setStartTime(adUnitId, startTime);
    this.adSlot = slot;
    slotConfig = SlotConfig.from(this.adSlot);
    // Clears any result left from an earlier run on this instance.
    lastResult = null;
    this.callback = callback;
    startLoad();
  }

  /** 接收广告数据 */
  @Override
  public void onAdsLoaded(List<AdWrapper> ads, AdStatus request) {
    // Null lists and null ads are skipped, and each remaining ad is stored as its own entry.
    if (ads == null) return;
    for (AdWrapper ad : ads) {
      if (ad == null) continue;
      PreCacheStore.getInstance()
          .addEntry(
              adUnitId,
              new AdCacheEntry(
                  ad, request, startTime, adSlot)); // 存入缓存队列中
    }
  }

  /** 请求结果失败 */
  @Override
  public void onAdFailed(AdError2 error, AdStatus request) {
    // The base loader handles the failure first; the error is then recorded with the request's
    // label and the run's start time.
    super.onAdFailed(error, request);

    PreCacheStore.getInstance().addError(adUnitId, request.getLabel(), startTime, error);
  }

  /** 移除掉不在 waterfall 列表中的预缓存竞价广告数据 */
  @Override
  protected void onWaterfallReady(List<WaterfallNode> waterfall) {
    super.onWaterfallReady(waterfall);

    Map<String, List<AdCacheEntry>> adsMap = PreCacheStore.getInstance().getEntries(adUnitId);

    if (adsMap == null || adsMap.keySet() == null) return;

    // A copy-on-write list lets the loop below remove matched ads while iterating, because its
    // iterator walks a snapshot.
    List<AdWrapper> serverBiddingAds = new CopyOnWriteArrayList<>();

    List<String> serverBiddingAdIds = new ArrayList<>();
    serverBiddingAdIds.addAll(
            adsMap.keySet());

    // 获取缓存中的竞价广告
    for (String id : serverBiddingAdIds) {
      List<AdCacheEntry> list = adsMap.get(id);

      if (list != null && list.size() > 0) {
        for (AdCacheEntry entry : list) {
          if (entry != null && entry.ad != null && entry.ad.isServerBidding()) {
            serverBiddingAds.add(entry.ad);
          }
        }
      }
    }

    if (serverBiddingAds.size() == 0)
          return;

    if (!ListUtils.isEmpty(waterfall)) {
      // 保留在 waterfall 列表中的竞价广告
      for (AdWrapper serverBiddingAd : serverBiddingAds) {
        for (WaterfallNode wfNode : waterfall) {
          if (serverBiddingAd != null
              && wfNode != null
              && serverBiddingAd.getSlotId().equals(wfNode.getSlotId())) {
            Logger.log(
                "PAGMediationSDK",
                LogPrefix.forAdUnit(adUnitId)
                    + "Handling pre-caching logic...Ads that have responded: "
                        + serverBiddingAd.getSlotId()
                    + "It is not in the waterFall list of severBidding and needs to be removed");
            serverBiddingAds.remove(serverBiddingAd);
            break;
          }
        }
      }

      // 清除不在 waterfall 列表中的广告
      for (AdWrapper serverBiddingAd : serverBiddingAds) {
        if (serverBiddingAd != null) {
          adsMap.remove(serverBiddingAd.getSlotId());
        }
      }
    } else {
      Logger.log(
          "PAGMediationSDK",
          LogPrefix.forAdUnit(adUnitId)
              + "processing pre -cache logic ... uninvited ordinary advertisements, ordinary advertisements are filtered out");
    }
  }

  @Override
  protected boolean isPreCache() {
    return true;
  }

  @Override
  protected void onLoadFailed(AdError2 padError) {}

  @Override
  protected void onLoadFinished() {}
}
