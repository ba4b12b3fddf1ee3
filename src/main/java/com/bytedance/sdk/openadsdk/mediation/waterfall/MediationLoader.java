/*
 * Runs one ad slot's load: a server bidding request, then a waterfall of ads grouped by numeric
 * level, and decides when to report success or an error. startLoad sends the bid request, and
 * onBidResult takes the reply: it stores the winning configurations, rebuilds the level map
 * through buildLevels, and then either starts the waterfall at level 0 or settles from the ads
 * already pooled. Loaded ads live in four pools (priority, normal, backup, filtered) that the
 * subclass fills. tryCallback and canCallback decide from pool sizes and the load tracker whether
 * onSuccess may fire. Subclasses supply performLoad, onSuccess, onError and the other abstract
 * hooks that do the loading and the delivery.
 */
package com.bytedance.sdk.openadsdk.mediation.waterfall;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.core.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.util.MediationLogger;
import com.bytedance.sdk.openadsdk.mediation.util.ThreadNames;
import com.bytedance.sdk.openadsdk.mediation.api.AdError2;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAdSettings;
import com.bytedance.sdk.openadsdk.mediation.api.bid.BiddingNotice;
import com.bytedance.sdk.openadsdk.mediation.api.bid.request.AdRequest;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.core.bidding.BidLoader;
import com.bytedance.sdk.openadsdk.mediation.core.bidding.BidRequest;
import com.bytedance.sdk.openadsdk.mediation.core.bidding.BidResult;
import com.bytedance.sdk.openadsdk.mediation.core.bidding.LevelGrouping;
import com.bytedance.sdk.openadsdk.mediation.core.bidding.ServerBidLoader;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;
import com.bytedance.sdk.openadsdk.mediation.model.AdStatus;
import com.bytedance.sdk.openadsdk.mediation.model.BiddingContext;
import com.bytedance.sdk.openadsdk.mediation.core.model.BiddingInfo;
import com.bytedance.sdk.openadsdk.mediation.model.NativeRenderConfig;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.precache.AdServiceDispatcher;
import com.bytedance.sdk.openadsdk.mediation.banner.BidLinkList;
import com.bytedance.sdk.openadsdk.mediation.core.record.ShownAdRegistry;
import com.bytedance.sdk.openadsdk.mediation.core.settings.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.tools.AdInfoFactory;
import com.bytedance.sdk.openadsdk.mediation.tools.CollectionUtils;
import com.bytedance.sdk.openadsdk.mediation.tools.TraceUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for ad loaders.
 * Manages ad pools, level-based waterfall loading, server bidding and callbacks.
 */
public abstract class MediationLoader {
  /**
   * Replaced by the items of each non-null bid response in onBidResult, including failed responses
   * that carry no ads.
   */
  protected List<AdItem> bidResults;
  protected Map<Integer, List<NativeRenderConfig>> adsByLevel;
  protected List<Integer> levels;
  /**
   * hasStarted treats any value above 0 as a received response, and isBidSucceeded accepts only 1.
   */
  protected int bidStage = -1; // -1 not started, 0 bidding, 1 succeeded, 2 failed
  protected int retryCount = 0;
  protected RitConfig config;
  protected AdRequest bidParams;
  // ad pools by priority level
  protected final List<NativeRenderConfig> serverBidAds = new CopyOnWriteArrayList<>();
  /**
   * Pools are copy-on-write lists, so loops over them see a snapshot and may remove from the same
   * list while iterating, as filterRespondedAds does.
   */
  protected List<AdWrapper> normalPool = new CopyOnWriteArrayList<>();
  protected List<AdWrapper> backupPool = new CopyOnWriteArrayList<>();
  protected final List<AdWrapper> priorityPool = new CopyOnWriteArrayList<>();
  /**
   * Receives normal-pool ads whose unit id is missing from the latest server bidding list;
   * getAllAds still returns them, while isPoolFull does not count them.
   */
  protected List<AdWrapper> filteredPool = new CopyOnWriteArrayList<>();
  /**
   * Handed as-is to the bid loader in startLoad.
   */
  protected Map<String, AdSettings2> loaders = new ConcurrentHashMap<>();
  protected BiddingInfo biddingInfo = new BiddingInfo();
  protected final BidLinkList adRecorder = new BidLinkList();
  protected boolean serverBidding; // whether server bidding is used
  protected boolean clientBidding; // whether client bidding is used
  protected boolean bidRequested;
  protected boolean paused = false;
  protected double bidPrice;
  protected AtomicBoolean extraSent = new AtomicBoolean(false);
  /**
   * Shared by the bid path and the waterfall: onBidResult records shown slots and readiness on it,
   * buildLevels feeds it the level list and totals, and canCallback reads its pending load count.
   */
  protected WaterfallCounter loadTracker = new WaterfallCounter();
  protected final AtomicBoolean allLoaded = new AtomicBoolean(false);
  /**
   * onBidResult reads this and destroyed and ignores a response that arrives after either is set,
   * once it has recorded the bid stage.
   */
  protected final AtomicBoolean canceled = new AtomicBoolean(false);
  protected final AtomicBoolean destroyed = new AtomicBoolean(false);
  protected final AtomicBoolean loading = new AtomicBoolean(false);
  /**
   * May be null; when it is set, a successful bid response clears its messages 4, 1 and 3 before
   * the waterfall is rebuilt.
   */
  protected Handler handler;
  protected Map<String, Object> extras = new HashMap<>();
  protected String adSlotId;
  protected MediationAd adSlot;
  protected int loadMode;
  protected boolean enabled = true;

