/*
 * Holds one ad network's settings within a placement. They are parsed from server JSON by
 * fromJson, which is the only way to fill them because every setter except setHookConfig is
 * private. fromJson reads the network entry and takes the timeout, show sort, placement id and app
 * id from the placement-level RewardRecord. It builds pacing and frequency rules only when
 * frequency control is on. Integer flags become booleans by comparing with 1, and bidding types 2
 * and 1 mark bidding and waterfall. Instances order by load sort, then show sort.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.log.MediationLog;
import com.bytedance.sdk.openadsdk.mediation.showconfig.CacheEntry;
import com.bytedance.sdk.openadsdk.mediation.showconfig.PacingRule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model class to store configuration information about the ad placement.
 */
public class AdLoadResult implements Comparable{
    /**
     * The name of the Ad Network (ADN).
     */
    private String adnName;

    /**
     * The ID of the ad slot.
     */
    private String adSlotId;

    /**
     * The expiration time of the ad in milliseconds.
     */
    private int adExpiredTime;

    /**
     * The type of bidding used for the request (1: Waterfall, 2: Bidding).
     */
    private int reqBiddingType;

    /**
     * The CPM price configured for the slot.
     */
    private String slotCpm;

    /**
     * The exchange rate for the CPM price.
     */
    private String exchangeRate = "1";

    /**
     * The server parameters associated with the ad placement.
     */
    private JSONObject serverParams;

    /**
     * The sub-ad type identifier.
     */
    private int subAdType;

    /**
     * The sorting order for loading the ad.
     */
    private int loadSort;

    /**
     * The sorting order for showing the ad.
     */
    private int showSort;

    /**
     * Sum of the load and show sorting orders.
     */
    private int totalSort;

    /**
     * Whether the ad should be pre-requested.
     */
    private boolean preRequest;

    /**
     * The minimum bid floor for the request.
     */
    private int ritBidFloor;

    /**
     * The maximum timeout for the ad load.
     */
    private int maxTimeout;

    /**
     * The request tag associated with the ad placement.
     */
    private String requestTag;

    /**
     * The frequency control timing mode.
     */
    private int freqCtlTiming;

    /**
     * The show pacing rule configuration.
     */
    private PacingRule showPacingRule;

    /**
     * The show frequency rules configuration.
     */
    private CacheEntry showFreqRule;

    /**
     * The custom name for the ad network.
     */
    private String customAdnName;

    /**
     * Whether the custom ad network name is set.
     */
    private boolean customNameSet;

    /**
     * Whether the ad object should be reused.
     */
    private boolean reuseAds;

    /**
     * The app ID associated with the ad placement.
     */
    private int appId;

    /**
     * The estimated bidding price for the request.
     */
    private String estBiddingPrice;

    /**
     * Whether the ad is at the bottom of the list.
     */
    private boolean bottom;

    /**
     * Whether the ad request should be processed serially.
     */
    private int serialReq;

    /**
     * The configuration for the ad hook.
     */
    private HookConfig hookConfig;

    /**
     * Compare this ad load result with another.
     *
     * @param obj The object to compare with.
     * @return The result of the comparison.
     */
    @Override
    public int compareTo(Object obj) {
        // Raw Comparable: the argument is cast, so comparing with anything that is not an
        // AdLoadResult throws ClassCastException.
        return compareWith((AdLoadResult) obj);
    }

    /**
     * Get the name of the Ad Network.
     *
     * @return The name of the Ad Network.
     */
    public String getAdnName() {
        return adnName;
    }

    /**
     * Set the name of the Ad Network.
     *
     * @param adnName The name of the Ad Network.
     */
    private void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    /**
     * Get the ID of the ad slot.
     *
     * @return The ID of the ad slot.
     */
    public String getAdSlotId() {
        return adSlotId;
    }

    /**
     * Set the ID of the ad slot.
     *
     * @param adSlotId The ID of the ad slot.
     */
    private void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    /**
     * Get the expiration time of the ad.
     *
     * @return The expiration time in milliseconds.
     */
    public int getAdExpiredTime() {
        return adExpiredTime;
    }

