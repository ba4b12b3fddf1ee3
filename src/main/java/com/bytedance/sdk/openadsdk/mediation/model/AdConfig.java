/*
 * Holds one ad source's configuration: ids, names, indices, a retry count and price settings. Most
 * values are set one at a time, but applyFrom copies the enabled flag, cost, cost text and
 * currency together from a PriceInfo. Until applyFrom runs, enabled is false, cost -1, cost text
 * "0" and currency empty. The constructor starts versionCode at 1.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;

public class AdConfig {

    private int versionCode;
    private String appId;
    private String placementId;
    private String slotName;
    private String rewardName;
    private int rewardAmount;
    private int networkType;
    private int pageIndex;
    private int retryCount = 0;
    /**
     * Public, so it can be changed directly as well as through setSortIndex.
     */
    public int sortIndex = 0;
    private boolean enabled = false;
    private double cost = -1;
    private String costText = "0";
    private String currency = "";
    
    public AdConfig() {
        this.versionCode = 1;
    }

    // Builds a copy of the given ad through its builder.
    public static MediationAd copyAdInfo(MediationAd ad) {
        // A null ad gives null. Only the properties passed to the builder below carry over to the
        // new ad.
        if (ad == null) return null;
        
        MediationAd.Builder builder = new MediationAd.Builder();
        builder.setAdapter(ad.getAdapterClassName(), ad.getNetworkName())
            .setNetworkSlotId(ad.getNetworkSlotId())
            .setBiddingType(ad.getBiddingType())
            .setLoadSort(ad.getLoadSort())
            .setShowSort(ad.getShowSort())
            .setAdType(ad.getAdType())
            .setAdSlotId(ad.getAdSlotId())
            .setRequestId(ad.getRequestId())
            .setWaterfallId(ad.getWaterfallId())
            .setEcpm(ad.getEcpm())
            .setSegmentId(ad.getSegmentId())
            .setExperimentId(ad.getExperimentId())
            .setCustomData(ad.getCustomData())
            .setSubAdType(ad.getSubAdType())
            .setRequestTime(ad.getRequestTime())
            .setLevel(ad.getLevel())
            .setGroupId(ad.getGroupId())
            .setExtraInfo(ad.getExtraInfo())
            .setScenarioId(ad.getScenarioId())
            .setMediationId(ad.getMediationId());
            
        return builder.build();
    }

    public int getNetworkType() { return networkType; }
    
    public void setNetworkType(String typeStr) {
        this.networkType = com.bytedance.sdk.openadsdk.mediation.util.NumberParser.toInt(typeStr);
    }

    public String getAppId() { return appId; }
    public void setAppId(String id) { this.appId = id; }

    public String getPlacementId() { return placementId; }
    public void setPlacementId(String id) { this.placementId = id; }

    public int getSortIndex() { return sortIndex; }
    public void setSortIndex(int index) { this.sortIndex = index; }

    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int index) { this.pageIndex = index; }

    public String getSlotName() { return slotName; }
    public void setSlotName(String s) { this.slotName = s; }

    public String getRewardName() { return rewardName; }
    public void setRewardName(String s) { this.rewardName = s; }
    public void setRewardAmount(int amount) { this.rewardAmount = amount; }

    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int code) { this.versionCode = code; }

    public void setRetryCount(int count) { this.retryCount = count; }
    public int getRetryCount() { return retryCount; }

    /**
     * A null settings object leaves all four price fields as they were. costText is the
     * String.valueOf form of getCostValue(), kept apart from the numeric cost taken from
     * getCost().
     */
    public void applyFrom(PriceInfo settings) {
        if (settings == null) return;
        enabled = settings.isEnabled();
        cost = settings.getCost();
        costText = String.valueOf(settings.getCostValue());
        currency = settings.getCurrency();
    }

    public boolean isEnabled() {
        return enabled;
    }
    public double getCost() {
        return cost;
    }
    public String getCostText() {
        return costText;
    }
    public String getCurrency() {
        return currency;
    }

}
