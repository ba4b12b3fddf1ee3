/*
 * Holds one pre-cached ad together with its request status, the start time of the load run that
 * produced it, its slot and a consumed flag. Entries order themselves by delegating to the wrapped
 * ad's compare method.
 */
package com.bytedance.sdk.openadsdk.mediation.precache;

import com.bytedance.sdk.openadsdk.mediation.ad.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.model.AdStatus;

/** 缓存广告实体类，用于优先级排序等 */
public class AdCacheEntry implements Comparable {
  public AdWrapper ad; // 广告数据
  public AdStatus request; // 请求状态
  private long timestamp;
  private MediationAd slot;
  private boolean consumed = false;

  @Override
  public int compareTo(Object o) {
    // Any argument that is not an AdCacheEntry throws ClassCastException here.
    AdCacheEntry entry = (AdCacheEntry) o;
    return this.compareWith(entry);
  }

  public AdCacheEntry(AdWrapper ad, AdStatus request, long timestamp, MediationAd slot) {
    this.ad = ad;
    this.request = request;

    this.timestamp = timestamp;
    this.slot = slot;
  }

  public int compareWith(AdCacheEntry entry) {
    return ad.compare(entry.ad);
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean getConsumed() {
    return consumed;
  }

  public void setConsumed(boolean consumed) {
    this.consumed = consumed;
  }

  public MediationAd getSlot() {
    return slot;
  }
}
