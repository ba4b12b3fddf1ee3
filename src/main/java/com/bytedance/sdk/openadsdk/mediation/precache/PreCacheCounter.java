/*
 * Extends the pre-cache loader to keep a running total of waterfall nodes across the priority
 * levels it requests. Each level's node count is added once, before the base class handles the
 * request.
 */
package com.bytedance.sdk.openadsdk.mediation.precache;

import android.content.Context;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.core.model.WaterfallNode;

import java.util.List;

/** 统计已请求广告数量的预缓存管理器 */
@JProtect
public class PreCacheCounter extends PreCacheManager {

  private int count = 0;
  private int lastIndex = -1;

  protected PreCacheCounter(Context context, String slotId) {
    super(context, slotId);
  }

  @Override
  protected void onLevelRequested(int adIndex, boolean last) {
    try {
      countAdsAt(adIndex);
    } catch (Throwable ignored) {
    }

    super.onLevelRequested(adIndex, last);
  }

  /** 累计请求过的渠道广告数量 */
  private void countAdsAt(int adIndex) {
    // A level is counted only when its index is above every index seen before, so repeats are
    // ignored; for example, requests at 0, 0 and 1, with levels of 3 and 2 nodes, give a count of
    // 5.
    if (adIndex > lastIndex) {
      lastIndex = adIndex;

      if (priorityLevels != null && adIndex < priorityLevels.size()) {
        Integer slotId = priorityLevels.get(adIndex);

        if (slotId != null && levelNodes != null && levelNodes.containsKey(slotId)) {
          List<WaterfallNode> ads = levelNodes.get(slotId);

          if (ads != null) {
            count += ads.size();
          }
        }
      }
    }
  }

  @Override
  public int getLoaderType() {
    return 2;
  }

  /** 获取请求过的广告总量 */
  public int getCount() {
    return count;
  }
}
