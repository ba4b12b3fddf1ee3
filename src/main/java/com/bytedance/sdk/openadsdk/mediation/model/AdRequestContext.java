/*
 * Pairs a waterfall entry with the ad settings it is requested under; both references are final,
 * set once by the constructor and only read afterwards.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

import com.bytedance.sdk.openadsdk.mediation.common.AdSettings;

public class AdRequestContext {
    private final WaterfallEntry entry;
    private final AdSettings adSettings;
    
    public AdRequestContext(WaterfallEntry entry, AdSettings settings) {
        this.entry = entry;
        this.adSettings = settings;
    }
    
    public WaterfallEntry getEntry() { return entry; }
    
    public AdSettings getAdSettings() { return adSettings; }
}