  /** Returns the current state of the bidding info; 0 if not initialized. */
  public int getState() {
    // Gives 0 when biddingInfo is null, so callers such as removeShownAds always get a number.
    return this.biddingInfo != null ? this.biddingInfo.state : 0;
  }

  /** Marks this load sequence as completed. */
  protected void markLoaded() {
    if (this.biddingInfo != null) {
      this.biddingInfo.state = 2;
    }
  }

  protected String getBidId() {
    return this.biddingInfo != null ? this.biddingInfo.bidId : null;
  }

  /** Stores the bid identifier. */
  protected void setBidId(String bidId) {
    if (this.biddingInfo != null) {
      this.biddingInfo.bidId = bidId;
    }
  }

  /**
   * Starts the server bidding request; the result is handled by onBidResult.
   */
  @JProtect
  protected void startLoad(Context context, MediationAd bidParams, List<NativeRenderConfig> xrAds,
      boolean enableFrequencyFilter) {
    // Sets bidStage to 0 before the request is sent, so hasStarted and isBidSucceeded stay false
    // until onBidResult runs. The MediationAd parameter shadows the bidParams field, which this
    // method leaves unchanged. The load count falls back to 1 when no MediationAd is given.
    BidLoader loadDispatcher = new ServerBidLoader();
    this.bidStage = 0;
    if (this.biddingInfo != null) {
      this.biddingInfo.started = true;
    }

    BidRequest request = new BidRequest();
    request.mediationAd = bidParams;
    request.ads = xrAds;
    request.config = this.config;
    request.enableFrequencyFilter = enableFrequencyFilter;
    request.loadCount = bidParams != null ? bidParams.getLoadCount() : 1;

    loadDispatcher.load(this.loaders, context, request, new BidLoader.Callback() {
      @Override
      public void onResult(BidResult bidResult, BiddingContext bidContext) {
        MediationLoader.this.onBidResult(bidParams, xrAds, bidResult, bidContext);
      }
    });
  }

