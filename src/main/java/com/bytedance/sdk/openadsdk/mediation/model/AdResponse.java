/*
 * Carries a parsed ad response: ads, a primary ad, request id, message, token, tracking events and
 * an optional payload holding a title and waterfall entries. The lists are stored as given by
 * their setters.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

import android.text.TextUtils;

import com.bytedance.JProtect;

import java.util.ArrayList;
import java.util.List;

@JProtect
public class AdResponse {
    private List<AdItem> ads;
    private AdItem primaryAd;
    private String requestId;
    private String message;
    private String token;
    private List<TrackingEvent> trackers;
    private AdPayload payload;
    
    public List<AdItem> getAds() { return ads; }
    public void setAds(List<AdItem> list) { this.ads = list; }
    
    public List<TrackingEvent> getTrackers() { return trackers; }
    public void setTrackers(List<TrackingEvent> list) { this.trackers = list; }
    public void setRequestId(String id) { this.requestId = id; }
    public void setToken(String token) { this.token = token; }
    
    public String getMessage() { return message; }
    public void setMessage(String msg) { this.message = msg; }
    public void setPrimaryAd(AdItem ad) { this.primaryAd = ad; }
    public void setPayload(AdPayload payload) { this.payload = payload; }
    /**
     * True only with a payload whose title is neither null nor empty; a payload with entries but
     * no title counts as absent.
     */
    public boolean hasPayload() { 
        if (payload == null) return false;
        return !TextUtils.isEmpty(payload.title);
    }
    
    /**
     * Null when no payload is set; otherwise the payload's list, which starts empty but can be
     * replaced, even by null, through AdPayload.setAds.
     */
    public List<WaterfallEntry> getPayloadAds() { 
        if (payload == null) return null;
        return payload.ads; 
    }
    
    public static class AdPayload {
        private String title;
        private List<WaterfallEntry> ads = new ArrayList<>();

        public void setTitle(String title) { this.title = title; }
        public void setAds(List<WaterfallEntry> ads) { this.ads = ads; }
    }
}