    /**
     * Set the expiration time of the ad.
     *
     * @param adExpiredTime The expiration time in milliseconds.
     */
    private void setAdExpiredTime(int adExpiredTime) {
        this.adExpiredTime = adExpiredTime;
    }

    /**
     * Get the bidding type used for the request.
     *
     * @return The bidding type.
     */
    public int getReqBiddingType() {
        return reqBiddingType;
    }

    /**
     * Set the bidding type used for the request.
     *
     * @param reqBiddingType The bidding type.
     */
    private void setReqBiddingType(int reqBiddingType) {
        this.reqBiddingType = reqBiddingType;
    }

    /**
     * Get the CPM price configured for the slot.
     *
     * @return The configured CPM price.
     */
    public String getSlotCpm() {
        // The raw slot_cpm string, kept unparsed; fromJson stores "0" when the key is absent.
        return slotCpm;
    }

    /**
     * Set the CPM price configured for the slot.
     *
     * @param slotCpm The configured CPM price.
     */
    private void setSlotCpm(String slotCpm) {
        this.slotCpm = slotCpm;
    }

    /**
     * Get the server parameters associated with the ad placement.
     *
     * @return The server parameters.
     */
    public JSONObject getServerParams() {
        return serverParams;
    }

    /**
     * Set the server parameters associated with the ad placement.
     *
     * @param serverParams The server parameters.
     */
    private void setServerParams(JSONObject serverParams) {
        this.serverParams = serverParams;
    }

    /**
     * Get the sub-ad type identifier.
     *
     * @return The sub-ad type identifier.
     */
    public int getSubAdType() {
        return subAdType;
    }

    /**
     * Set the sub-ad type identifier.
     *
     * @param subAdType The sub-ad type identifier.
     */
    private void setSubAdType(int subAdType) {
        this.subAdType = subAdType;
    }

    /**
     * Get the exchange rate for the CPM price.
     *
     * @return The exchange rate.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Set the exchange rate for the CPM price.
     *
     * @param exchangeRate The exchange rate.
     */
    private void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Get the sorting order for loading the ad.
     *
     * @return The sorting order for loading.
     */
    public int getLoadSort() {
        return loadSort;
    }

    /**
     * Set the sorting order for loading the ad.
     *
     * @param loadSort The sorting order for loading.
     */
    private void setLoadSort(int loadSort) {
        this.loadSort = loadSort;
    }

    /**
     * Get the sorting order for showing the ad.
     *
     * @return The sorting order for showing.
     */
    public int getShowSort() {
        return showSort;
    }

    /**
     * Set the sorting order for showing the ad.
     *
     * @param showSort The sorting order for showing.
     */
    private void setShowSort(int showSort) {
        this.showSort = showSort;
        // totalSort is recomputed only here, from whatever loadSort holds at that moment. fromJson
        // calls this both before and after setLoadSort, so the last call decides: load_sort 3 and
        // show_sort 2 give 5.
        totalSort = loadSort + showSort;
    }

    /**
     * Set the minimum bid floor for the request.
     *
     * @param bidFloor The minimum bid floor.
     */
    private void setRitBidFloor(int bidFloor) {
        this.ritBidFloor = bidFloor;
    }

    /**
     * Get the minimum bid floor for the request.
     *
     * @return The minimum bid floor.
     */
    public int getRitBidFloor() {
        return ritBidFloor;
    }

    /**
     * Set the maximum timeout for the ad load.
     *
     * @param maxTimeout The maximum timeout.
     */
    private void setMaxTimeout(int maxTimeout) {
        this.maxTimeout = maxTimeout;
    }

    /**
     * Get the maximum timeout for the ad load.
     *
     * @return The maximum timeout.
     */
    public int getMaxTimeout() {
        return maxTimeout;
    }

