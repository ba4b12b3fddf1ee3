/*
 * Chooses and shows one ad for a waterfall ad unit, then records the show. showAd2 walks the
 * waterfall items in priority order through showFromList. For each item's slot id it checks the
 * cached wrappers first and then the ad cache manager. When no item yields an ad, it falls back to
 * the cached ads list alone. On a weak network a first pass accepts only wrappers marked as
 * cached, and a second pass accepts any ready one while currentAd is still unset. displayAd does
 * the actual show on a posted runnable and sets currentAd and hasShown, and reloadWaterfall later
 * reads currentAd.
 */
package com.bytedance.sdk.openadsdk.mediation.waterfall;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.core.ad.BaseMediationAd;
import com.bytedance.sdk.openadsdk.mediation.core.model.WaterfallItem;
import com.bytedance.sdk.openadsdk.mediation.core.report.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback;
import com.bytedance.sdk.openadsdk.mediation.util.ShowChecker;
import com.bytedance.sdk.openadsdk.mediation.util.NetworkUtils;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for waterfall ads: picks a ready ad from the waterfall items or the cached ads and shows it.
 */
public abstract class AbstractWaterfallAd extends BaseMediationAd {

    protected boolean shown = false;

    protected AbstractWaterfallAd(Context context, String str) {
        super(context, str);
    }

    public boolean getShown() { return shown; }
    public void setShown(boolean shown) { this.shown = shown; }

    /**
     * Failures from getWaterfallItems are swallowed, so the check still runs with a null item
     * list. The decision itself is left entirely to ShowChecker.canShow.
     */
    public boolean canShowAd() {
        List<WaterfallItem> items = null;
        try { items = getWaterfallItems(); } catch (Throwable ignored) { }
        String trackingId = slotSettings != null ? slotSettings.getTrackingId() : null;
        return ShowChecker.canShow(adSlot, loadStatus, bidResults, requestContext, hasShown, destroyed, adUnitId, getAdFormat(), items, trackingId);
    }

