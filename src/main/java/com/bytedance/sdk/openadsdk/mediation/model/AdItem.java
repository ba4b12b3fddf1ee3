/*
 * Plain holder for one returned ad's fields: a code, ad type, source name, placement and placement
 * id, display texts, image and landing URLs, an ad id, a bidding flag and an extra object. Each
 * field is read and written through simple accessors with no checks or conversions.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

import com.bytedance.JProtect;

@JProtect
public class AdItem {
    private int code;
    private int adType;
    private String sourceName;
    private String placementId;
    private String title;
    private String subtitle;
    private String appName;
    private String description;
    private String imageUrl;
    private String landingUrl;
    /**
     * Exposed only through a getter in this class, so it reads null unless assigned elsewhere.
     */
    private Object extra;
    private String adId;
    private boolean bidding;
    /**
     * Separate from placementId, with its own accessor pair.
     */
    private String placement;
    
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    
    public Object getExtra() { return extra; }
    
    public String getLandingUrl() { return landingUrl; }
    public void setLandingUrl(String url) { this.landingUrl = url; }
    
    public String getDescription() { return description; }
    public void setDescription(String desc) { this.description = desc; }
    
    public int getAdType() { return adType; }
    public void setAdType(int adType) { this.adType = adType; }
    
    public String getSourceName() { return sourceName; }
    public void setSourceName(String name) { this.sourceName = name; }
    
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    
    public String getAdId() { return adId; }
    public void setAdId(String id) { this.adId = id; }

    public String getAppName() { return appName; }
    public void setAppName(String name) { this.appName = name; }

    public boolean isBidding() { return bidding; }
    public void setBidding(boolean isBidding) { this.bidding = isBidding; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String url) { this.imageUrl = url; }
    
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    
    public String getPlacement() { return placement; }
    public void setPlacement(String pos) { this.placement = pos; }
    
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String id) { this.placementId = id; }
}
