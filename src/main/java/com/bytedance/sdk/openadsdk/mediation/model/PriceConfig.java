/*
 * Wraps a JSON config and keeps its "communal" and "banner" objects, each null when absent.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

import org.json.JSONObject;

public class PriceConfig {
    JSONObject communal = null;
    JSONObject banner = null;
    private Double usdRateCache;
    
    private PriceConfig(JSONObject obj) {
        communal = obj.optJSONObject("communal");
        banner = obj.optJSONObject("banner");
    }

    /**
     * Null input gives null instead of a config.
     */
    public static PriceConfig fromJson(JSONObject obj) {
        if (obj != null) return new PriceConfig(obj);
        return null;
    }

    public JSONObject getBanner() { return banner; }
    public JSONObject getCommunal() { return communal; } 

    /**
     * Parsed once and cached, so later edits to the communal object are not seen. A missing
     * communal object or key gives "1", and a value that fails to parse or is zero or below
     * becomes 1.0: "0" and "abc" both give 1.0, "0.5" gives 0.5.
     */
    public double getUsdUnitRate() {
        if (usdRateCache != null) return usdRateCache;
        
        String rateStr = null;
        if (communal != null) {
             rateStr = communal.optString("usd_unit_type", "1");
        } else {
             rateStr = "1";
        }
        
        double result;
        try {
            result = Double.parseDouble(rateStr);
            if (result <= 0.0) result = 1.0;
        } catch (Throwable e) {
            result = 1.0;
        }
        
        usdRateCache = result;
        return usdRateCache;
    }
}