  /**
   * Handles the server bidding response: reports it, and either completes with
   * the loaded ads, fails, or continues with the waterfall.
   */
  private void onBidResult(final MediationAd bidParams, final List<NativeRenderConfig> retryAds,
      BidResult bidResult, BiddingContext context) {
    // An empty extra leaves any earlier extra in place. getBiddingExtra and sendBiddingExtra read
    // the value stored here.
    if (this.biddingInfo != null && bidResult != null
        && !TextUtils.isEmpty(bidResult.extra)) {
      this.biddingInfo.extra = bidResult.extra;
    }

    String token = this.config != null ? this.config.getToken() : null;
    if (bidResult != null) {
      this.bidResults = bidResult.items;
      // The status sent with the report is 1 when the tracker is enabled and 0 otherwise.
      int biddingResultStatus = this.loadTracker.getEnabled() ? 1 : 0;
      AdEventReporter.reportBidResult(bidParams, bidResult.status, bidResult.message,
          token, bidResult.extra, biddingResultStatus,
          bidResult.startTime, bidResult.endTime, bidResult.items, context);
    }

    // Records one anonymous waterfall-shown entry per configuration that was sent in the request.
    // For example, three configurations give three calls with a null id.
    int count = retryAds != null ? retryAds.size() : 0;
    for (int i = 0; i < count; i++) {
      this.loadTracker.recordWaterfallShown((String) null);
    }

    // Slot 0 is marked ready whatever the response was, before either branch runs.
    this.loadTracker.setSlotReady(0, true);

    handleResult:
    {
      // bidding failed or returned no ads
      if (bidResult == null || CollectionUtils.isEmpty(bidResult.ads)) {
        // A null response and a response with an empty ad list both count as failure (stage 2).
        this.bidStage = 2;

        if (this.canceled.get() || this.destroyed.get()) {
          return;
        }

        MediationLogger.error(
            "PAGMediationSDK",
            ThreadNames.getPrefix(this.adSlotId)
                + "serverBidding response failed .........");

        // With the tracker disabled and idle, nothing more will load, so the result is settled now
        // from the pools. Otherwise tryCallback waits on the pools and the in-flight loads.
        if (!this.loadTracker.getEnabled() && this.loadTracker.isIdle()) {
          MediationLogger.error(
              "PAGMediationSDK",
              ThreadNames.getPrefix(this.adSlotId) + "all ads have been loaded ...");
          // All four pools empty means no ad at all. The error code is 10013 when the
          // configuration asks for configuration error codes, and 20005 otherwise.
          if ((this.priorityPool == null || this.priorityPool.size() <= 0)
              && (this.normalPool == null || this.normalPool.size() <= 0)
              && (this.backupPool == null || this.backupPool.size() <= 0)
              && (this.filteredPool == null || this.filteredPool.size() <= 0)) {
            // nothing was loaded
            if (this.config != null && this.config.useConfigErrorCode()) {
              // The labelled break after each error skips the success path but still reaches the
              // settings refresh check at the end of the method.
              onError(
                  new AdError2(10013, AdError2.messageFor(10013)),
                  null);
            } else {
              onError(
                  new AdError2(20005, AdError2.messageFor(20005)),
                  null);
            }
            break handleResult;
          }

          MediationLogger.error(
              "PAGMediationSDK",
              ThreadNames.getPrefix(this.adSlotId)
                  + "exchange's response failed and all advertisements have been loaded, then successfully recovered ...");
          onSuccess();
        } else {
          this.tryCallback();
        }
      } else {
        // Stage 1 is set before the cancel check, so isBidSucceeded is true even when the response
        // is then ignored.
        this.bidStage = 1;

        if (this.canceled.get() || this.destroyed.get()) {
          return;
        }

        if (this.handler != null) {
          this.handler.removeMessages(4);
          this.handler.removeMessages(1);
          this.handler.removeMessages(3);
        }

        // The server list is replaced, not merged, so only the latest response decides what
        // hasServerBidAd and the waterfall use.
        this.serverBidAds.clear();
        if (bidResult.ads != null) {
          this.serverBidAds.addAll(bidResult.ads);
        }
        if (this.config != null) {
          // Skipped when config is null, and then adsByLevel and levels keep whatever they held
          // before.
          this.buildLevels(this.serverBidAds, this.config.useFullLevels());
        }

        // Checked after buildLevels. With no server ads there is no waterfall to run, so the
        // result is settled from the existing pools alone.
        if (CollectionUtils.isEmpty(this.serverBidAds)) {
          MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
              + "serverBidding response ......... There is no P layer, and ordinary advertisements have not won ..... directly");

          if ((this.priorityPool == null || this.priorityPool.size() <= 0)
              && (this.normalPool == null || this.normalPool.size() <= 0)
              && (this.backupPool == null || this.backupPool.size() <= 0)
              && (this.filteredPool == null || this.filteredPool.size() <= 0)) {
            onError(new AdError2(20005, AdError2.messageFor(20005)), null);
            break handleResult;
          }

          // With client bidding, success waits until canCallback allows it. If it does not yet, no
          // callback fires here.
          if (this.clientBidding) {
            if (this.canCallback()) {
              MediationLogger.error("PAGMediationSDK",
                  ThreadNames.getPrefix(this.adSlotId)
                      + "If there is client bidding and the conditions for triggering a successful callback are met, then a successful callback is given....");
              onSuccess();
            }
          } else {
            MediationLogger
                .error(
                    "PAGMediationSDK",
                    ThreadNames.getPrefix(this.adSlotId)
                        + "No client bidding....Successful callback....");
            this.onSuccess();
          }
        } else {
          MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
              + "serverBidding responds back.......Start requesting waterFallConfig from scratch");
          // loadWaterfall also runs tryCallback right after starting level 0.
          loadWaterfall();
        }
      }
    }

    // Runs whenever the response asks for a refresh, on both the success and the failure path, but
    // not after an early return for cancel or destroy.
    if (bidResult != null && bidResult.needsRefresh) {
      SettingsManager.get(MediationSdk.getInstance()).getStore().update(1);
    }
  }

  /** Starts waterfall loading from level 0. */
  protected void loadWaterfall() {
    // useCache is false, so the first level always loads fresh. The tryCallback that follows
    // covers pools that already hold enough ads.
    performLoad(0, false);

    // check if callback can be triggered now
    tryCallback();
  }

  /**
   * Allows success when client bidding is off, when every ad is marked loaded, or when the tracker
   * has no pending loads. For example, with client bidding on and two loads pending, it returns
   * false until both finish.
   */
  public boolean canCallback() {
    // without client bidding there is nothing to wait for
    if (!isClientBidding()) {
      return true;
    }
    if (this.allLoaded.get()) {
      return true;
    }
    int value = this.loadTracker.getPendingLoads();
    return value == 0;
  }

  /**
   * Triggers the success callback once the pools hold enough ads.
   */
  protected void tryCallback() {

    // Priority plus normal ads must reach the slot's ad count. For example, with a limit of 3, one
    // priority ad and two normal ads pass this check.
    if (!isPoolFull()) {
      return;
    }

    // Enough priority ads alone settle the result at once, with no client bidding check.
    if (this.priorityPool.size() >= getPoolLimit()) {
      MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
          + "throw successful recovery_P -layer pool ads satisfied the quantity, returned directly ...");
      onSuccess();
      return;
    }

    // Otherwise success needs a normal ad that leads its level and canCallback to allow it. The
    // first such ad that passes ends the loop.
    for (AdWrapper standard : this.normalPool) {
      if (!this.isLeadingAd(standard)) {
        continue;
      }
      if (this.canCallback()) {
        MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
            + "throw successful recovery _ advertisements in the ordinary layer pool meet the quantity, and meet the return conditions of Client Bidding, give successful callbacks, return directly ...... ");
        onSuccess();
        return;
      }
    }
  }

  /** Returns whether the ad is the first one of its level after sorting. */
  protected boolean isLeadingAd(AdWrapper ad) {
    // Rejects a null ad, an empty status message, an ad that is not publisher defined, and the
    // case where levels were never built.
    if (ad == null) {
      return false;
    }
    if (TextUtils.isEmpty(ad.getStatusMessage())) {
      return false;
    }
    if (!ad.isPublisherDefined()) {
      return false;
    }
    if (this.adsByLevel == null) {
      return false;
    }

    // The ad's priority rank is used as the key into the level map.
    List<NativeRenderConfig> ads = this.adsByLevel.get(ad.getPriorityRank());
    if (CollectionUtils.isEmpty(ads)) {
      return false;
    }
    // Sorting a copy leaves the shared level lists in adsByLevel in their original order. The
    // order is NativeRenderConfig's natural ordering.
    List<NativeRenderConfig> sortList = new ArrayList<NativeRenderConfig>();
    sortList.addAll(ads);
    Collections.sort(sortList);
    if (CollectionUtils.isEmptyList(sortList)) {
      return false;
    }

    NativeRenderConfig leadingAd = sortList.get(0);
    // The ad's status message is compared with the unit id of the first configuration after
    // sorting. For example, the status message "u1" with sorted ids [u1, u2] gives true.
    if (ad.getStatusMessage().equals(leadingAd.getAdUnitId())) {
      return true;
    }
    return false;
  }

  /**
   * Groups the ads by level, builds the level list and updates the load tracker.
   */
  @JProtect
  protected void buildLevels(List<NativeRenderConfig> rawAds, boolean fullList) {
    // A null list is replaced by an empty one, so grouping, the tracker and filterRespondedAds
    // never receive null.
    this.adRecorder.filterNodes(rawAds);
    if (rawAds == null) {
      rawAds = new ArrayList<NativeRenderConfig>();
    }
    Map<Integer, List<NativeRenderConfig>> newAdsByLevel;
    // Chooses between the full grouping and the normal grouping. A null result becomes an empty
    // map.
    if (fullList) {
      newAdsByLevel = LevelGrouping.groupFull(rawAds);
    } else {
      newAdsByLevel = LevelGrouping.group(rawAds);
    }
    adsByLevel = newAdsByLevel != null ? newAdsByLevel : new HashMap<Integer, List<NativeRenderConfig>>();

    // Level numbers are the map keys, so duplicates cannot occur. They are sorted ascending below
    // so that performLoad indexes run from the lowest level up.
    this.levels = new ArrayList<Integer>();
    this.levels.addAll(adsByLevel.keySet());
    // Runs before sorting and before the tracker update, so levels emptied by removing shown ads
    // are never counted as remaining.
    removeShownAds();
    WaterfallSorter.sortAscending(this.levels);
    loadTracker.updateRemaining(levels);

    // Totals come from the raw list, the configurations with bid type 100, and the client bidding
    // configurations of the slot config.
    this.loadTracker.updateTotalWaterfall(rawAds, filterWinningAds(),
        filterClientAds());

    // With an empty list this clears the whole normal pool.
    this.filterRespondedAds(rawAds);
  }

  /**
   * Picks the configurations whose bid type is 100. Gives null when there is no config or no ad
   * configurations, and an empty list when none match.
   */
  protected List<NativeRenderConfig> filterWinningAds() {
    if (this.config == null) {
      return null;
    }
    if (this.config.getAdConfigs() == null || this.config.getAdConfigs().size() == 0) {
      return null;
    }
    List<NativeRenderConfig> allLosBidAds = new ArrayList<NativeRenderConfig>();
    List<NativeRenderConfig> ads = this.config.getAdConfigs();
    for (NativeRenderConfig ad : ads) {
      if (ad == null) {
        continue;
      }
      if (ad.getBidType() == 100) {
        allLosBidAds.add(ad);
      }

    }
    return allLosBidAds;
  }

  /**
   * Picks configurations with bid type 1 or 3 that are not marked skipped. Gives null when there
   * is no config or no ad configurations.
   */
  protected List<NativeRenderConfig> filterClientAds() {
    if (this.config == null) {
      return null;
    }
    if (this.config.getAdConfigs() == null || this.config.getAdConfigs().size() == 0) {
      return null;
    }
    List<NativeRenderConfig> clientBidAds = new ArrayList<NativeRenderConfig>();
    List<NativeRenderConfig> ads = this.config.getAdConfigs();
    for (NativeRenderConfig ad : ads) {
      if (ad == null) {
        continue;
      }
      if (ad.isSkipped()) {
        continue;
      }
      if (ad.getBidType() == 1 || ad.getBidType() == 3) {
        clientBidAds.add(ad);
      }

    }
    return clientBidAds;
  }

  /**
   * Moves ads of the normal pool that are not in the server bidding list to the
   * filtered pool.
   */
  @JProtect
  protected void filterRespondedAds(List<NativeRenderConfig> bidAds) {
    // An empty or null list drops every normal ad without moving any to the filtered pool, so the
    // count logged here is always 0.
    if (bidAds == null || bidAds.size() == 0) {
      normalPool.clear();
      MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
          + "There is no winning ordinary advertisement, ordinary advertisements are all filtered out:"
          + normalPool.size());
      return;
    }
    // Removing from normalPool inside this loop works because the copy-on-write iterator walks a
    // fixed snapshot.
    for (AdWrapper standardAd : normalPool) {
      boolean isServerBiddingResponded = false;
      for (NativeRenderConfig pair : bidAds) {
        if (standardAd == null) {
          continue;
        }
        if (pair == null) {
          continue;
        }
        // Matching compares the ad's status message with each configuration's unit id. The first
        // match keeps the ad in the normal pool.
        if (standardAd.getStatusMessage().equals(
            pair.getAdUnitId())) {
          isServerBiddingResponded = true;
          break;
        }
      }
      if (!isServerBiddingResponded) {
        MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
            + "Ads that have responded: "
            + standardAd.getStatusMessage() + " are not in the waterFall list of severBidding and need to be removed");
        // An unmatched ad moves to the filtered pool: it leaves the normal pool and is added to
        // the end of filteredPool.
        normalPool.remove(standardAd);
        filteredPool.add(standardAd);
      }
    }
    MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(this.adSlotId)
        + "The advertisements that have responded have been filtered by serverBidding: " + normalPool.size());
  }

  /**
   * Returns true when server bidding is used and succeeded and the given id is
   * not among the server bidding ads.
   */
  @JProtect
  public boolean hasServerBidAd(String bidId) {
    // Gives true only for a non-empty id while server bidding is on and succeeded, and when no
    // server bid configuration has that unit id.
    if (TextUtils.isEmpty(bidId)) {
      return false;
    }
    if (!isServerBidding()) {
      return false;
    }
    if (!isBidSucceeded()) {
      return false;
    }
    for (NativeRenderConfig pair : this.serverBidAds) {
      if (bidId.equals((pair.getAdUnitId()))) {
        return false;
      }
    }
    return true;
  }

  protected boolean isServerBidding() {
    return this.serverBidding;
  }

  protected boolean isClientBidding() {
    return this.clientBidding;
  }

  protected boolean isBidRequested() {
    return this.bidRequested;
  }

  /** Returns whether the server bidding response has arrived. */
  protected boolean hasStarted() {
    // Values above 0 are 1 and 2, the success and failure stages, so this is true only after
    // onBidResult has run.
    return this.bidStage > 0;
  }

  /** Returns whether server bidding succeeded. */
  protected boolean isBidSucceeded() {
    return this.bidStage == 1;
  }

  /** Adds the server bidding extra to the ads of the pools. */
  @JProtect
  protected void sendBiddingExtra() {
    // Runs only with server bidding on and a non-empty stored extra.
    if (!isServerBidding()) {
      return;
    }
    if (this.biddingInfo == null || TextUtils.isEmpty(this.biddingInfo.extra)) {
      return;
    }
    // Tags the priority, backup and normal pools under the key "server_bidding_extra". The
    // filtered pool is not tagged.
    for (AdWrapper ad : this.priorityPool) {
      ad.putExtra("server_bidding_extra", this.biddingInfo.extra);
    }
    for (AdWrapper ad : this.backupPool) {
      ad.putExtra("server_bidding_extra", this.biddingInfo.extra);
    }
    for (AdWrapper ad : this.normalPool) {
      ad.putExtra("server_bidding_extra", this.biddingInfo.extra);
    }
  }

  /**
   * Gives null when biddingInfo is null, and otherwise the last non-empty extra stored by
   * onBidResult.
   */
  protected String getBiddingExtra() {
    return this.biddingInfo == null ? null : this.biddingInfo.extra;
  }

  /** Returns the ad slot identifier. */
  public String getAdSlotId() {
    return adSlotId;
  }

  /** Returns the info of the top-priority ad. */
  public MediationAdSettings getWinningBidInfo() {
    // Gives null when the SDK's bid info switch is off or when no ad is pooled in any pool.
    if (!MediationSdk.getInstance().isBidInfoEnabled()) {
      return null;
    } else {
      List<AdWrapper> ads = getAllAds();
      if (ads == null || ads.size() == 0) {
        return null;
      }
      AdWrapper topAd = null;
      try {
        // The first ad of getAllAds is a priority ad whenever the priority pool is non-empty.
        topAd = ads.get(0);
      } catch (Throwable throwable) {
        // keep null
      }
      return AdInfoFactory.create(topAd, false);
    }
  }

  /** Returns all ads ordered by priority. */
  public List<AdWrapper> getAllAds() {
    // Each call returns a new list, so callers may change it without touching the pools.
    List<AdWrapper> allAds = new ArrayList<AdWrapper>();
    if (!CollectionUtils.isEmpty(this.filteredPool)) {
      allAds.addAll(this.filteredPool);
    }
    if (!CollectionUtils.isEmpty(this.normalPool)) {
      allAds.addAll(this.normalPool);
    }
    if (!CollectionUtils.isEmpty(this.backupPool)) {
      allAds.addAll(this.backupPool);
    }
    // Only the filtered, normal and backup ads are sorted by AdSorter.
    AdSorter.sort(allAds, AdSorter.defaultOrder());
    // Priority ads are put in front in their pool order. For example, priority [P1] and sorted
    // others [A, B] give [P1, A, B].
    if (!CollectionUtils.isEmpty(this.priorityPool)) {
      allAds.addAll(0, this.priorityPool);
    }
    return allAds;
  }

  /** Returns normal and backup ads together. */
  public List<AdWrapper> getNormalAds() {
    // Filtered and priority ads are left out. The rest are sorted with the same default order as
    // getAllAds.
    List<AdWrapper> allAds = new ArrayList<AdWrapper>();
    if (!CollectionUtils.isEmpty(this.normalPool)) {
      allAds.addAll(this.normalPool);
    }
    if (!CollectionUtils.isEmpty(this.backupPool)) {
      allAds.addAll(this.backupPool);
    }
    AdSorter.sort(allAds, AdSorter.defaultOrder());
    return allAds;
  }

  /** Returns the ads filtered out by server bidding. */
  public List<AdWrapper> getFilteredAds() {
    // Returns a sorted copy, so sorting never reorders filteredPool itself.
    List<AdWrapper> allAds = new ArrayList<>();
    if (!CollectionUtils.isEmpty(this.filteredPool)) {
      allAds.addAll(this.filteredPool);
    }

    AdSorter.sort(allAds, AdSorter.defaultOrder());
    return allAds;
  }

  /**
   * No call to it appears here; each subclass supplies its own body.
   */
  abstract void notifyShown();

  /**
   * Reports the given ads as winners and every other backup ad as lost on price.
   */
  public void reportBiddingLoss(List<AdWrapper> ads) {
    // A null or empty list returns before any ad is reported as won or lost.
    if (ads == null || ads.size() == 0) {
      return;
    }

    // Winners are reported from a copy of the given list.
    List<AdWrapper> allAds = new ArrayList<AdWrapper>();
    allAds.addAll(ads);

    for (AdWrapper ad : allAds) {
      reportWin(ad);
    }

    // With an empty backup pool only the wins are reported.
    if (this.backupPool.size() == 0) {
      return;
    }
    List<AdWrapper> allPools = new ArrayList<AdWrapper>();
    allPools.addAll(this.backupPool);

    // Walks a copy of the backup pool so the pool may change during reporting.
    for (AdWrapper ad : allPools) {
      boolean isWinning = false;
      for (AdWrapper pairAd : ads) {
        if (pairAd == null) {
          continue;
        }
        if (ad == null) {
          continue;
        }
        // Winners are matched by reference, not by equals. An equal but distinct object still
        // counts as lost.
        if (pairAd == ad) {
          isWinning = true;
          break;
        }
      }
      if (isWinning) {
        continue;
      }
      // Lose
      reportBidLose(ad, BiddingNotice.ErrorCode.LOW_PRICE);
    }
  }

  /**
   * Returns early for a null ad, a null slot, or a slot with bid notification turned off.
   */
  private void reportWin(AdWrapper ad) {
    if (ad == null) {
      return;
    }
    if (this.adSlot == null) {
      return;
    }
    if (!this.adSlot.isBidNotifyEnabled()) {
      return;
    }
    if (!ad.isThirdPartyBidding() && !ad.isClientBidding()) {
      ad.isServerBidding();
    }
  }

  /** Builds the bidding loss info for an ad. */
  protected void reportBidLose(AdWrapper ad, BiddingNotice.ErrorCode errorCode) {
    // Needs a non-null ad, slot and error code, and bid notification turned on for the slot.
    if (ad == null) {
      return;
    }
    if (this.adSlot == null || errorCode == null) {
      return;
    }
    if (!this.adSlot.isBidNotifyEnabled()) {
      return;
    }

    Map<String, Object> fauMap = new HashMap<String, Object>();
    fauMap.put("bidding_lose_reason", errorCode);
  }

  /** Reports the given stack trace when enabled. */
  protected void reportStackTrace(boolean isMainThread, StackTraceElement[] stackElements) {
    // Only runs when the caller passes true for the main-thread flag. The trace is sent with type
    // 3 against the slot.
    if (!isMainThread) {
      return;
    }
    AdEventReporter.reportStackTrace(null, this.adSlot, TraceUtil2.format(stackElements), 3);
  }

  /**
   * Gated by the SDK's stack-report switch. The trace of the calling thread is sent with type 2
   * and tied to the given ad.
   */
  public void reportAdStack(AdWrapper ad) {
    if (!MediationSdk.getInstance().isStackReportEnabled()) {
      return;
    }
    StackTraceElement[] stackElements = Thread.currentThread()
        .getStackTrace();
    AdEventReporter.reportStackTrace(ad, this.adSlot, TraceUtil2.format(stackElements), 2);
  }

  /** Returns the number of ads required; 1 without an ad slot. */
  protected int getPoolLimit() {
    // The limit is the slot's ad count, so tryCallback and the pool checks default to one ad when
    // no slot is set.
    return this.adSlot == null ? 1 : this.adSlot.getAdCount();
  }

  /** Returns true if the priority pool has reached its limit. */
  protected boolean isPriorityPoolFull() {
    return this.priorityPool.size() >= getPoolLimit();
  }

  /** Returns true if priority plus normal pools have reached the limit. */
  protected boolean isPoolFull() {
    // Backup and filtered ads do not count toward the limit. For example, with a limit of 2, one
    // priority ad plus three backup ads is not full.
    return this.priorityPool.size() + this.normalPool.size() >= getPoolLimit();
  }

  /** Returns true if any ad pool (priority, normal, backup, or filtered) is non-empty. */
  protected boolean hasAnyAds() {
    // Unlike isPoolFull, every pool counts here, including the backup and filtered ones.
    return this.priorityPool.size() != 0 || this.normalPool.size() != 0
        || this.backupPool.size() != 0 || this.filteredPool.size() != 0;
  }

  /** Updates the state of the bidding info. */
  protected void setState(int state) {
    if (this.biddingInfo != null) {
      this.biddingInfo.state = state;
    }
  }

  /**
   * In preload mode 3, removes ads that were already shown and levels left
   * empty, and turns off server or client bidding when no such ads remain.
   */
  protected void removeShownAds() {
    // Base isPreloadMode returns false, so this does nothing unless a subclass overrides it.
    if (!isPreloadMode()) {
      return;
    }

    AdServiceDispatcher mgr = AdServiceDispatcher.getInstance();
    // The mode is looked up by slot id and the current state. Any mode other than 3 leaves levels
    // and bidding flags unchanged.
    int preloadMode = mgr.getPreloadMode(this.adSlotId, this.getState());
    if (preloadMode != 3) {
      return;
    }

    int serverCount = 0;
    int clientNoBidCount = 0;
    for (List<NativeRenderConfig> filter : this.adsByLevel.values()) {
      // Walks each level list backwards, so removing an element does not shift the ones still to
      // be visited.
      for (int i = filter.size() - 1; i >= 0; i--) {
        NativeRenderConfig rInfo = filter.get(i);
        if (ShownAdRegistry.isShown(rInfo.getAdUnitId())) {
          MediationLogger.debug("PAGMediationSDK", "ignore shown ad ", rInfo.getAdUnitId(), "for preL V3");
          filter.remove(rInfo);
          continue;
        }

        // Counting reads rInfo after the removal check, so a configuration removed above is not
        // counted. Bid type 2 counts as server and types 1 and 3 as client.
        int adStatus = rInfo.getBidType();
        if (adStatus == 2) {
          serverCount++;
        } else if (adStatus == 1
            || adStatus == 3) {
          clientNoBidCount++;
        }
      }
    }

    // drop levels without ads
    Iterator<Map.Entry<Integer, List<NativeRenderConfig>>> iterator = this.adsByLevel
        .entrySet().iterator();
    // Only the level number leaves this.levels. The empty entry stays in adsByLevel.
    while (iterator.hasNext()) {
      Map.Entry<Integer, List<NativeRenderConfig>> entry = iterator.next();
      Integer level = entry.getKey();
      List<NativeRenderConfig> levelLList = entry.getValue();
      if (!levelLList.isEmpty()) {
        continue;
      }
      MediationLogger.debug("PAGMediationSDK", "ignore level", level, "for preL V3");
      // level is an Integer object, so List.remove deletes by value, not by index.
      this.levels.remove(level);
    }

    // When no level is left, the method returns early and both bidding flags keep their previous
    // values.
    if (this.levels.isEmpty()) {
      MediationLogger.verbose("PAGMediationSDK", "no config after ignore shown ads for preL V3");
      return;
    }

    // With levels left, server bidding is turned off when no bid type 2 configuration was counted,
    // and client bidding when no type 1 or 3 one was counted.
    if (serverCount == 0) {
      this.serverBidding = false;
    }
    if (clientNoBidCount == 0) {
      this.clientBidding = false;
    }
  }

  // -------------------------------------------------------------------------
  // The following methods are implemented in subclasses
  // -------------------------------------------------------------------------

  /** Loads ads at the given level index. */
  abstract void performLoad(int levelIndex, boolean useCache);

  /** Called when loading succeeds and results should be delivered. */
  abstract void onSuccess();

  /** Called when loading fails with an error. */
  abstract void onError(AdError2 error, AdStatus adStatus);

  /** Checks a single ad. */
  abstract boolean checkAd(NativeRenderConfig rInfo, int levelIndex);

  /** Returns whether the ads are loaded in preload mode. */
  protected boolean isPreloadMode() {
    // Subclasses return true to make removeShownAds act.
    return false;
  }

  /** Returns -1 unless overridden. */
  public int getBidLevel() {
    // Base loaders report no bid level.
    return -1;
  }

  /**
   * Does nothing by default; subclasses may override it to react to failed ads.
   */
  protected void onAdsFailed(List<AdWrapper> failedAds, AdError2 error) {}

  /**
   * Each subclass must handle load errors for the given ads.
   */
  abstract void onLoadError(List<AdWrapper> failedAds, AdError2 error);
}