    /**
     * Set the request tag associated with the ad placement.
     *
     * @param requestTag The request tag.
     */
    private void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Get the request tag associated with the ad placement.
     *
     * @return The request tag.
     */
    public String getRequestTag() {
        return requestTag;
    }

    private void setFreqCtlTiming(int time) {
        this.freqCtlTiming = time;
    }

    public boolean isFreqCtl() {
        // Only mode 1 turns frequency control on. fromJson builds the pacing and frequency rules
        // only in that case, so both rule getters return null otherwise.
        return freqCtlTiming == 1;
    }

    private void setShowPacingRule(PacingRule rule) {
        this.showPacingRule = rule;
    }

    private void setShowFreqRule(CacheEntry rule) {
        this.showFreqRule = rule;
    }


    /**
     * Set the custom name for the ad network.
     *
     * @param customAdnName The custom ad network name.
     */
    private void setCustomAdnName(String customAdnName) {
        // Marks the network as custom even when the name is empty, which switches getAdapter to
        // the custom registry lookup.
        this.customNameSet = true;
        this.customAdnName = customAdnName;
    }

    /**
     * Set whether the ad object should be reused.
     *
     * @param reuseAds 1 for enabled, 0 for disabled.
     */
    private void setReuseAds(int reuseAds) {
        // Only 1 turns reuse on; 0, a missing key or any other value leaves it off.
        this.reuseAds = reuseAds == 1;
    }

    /**
     * Set whether the ad should be pre-requested.
     *
     * @param preRequest 1 for enabled, 0 for disabled.
     */
    private void setPreRequest(int preRequest) {
        // Uses the same mapping as setReuseAds: only 1 enables pre-request.
        this.preRequest = preRequest == 1;
    }

    /**
     * Set the app ID associated with the ad placement.
     *
     * @param appId The app ID.
     */
    private void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Set the estimated bidding price for the request.
     *
     * @param estBiddingPrice The estimated bidding price.
     */
    private void setEstBiddingPrice(String estBiddingPrice) {
        this.estBiddingPrice = estBiddingPrice;
    }

    /**
     * Get the estimated bidding price for the request.
     *
     * @return The estimated bidding price.
     */
    public String getEstBiddingPrice() {
        return estBiddingPrice;
    }

    /**
     * Get the show pacing rule configuration.
     *
     * @return The show pacing rule.
     */
    public PacingRule getShowPacingRule(){
        return showPacingRule;
    }

    /**
     * Get the show frequency rules configuration.
     *
     * @return The show frequency rules.
     */
    public CacheEntry getShowFreqRule(){
        return showFreqRule;
    }

    // Getters and setters

    /**
     * Set whether the ad is at the bottom of the list.
     *
     * @param isBottom true if the ad is at the bottom, false otherwise.
     */
    private void setBottom(boolean isBottom) {
        this.bottom = isBottom;
    }

    /**
     * Check if the ad is at the bottom of the list.
     *
     * @return true if the ad is at the bottom, false otherwise.
     */
    public boolean isBottom() {
        return bottom;
    }

    /**
     * Check if the ad object should be reused.
     *
     * @return true if the ad object should be reused, false otherwise.
     */
    public boolean isReuseAds() {
        return reuseAds;
    }

    /**
     * Check if the ad should be pre-requested.
     *
     * @return true if the ad should be pre-requested, false otherwise.
     */
    public boolean isPreRequest() {
        return preRequest;
    }

    /**
     * Check if the bidding type is set to bidding.
     *
     * @return true if the bidding type is set to bidding, false otherwise.
     */
    public boolean isBidding() {
        return this.reqBiddingType == 2;
    }

    /**
     * Check if the bidding type is set to Waterfall.
     *
     * @return true if the bidding type is set to Waterfall, false otherwise.
     */
    public boolean isWaterfall() {
        // A bidding type other than 1 or 2 is neither waterfall nor bidding.
        return this.reqBiddingType == 1;
    }

