/*
 * Picks one ready ad from a list of network configs for a show request. selectAd walks the configs
 * in insertion order and skips any that the slot, limiter or network filters block, or whose slot
 * is already showing. For the rest it asks AdShowTracker for a ready ad while holding
 * SlotShowState.LOCK. The first config with no ready ad ends the walk with a retry callback.
 * Otherwise the earliest-loaded ad wins, is reported, and is rewrapped under the first config.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.preload.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.core.state.SlotShowState;
import com.bytedance.sdk.openadsdk.mediation.error.AdError;
import com.bytedance.sdk.openadsdk.mediation.strategy.showconfig.AdnShowFilter;
import com.bytedance.sdk.openadsdk.mediation.strategy.showconfig.SlotShowFilter;
import com.bytedance.sdk.openadsdk.mediation.strategy.showconfig.SlotShowLimiter;

import java.util.ArrayList;
import java.util.List;

public class PlacementSelector {
    /**
     * Insertion order matters: index 0 supplies the config used for reporting and for the returned
     * AdInstance, and only index 0 sets the retry isFirst flag.
     */
    private final List<AdLoadResult> configs = new ArrayList<>();

    /**
     * Interface definition for a callback to be invoked when an ad is selected, when no ad is available,
     * or when a config has no ready ad.
     */
    public interface Callback {
        /**
         * Called when an ad is selected.
         *
         * @param targetItem The selected ad instance.
         */
        void onAdSelected(AdInstance targetItem);

        /**
         * Called when no ad is available.
         */
        void onNoAd();

        /**
         * Called when a usable config has no ready ad.
         *
         * @param config  The config without a ready ad.
         * @param isFirst Whether it is the first config in the list.
         */
        void onAdRetry(AdLoadResult config, boolean isFirst);
    }

    /**
     * Adds a new ad load result configuration to the list.
     *
     * @param config The ad load result configuration to add.
     */
    public void addConfig(AdLoadResult config) {
        this.configs.add(config);
    }

    /**
     * Selects an ad based on the provided ad request information and a callback.
     *
     * @param request  The ad request information.
     * @param callback The callback to be invoked with the selected ad instance or when no ad is available.
     */
    public void selectAd(AdRequestInfo request, Callback callback) {
        // An empty list ends with onNoAd and reports no events.
        if (this.configs.isEmpty()) {
            callback.onNoAd();
            return;
        }

        AdInstance bestEmpty = null;
        for (int i = 0; i < this.configs.size(); i++) {
            AdLoadResult c = this.configs.get(i);

            // 1. Check if the ad slot or network is being filtered out
            String scenario = request.getSlotId();
            String slotId = c.getAdSlotId();
            // If any one filter refuses the pair of request slot id and config slot id, this
            // config is skipped and does not count as a miss.
            if (!SlotShowFilter.getInstance().canShow(scenario, slotId) ||
                    !SlotShowLimiter.getInstance().canShow(scenario, slotId) ||
                    !AdnShowFilter.getInstance().canShow(c.getAdnName(), slotId)) {
                continue;
            }

            // 2. Get ready-to-use ad instance (synchronous)
            synchronized (SlotShowState.LOCK) {
                // The showing check and the ready-ad lookup run under one shared lock, so other
                // holders of SlotShowState.LOCK cannot change the slot between them.
                if (SlotShowState.isShowing(slotId)) {
                    continue;
                }
                AdInstance empty = AdShowTracker.getInstance().getReadyAd(c, request);

                // No suitable ad found, this config needs a request
                if (empty == null) {
                    // A config with no ready ad stops the whole selection at once and drops any ad
                    // already picked. The callback runs while the lock is still held.
                    callback.onAdRetry(c, i == 0);
                    return;
                }

                // Keep the ad with the earliest load time
                if (bestEmpty == null || empty.getLoadTime() < bestEmpty.getLoadTime()) {
                    // Strict less-than keeps the earlier config on a tie; with load times 500 and
                    // then 300, the second ad wins.
                    bestEmpty = empty;
                }
            }
        }
        // No ad is reached only when every config was filtered out or its slot was already
        // showing.
        if (bestEmpty == null) {
            // Print report
            EventReporter.reportMediaRequest(request, this.configs.get(0), 2, 4);
            EventReporter.reportMediaFillWithSource(new AdError(40053, AdError.getMessage(40053)), request, this.configs.get(0), 1L);
            callback.onNoAd();
        } else {
            AdLoadResult b = this.configs.get(0);
            // Print report
            EventReporter.reportMediaRequest(request, b, 1, 3);
            EventReporter.reportMediaFillAttempt(request, bestEmpty, 1L, 2);
            // The result pairs the first config with the winner's session, so config-based queries
            // such as isBidding reflect configs.get(0) even when the ad came from a later config.
            callback.onAdSelected(new AdInstance(request, b, bestEmpty.getSession()));
        }
    }

}
