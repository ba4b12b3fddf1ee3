/*
 * Read-only view of the mediation settings: an enabled switch, placement, channel, type, priority
 * and version numbers, cache size, retry count and timeout, app key and user agent, plus nested
 * objects for network, loader, cache, reporting, events and statistics. MediationConfig stores one
 * instance of it.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.mediation.manager.config.Config;
import com.bytedance.sdk.openadsdk.mediation.manager.event.EventListener;
import com.bytedance.sdk.openadsdk.mediation.manager.report.Reporter;
import com.bytedance.sdk.openadsdk.mediation.manager.stats.StatsConfig;

public interface MediationConfig2 {

    boolean isEnabled();

    int getPlacementId();

    int getChannel();

    int getType();

    int getMaxCacheSize();

    int getRetryCount();

    Config getNetConfig();

    Config getLoader();

    Config getCacheConfig();

    Reporter getReporter();

    int getPriority();

    String getAppKey();

    String getUserAgent();

    long getTimeout();

    EventListener getDataConfig();

    int getVersion();

    StatsConfig getStatsConfig();
}