    /**
     * Returns true as soon as displayAd has been scheduled for one ad, and false when no item
     * yielded a ready, unexpired ad. For example, with items [A, B] where the cached wrapper for A
     * is not ready and B's is, A is reported through resetAd and B is shown.
     */
    private boolean showFromList(List<WaterfallItem> adList, List<AdWrapper> cachedAds, boolean isWeakNetwork,
                                  Activity activity, Map<String, Object> extraParams) {
        // Lookups below go by the item's slot id, so an item without a matching cached wrapper
        // goes straight to the cache manager check.
        HashMap<String, AdWrapper> adWrapperMap = groupBySlotId(cachedAds);
        for (WaterfallItem item : adList) {
            if (item == null) continue;
            String slotId = item.getSlotId();
            AdWrapper adWrapper = adWrapperMap.get(slotId);
            if (adWrapper != null) {
                // On a weak network, wrappers not marked as cached are skipped here without being
                // reported. They stay candidates for the fallback pass after the loop.
                if (isWeakNetwork) {
                    if (adWrapper.isCached()) {
                        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, adWrapper.getSlotId()) + "Advertisements that have been cached under weak network conditions, adType:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(adWrapper.getAdType()) + ",isReady()：" + adWrapper.isReady(adUnitId));
                        if (adWrapper.isReady(adUnitId) && !adWrapper.isExpired()) {
                            displayAd(adWrapper, activity, extraParams);
                            return true;
                        }
                        // Reached when the cached wrapper is not ready or has expired. Its status
                        // is reported, and the loop moves on to the cache manager for the same
                        // slot.
                        resetAd(adWrapper);
                    }
                } else {
                    if (adWrapper.isReady(adUnitId) && !adWrapper.isExpired()) {
                        displayAd(adWrapper, activity, extraParams);
                        return true;
                    }
                    resetAd(adWrapper);
                }
            }
            // The cache manager is consulted only for items that support caching, and only when
            // the cache state for the slot equals 3. Just the first cached entry is tried.
            if (item.supportsCache() && com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().isCacheAvailable(adUnitId, slotId, getAdFormat())) {
                if (com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().getCacheState(slotId, requestContext, false) == 3) {
                    List<com.bytedance.sdk.openadsdk.mediation.core.cache.preload.CachedAd> cachedEntries = com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().getCachedAds(slotId, requestContext);
                    if (cachedEntries != null && cachedEntries.size() > 0) {
                        AdWrapper cachedAd = cachedEntries.get(0).ad;
                        if (cachedAd != null) {
                            if (isWeakNetwork) {
                                if (cachedAd.isCached()) {
                                    com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, cachedAd.getSlotId()) + "Advertisements that have been cached under weak network conditions, adType:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(cachedAd.getAdType()) + ",isReady()：" + cachedAd.isReady(adUnitId));
                                    if (cachedAd.isReady(adUnitId) && !cachedAd.isExpired()) {
                                        // markFromCache runs before displayAd, so the ad is
                                        // flagged as coming from the cache before the show is
                                        // scheduled.
                                        markFromCache(cachedAd);
                                        displayAd(cachedAd, activity, extraParams);
                                        return true;
                                    }
                                    resetAd(cachedAd);
                                }
                            } else {
                                if (cachedAd.isReady(adUnitId) && !cachedAd.isExpired()) {
                                    markFromCache(cachedAd);
                                    displayAd(cachedAd, activity, extraParams);
                                    return true;
                                }
                                resetAd(cachedAd);
                            }
                        }
                    }
                }
            }
        }
        // Fallback pass, run only on a weak network while currentAd is unset. It drops the
        // isCached requirement and shows the first ready, unexpired ad in item order, checking
        // each item's cached wrapper before its cache manager entry.
        if (isWeakNetwork && currentAd == null) {
            for (WaterfallItem item : adList) {
                if (item != null) {
                    String slotId = item.getSlotId();
                    AdWrapper cachedWrapper = adWrapperMap.get(slotId);
                    if (cachedWrapper != null && cachedWrapper.isReady(adUnitId) && !cachedWrapper.isExpired()) {
                        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, cachedWrapper.getSlotId()) + "There is no good advertisement in the case of weak networks, so directly displayed according to the priority, advertising type:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(cachedWrapper.getAdType()) + ", isReady ():" + cachedWrapper.isReady(adUnitId));
                        displayAd(cachedWrapper, activity, extraParams);
                        return true;
                    }
                    // resetAd does nothing for null, so items with no cached wrapper only go on to
                    // the cache manager check.
                    resetAd(cachedWrapper);
                    if (item.supportsCache() && com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().isCacheAvailable(adUnitId, slotId, getAdFormat()) && com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().getCacheState(slotId, requestContext, false) == 3) {
                        List<com.bytedance.sdk.openadsdk.mediation.core.cache.preload.CachedAd> cachedEntries = com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().getCachedAds(slotId, requestContext);
                        if (cachedEntries != null && cachedEntries.size() > 0) {
                            AdWrapper cachedAd = cachedEntries.get(0).ad;
                            if (cachedAd != null && cachedAd.isReady(adUnitId) && !cachedAd.isExpired()) {
                                com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, cachedAd.getSlotId()) + "There is no good advertisement in the case of weak networks, so according to the priority display, the advertisement type:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(cachedAd.getAdType()) + ", isReady ():" + cachedAd.isReady(adUnitId));
                                markFromCache(cachedAd);
                                displayAd(cachedAd, activity, extraParams);
                                return true;
                            }
                            resetAd(cachedAd);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries to show one ad and calls callback.onFinish only when nothing is shown. When an ad is
     * found, displayAd is scheduled and the callback is not called.
     */
    public void showAd2(Activity activity, Map<String, Object> extraParams, Callback2 callback) {
        // slotId holds the tracking id from the slot settings, or null when there are none. It is
        // used only for the show-request report.
        String slotId = slotSettings != null ? slotSettings.getTrackingId() : null;
        // The scenario entry is copied into requestContext. A value that is not a String makes the
        // cast throw, which is logged and otherwise ignored.
        if (extraParams != null && requestContext != null) {
            try {
                String str = (String) extraParams.get("scenario");
                requestContext.setScenarioId(str);
            } catch (Throwable th) {
                com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.warn("TTAdHeaderBidingManager", "setScenarioId error:" + th.getMessage());
            }
        }
        com.bytedance.sdk.openadsdk.mediation.event.ShowEventReporter.reportShowRequest(requestContext, slotId);
        // An ad that has already been shown, or a destroyed one, ends the call at once with a
        // no-ad report.
        if (hasShown || destroyed.get()) {
            com.bytedance.sdk.openadsdk.mediation.event.ShowEventReporter.reportNoAdToShow(null, requestContext);
            if (callback != null) callback.onFinish();
            return;
        }
        boolean isWeakNetwork = isWeakNetwork();
        List<AdWrapper> cachedAds = getCachedAds();
        List<WaterfallItem> items = null;
        try { items = getWaterfallItems(); } catch (Throwable ignored) { }
        if (items != null && items.size() > 0) {
            // Waterfall items take priority. The cached-ads loop below runs only when there are no
            // items or showFromList found nothing.
            if (showFromList(items, cachedAds, isWeakNetwork, activity, extraParams)) return;
        }
        if (cachedAds != null && cachedAds.size() > 0) {
            for (AdWrapper adWrapper : cachedAds) {
                if (adWrapper != null) {
                    // On a weak network only wrappers marked as cached are tried in this pass, in
                    // list order.
                    if (isWeakNetwork) {
                        if (!adWrapper.isCached()) {
                            continue;
                        }
                        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, adWrapper.getSlotId()) + "In the case of weak networks, it has cached a good advertisement, advertising type:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(adWrapper.getAdType()) + ", isReady ():" + adWrapper.isReady(adUnitId));
                    }
                    if (adWrapper.isReady(adUnitId) && !adWrapper.isExpired()) {
                        displayAd(adWrapper, activity, extraParams);
                        return;
                    }
                    resetAd(adWrapper);
                }
            }
            // Same weak-network fallback as in showFromList, but over the cached ads list: any
            // ready, unexpired wrapper is accepted.
            if (isWeakNetwork && currentAd == null) {
                for (AdWrapper adWrapper : cachedAds) {
                    if (adWrapper != null && adWrapper.isReady(adUnitId) && !adWrapper.isExpired()) {
                        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, adWrapper.getSlotId()) + "There is no good advertisement in the case of weak networks, so directly displayed according to the priority, advertising type:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(adWrapper.getAdType()) + ", isReady ():" + adWrapper.isReady(adUnitId));
                        displayAd(adWrapper, activity, extraParams);
                        return;
                    }
                    resetAd(adWrapper);
                }
            }
        }
        // Reached when every path found nothing; the cached ads list, possibly null, goes with the
        // report.
        com.bytedance.sdk.openadsdk.mediation.event.ShowEventReporter.reportNoAdToShow(cachedAds, requestContext);
        if (callback != null) callback.onFinish();
    }

    /**
     * Completion hook for showAd2, fired only on its no-ad paths.
     */
    public interface Callback2 {
        void onFinish();
    }

    /**
     * Posts the check through ThreadUtils. Preloading starts only for a wrapper that is preloaded,
     * cached and has not yet had a preload triggered. A null wrapper is ignored inside the
     * runnable.
     */
    public void triggerPreload(final AdWrapper adWrapper) {
        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (adWrapper == null) return;
                if (adWrapper.isPreloaded() && adWrapper.isCached() && !adWrapper.isPreloadTriggered()) {
                    com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withSlot(adUnitId, adWrapper.getSlotId()) + "triggered preloading during show【" + adWrapper.getAdNetworkName() + "】, loadSort: " + adWrapper.getLoadSort() + ", showSort: " + adWrapper.getShowSort());
                    com.bytedance.sdk.openadsdk.mediation.core.cache.preload.PreloadManager.getInstance().preload(loadConfig, adUnitId, getAdFormat());
                }
            }
        });
    }

    /**
     * Starts a load for this unit through PreloadManager with the current load config and ad
     * format, without any readiness checks.
     */
    public void refreshLoad() {
        com.bytedance.sdk.openadsdk.mediation.core.cache.preload.PreloadManager.getInstance().load(loadConfig, adUnitId, getAdFormat());
    }

    /**
     * Posted through ThreadUtils, so callers such as showFromList return before the show happens.
     * The runnable sets currentAd and hasShown and records the show.
     */
    public void displayAd(final AdWrapper adWrapper, final Activity activity, final Map<String, Object> extraParams) {
        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (adWrapper == null) return;
                currentAd = adWrapper;
                currentAd.setUsed(true);
                currentAd.reportStatus(requestContext, true, true, false);
                // A shown ad is removed from the cache only when caching is enabled for it and the
                // cache manager reports the cache as available for its slot.
                if (currentAd.isCacheEnabled()) {
                    if (com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().isCacheAvailable(adUnitId, currentAd.getSlotId(), getAdFormat())) {
                        removeFromCache(currentAd, currentAd.getSlotId());
                    }
                }
                com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.debug("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.withAction(adUnitId, "show") + "Displayed advertising type:" + com.bytedance.sdk.openadsdk.mediation.wrapper.AdTypeNames.nameOf(currentAd.getAdType()) + ", slotid:" + currentAd.getSlotId() + ", slottype:" + currentAd.getSlotType() + ", isready ():" + currentAd.isReady(adUnitId) + ", Whether it is a cache advertisement:" + currentAd.isCached());
                // 7: rewarded ad, 8: interstitial ad
                int showType = currentAd.getShowType();
                // The shared adCallback is attached to the adapter ad before showAd is called. Any
                // throwable from showing is turned into onAdShowFailed with error code 40052.
                if (showType == 7) {
                    ((PAGMRewardAd) currentAd.getAdapterAd()).pagmRewardAdCallback = (PAGMRewardAdCallback) adCallback;
                    try {
                        if (extraParams != null) currentAd.setScenario((String) extraParams.get("scenario"));
                        ((PAGMRewardAd) currentAd.getAdapterAd()).showAd(activity, extraParams);
                    } catch (Throwable th) {
                        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.error("PAGMediationSDK", "showRewardAd() failed, ", th.getMessage());
                        ((PAGMRewardAdCallback) adCallback).onAdShowFailed(new com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel(40052, com.bytedance.sdk.openadsdk.mediation.api.AdError.messageOf(40052)));
                    }
                } else if (showType == 8) {
                    ((PAGMInterstitialAd) currentAd.getAdapterAd()).pagmInterstitialAdCallback = (PAGMInterstitialAdCallback) adCallback;
                    try {
                        if (extraParams != null) currentAd.setScenario((String) extraParams.get("scenario"));
                        ((PAGMInterstitialAd) currentAd.getAdapterAd()).showAd(activity, extraParams);
                    } catch (Throwable th) {
                        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.error("PAGMediationSDK", "showInterstitialAd() failed, ", th.getMessage());
                        ((PAGMInterstitialAdCallback) adCallback).onAdShowFailed(new com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel(40052, com.bytedance.sdk.openadsdk.mediation.api.AdError.messageOf(40052)));
                    }
                }
                // These steps run whether or not the adapter call above threw, and also for show
                // types other than 7 and 8. hasShown is set here, so later calls to showAd2 report
                // no ad.
                AdEventReporter.getInstance().onShow("" + adUnitId);
                com.bytedance.sdk.openadsdk.mediation.core.report.ShowCountRecorder.getInstance().recordShow(adUnitId, currentAd.getSlotId());
                hasShown = true;
                // markShown receives a one-element list holding just the ad that was shown.
                if (currentAd != null) {
                    List<AdWrapper> shownAds = new ArrayList<>();
                    shownAds.add(currentAd);
                    markShown(shownAds);
                }
                com.bytedance.sdk.openadsdk.mediation.event.ShowEventReporter.reportAdShown(currentAd, requestContext, false);
                com.bytedance.sdk.openadsdk.mediation.core.ad.AdShowNotifier.notifyShown(currentAd);
                // A follow-up preload is requested only when the preload mode for this unit and
                // format is 3 and the ad was a type 7 or 8 show.
                if (com.bytedance.sdk.openadsdk.mediation.core.cache.preload.PreloadManager.getInstance().getPreloadMode(adUnitId, getAdFormat()) == 3 && (showType == 7 || showType == 8)) {
                    com.bytedance.sdk.openadsdk.mediation.core.cache.preload.PreloadManager.getInstance().preloadAfterShow(loadConfig, adUnitId, getAdFormat());
                }
            }
        });
    }

    /**
     * Reads currentAd without a null check, so it must be called only after displayAd has assigned
     * an ad. noPreloadAfterShow is false only when the show type is 7, 8 or 10, the ad is both
     * preloaded and cached, and the preload mode is not 0. For example, a preloaded, cached type 7
     * ad under mode 3 gives false, while any type 9 ad gives true.
     */
    public void reloadWaterfall() {
        boolean noPreloadAfterShow = currentAd.getShowType() != 10 && currentAd.getShowType() != 8 && currentAd.getShowType() != 7 || !currentAd.isPreloaded() || !currentAd.isCached()
                || com.bytedance.sdk.openadsdk.mediation.core.cache.preload.PreloadManager.getInstance().getPreloadMode(adUnitId, getAdFormat()) == 0;
        // The cache manager reload is requested only when caching is enabled for the ad and
        // available for its slot; otherwise nothing happens.
        if (currentAd.isCacheEnabled() && com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().isCacheAvailable(adUnitId, currentAd.getSlotId(), getAdFormat())) {
            com.bytedance.sdk.openadsdk.mediation.core.cache.store.AdCacheManager.getInstance().reload(currentAd.getSlotId(), requestContext, waterfallConfig, noPreloadAfterShow, loadListener, requestId, loadConfig, extraInfo);
        }
    }

    /**
     * True only when the weak-network setting is on and the device reports a 2G or 3G connection.
     * The network type is logged even when the setting is off.
     */
    private boolean isWeakNetwork() {
        boolean is2g = NetworkUtils.is2G(MediationSdk.getContext());
        boolean is3g = NetworkUtils.is3G(MediationSdk.getContext());
        com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.info("PAGMediationSDK", com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.LogPrefix.forAd(adUnitId) + "Whether the setting is executed on a weak network: " + MediationSdk.getSettings().isWeakNetworkEnabled() + ", the current network environment: 2G-type=" + is2g + ",3G-type=" + is3g);
        return MediationSdk.getSettings().isWeakNetworkEnabled() && (is2g || is3g);
    }

    /**
     * Reports a skipped candidate by passing false together with the wrapper's current ready and
     * expired state. displayAd instead reports true, true, false for the chosen ad. Null is
     * ignored.
     */
    private void resetAd(AdWrapper adWrapper) {
        if (adWrapper != null) {
            adWrapper.reportStatus(requestContext, false, adWrapper.isReady(adUnitId), adWrapper.isExpired());
        }
    }
}