    /**
     * Get the ad adapter for this configuration.
     *
     * @return The ad adapter.
     */
    public PAGMAdapter getAdapter() {
        // A custom network is looked up by its custom name in the custom registry; otherwise the
        // built-in registry is queried by adnName.
        if (customNameSet) {
            return AdnRegistry.getInstance()
                    .getCustomAdapter(customAdnName);
        }
        return AdnRegistry.getInstance()
                .getAdapter(adnName);
    }

    private void setSerialReq(int i) {
        serialReq = i;
    }

    public boolean isSerialReq() {
        // Only 1 means serial; fromJson uses this to give serial networks a nonzero timeout.
        return serialReq == 1;
    }

    public void setHookConfig(HookConfig hookConfig) {
        this.hookConfig = hookConfig;
    }

    /**
     * With no hook_config parsed, both isHookEnabled and isRealTime read false.
     */
    public boolean isHookEnabled() {
        if (hookConfig != null) {
            return hookConfig.isHook();
        }
        return false;
    }

    public boolean isRealTime() {
        if (hookConfig != null) {
            return hookConfig.isRealTime();
        }
        return false;
    }

    // Configuration parsing

    /**
     * Create an instance from the provided JSON object.
     *
     * @param object    The JSON object containing the ad placement configuration.
     * @param targetDTO The placement-level settings used as defaults.
     * @return The parsed configuration.
     */
    public static AdLoadResult fromJson(JSONObject object, RewardRecord targetDTO) {
        AdLoadResult item = new AdLoadResult();
        item.setAdnName(object.optString("adn_name"));
        item.setRitBidFloor(object.optInt("rit_bidfloor"));
        // The custom name is read only when the configured service recognises adn_name as custom;
        // otherwise customNameSet stays false.
        if (AdConfig.getInstance().getService().isCustomAdn(object.optString("adn_name"))) {
            item.setCustomAdnName(object.optString("custom_adn_name"));
        }
        // This placement-level show sort is provisional. setShowSort runs again below with the
        // entry's show_sort, which replaces it, or with 0 when the key is absent, since optInt
        // defaults to 0.
        item.setShowSort(targetDTO.getShowSort());
        int maxTimeout = object.optInt("max_timeout", 0);
        // A timeout equal to the placement timeout is stored as 0, meaning no per-network value.
        // With a placement timeout of 3000, max_timeout 3000 becomes 0 while 2000 stays 2000.
        if (maxTimeout == targetDTO.getTimeout()) {
            maxTimeout = 0;
        }
        item.setMaxTimeout(maxTimeout);
        String adSlotId = object.optString("adn_slot_id");
        // The slot id is set before the rule objects are built, and both rules receive it together
        // with the placement id.
        item.setAdSlotId(adSlotId);

        // Parse frequency control, pacing rules, and show frequency rules
        int freqCtl = object.optInt("freqctl_timing_mode");
        item.setFreqCtlTiming(freqCtl);
        // Rules are built only in frequency-control mode. The pacing rule also needs a
        // show_pacing_rule object, while the frequency rule is always built here and gets "[]"
        // when show_freqctl_rules is missing.
        if (item.isFreqCtl()) {
            JSONObject object1 = object.optJSONObject("show_pacing_rule");
            if (object1 != null) {
                String upgradeVersion = "";
                // The pacing rule carries the placement id, slot id, timing mode, and the pacing
                // and rule_id strings read from show_pacing_rule.
                PacingRule pacingRule = new PacingRule(targetDTO.getPlacementId(),
                        adSlotId,
                        "",
                        upgradeVersion,
                        freqCtl,
                        object1.optString("pacing"),
                        object1.optString("rule_id"));
                item.setShowPacingRule(pacingRule);
            }
            JSONArray array1 = object.optJSONArray("show_freqctl_rules");
            String upgradeVersionStr = "";
            String version = object.optString("show_freqctl_rules_version");
            // The frequency rule carries the show_freqctl_rules_version string and the rules array
            // serialised back to JSON text.
            CacheEntry showFreqRule = new CacheEntry(targetDTO.getPlacementId(),
                    adSlotId,
                    upgradeVersionStr,
                    version,
                    freqCtl,
                    array1 == null ? "[]" : array1.toString());
            item.setShowFreqRule(showFreqRule);
        }
        // A missing req_bidding_type parses as 0, which makes both isBidding and isWaterfall
        // false.
        item.setReqBiddingType(object.optInt("req_bidding_type"));
        // Money values stay strings, defaulting to "0" for slot_cpm and est_bidding_price and to
        // "1" for exchange_rate when absent.
        item.setSlotCpm(object.optString("slot_cpm", "0"));
        item.setExchangeRate(object.optString("exchange_rate", "1"));
        item.setLoadSort(object.optInt("load_sort"));
        item.setShowSort(object.optInt("show_sort"));
        // Expiry defaults to 1800000 milliseconds when ad_expired_time is missing.
        item.setAdExpiredTime(object.optInt("ad_expired_time", 1800000));
        // server_params is null when it is absent or is not an object.
        item.setServerParams(object.optJSONObject("server_params"));
        item.setReuseAds(object.optInt("if_reuse_ads", 0));
        item.setPreRequest(object.optInt("if_pre_request", 0));
        // The app id is copied from the placement and is not read from the network entry.
        item.setAppId(targetDTO.getAppId());
        item.setSubAdType(object.optInt("sub_adtype"));
        item.setEstBiddingPrice(object.optString("est_bidding_price", "0"));
        // Only is_bottom 1 marks the entry as bottom.
        item.setBottom(object.optInt("is_bottom", 0) == 1);
        item.setSerialReq(object.optInt("serial_req", 0));
        // Restores the placement timeout for serial networks whose timeout was absent or zeroed
        // above. With a placement timeout of 3000 and max_timeout 3000, the value goes from 3000
        // to 0 and back to 3000. Long.valueOf(...).intValue() narrows it to int.
        if (item.isSerialReq() && item.getMaxTimeout() == 0) {
            item.setMaxTimeout(Long.valueOf(targetDTO.getTimeout()).intValue());
        }
        // Hook parsing sits in its own try/catch, so a failure is only logged and the item is
        // still returned without a hook config. The has check plus the null check skip a
        // hook_config that is not an object.
        try {
            if (object.has("hook_config")) {
                JSONObject hookObj = object.optJSONObject("hook_config");
                if (hookObj != null) {
                    HookConfig hookConfig = new HookConfig();
                    hookConfig.setHook(hookObj.optInt("hook", 0));
                    hookConfig.setRealTime(hookObj.optInt("is_real_time", 0));
                    item.setHookConfig(hookConfig);
                }
            }
        } catch (Throwable e) {
            MediationLog.e("AdPlacementConfigModel", e.getMessage());
        }

        return item;
    }

    /**
     * Compare this configuration with another by load sort, then by show sort.
     *
     * @param other The other configuration to compare with.
     * @return The result of the comparison.
     */
    public int compareWith(AdLoadResult other) {
        // A null argument sorts before this one, because the method returns 1.
        if (other == null){
            return 1;
        }

        // Load sort decides first and show sort only breaks ties: (1,5) against (1,3) is positive,
        // and (0,9) against (1,0) is negative.
        if (this.loadSort == other.loadSort) {
            return Integer.compare(showSort, other.showSort);
        }

        return Integer.compare(this.loadSort, other.loadSort);
    }

    /**
     * Stores the two hook_config flags as raw ints, and only 1 reads true. The private setters can
     * still be called from fromJson, because an enclosing class can reach the private members of
     * its nested class.
     */
    public static class HookConfig {
        private int hook;

        private int realTime;

        public boolean isHook() {
            return hook == 1;
        }

        public boolean isRealTime() {
            return realTime == 1;
        }

        private void setHook(int hook) {
            this.hook = hook;
        }

        private void setRealTime(int realTime) {
            this.realTime = realTime;
        }
    }
}
