/*
 * Keeps one process-wide set of ad network adapters keyed by network name, and turns mediation
 * slot data into the Bundles and configurations those adapters take. Adapters are created by
 * reflection on first request and cached in one of two concurrent maps: a primary cache and a
 * separate fallback cache, so one name can hold two distinct instances. A bidding token request
 * checks the child-directed setting, looks up the adapter, then builds a PAGMRtbConfiguration from
 * the slot bundle and per-adapter extras. The version and banner-size queries also go through the
 * primary cache, so they create and cache adapters as a side effect.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.log.Logger;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.common.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.config.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdnConfig;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdnSlotInfo;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.report.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.settings.adn.AdnSettingsManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterManager {
    public static String adSlotInfoKey = "tt_msdk_adslot_info";
    public static String themeStatusKey = "tt_msdk_theme_status";
    public static String waterfallAbTestKey = "tt_msdk_water_fall_ab_test";
    public static String clientReqIdKey = "tt_msdk_client_req_id";
    public static String subAdTypeKey = "tt_msdk_water_sub_ad_type";
    public static String waterOriginTypeKey = "tt_msdk_water_orgin_type";
    /**
     * Created eagerly, so every caller of getInstance shares the two caches below.
     */
    private static final AdapterManager INSTANCE = new AdapterManager();
    /**
     * Filled only by getAdapter. ConcurrentHashMap rejects null values, so only adapters that were
     * created are stored here.
     */
    private Map<String, PAGMAdapter> adapterCache = new ConcurrentHashMap();
    /**
     * Kept apart from adapterCache so a network configured as fallback gets its own instance; only
     * getFallbackAdapter fills it.
     */
    private Map<String, PAGMAdapter> fallbackAdapterCache = new ConcurrentHashMap();

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached adapter or creates and caches one. It is synchronized so two threads
     * asking for the same name cannot both create an instance. Any failure is logged and gives
     * null instead of throwing: an unloadable class, a class that is not a PAGMAdapter, or a null
     * name that makes the map lookup throw.
     */
    public synchronized PAGMAdapter getAdapter(String adnName) {
        PAGMAdapter adapter = null;
        try {
            if (this.adapterCache.containsKey(adnName) && this.adapterCache.get(adnName) != null) {
                adapter = this.adapterCache.get(adnName);
            }
            // Covers both a cache miss and a first call. A null from createAdapter is not cached,
            // so the next call tries to create the adapter again.
            if (adapter == null) {
                adapter = createAdapter(adnName);
                if (adapter != null) {
                    this.adapterCache.put(adnName, adapter);
                }
            }
        } catch (Throwable t) {
            Logger.error("PAGMediationSDK", "Get adapter fail, errorMsg: " + t.getMessage());
        }
        return adapter;
    }

    /**
     * Same lookup-then-create pattern as getAdapter, but against fallbackAdapterCache. On failure
     * it also reports error 49013 for the name to EventReporter before returning null.
     */
    public synchronized PAGMAdapter getFallbackAdapter(String adnName) {
        PAGMAdapter adapter = null;
        try {
            if (!this.fallbackAdapterCache.containsKey(adnName) || this.fallbackAdapterCache.get(adnName) == null) {
                adapter = null;
            } else {
                adapter = this.fallbackAdapterCache.get(adnName);
            }
            if (adapter == null && (adapter = createAdapter(adnName)) != null) {
                this.fallbackAdapterCache.put(adnName, adapter);
            }
        } catch (Throwable t) {
            Logger.error("PAGMediationSDK", "Get adapter fail, errorMsg: " + t.getMessage());
            EventReporter.report(adnName, null, null, null, new AdError2(49013, "Get adapter fail, errorMsg: " + t.getMessage()));
        }
        return adapter;
    }

    /**
     * Picks the class to instantiate and calls its no-argument constructor. It uses the class name
     * from the network's AdnConfig when that name is non-empty and loadable, otherwise the name
     * AdapterRegistry gives for the network. Loading, instantiation and cast failures propagate to
     * the caller.
     */
    private PAGMAdapter createAdapter(String adnName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        AdnConfig adnConfig = AdnSettingsManager.getInstance().getAdnConfig(adnName);
        String customClassName = "";
        boolean useCustomClass = false;
        if (adnConfig != null) {
            try {
                String className = adnConfig.getAdapterInfo().getClassName();
                if (!TextUtils.isEmpty(className)) {
                    // The configured adapter class is only used when it can be loaded
                    Class.forName(className);
                    useCustomClass = true;
                    customClassName = className;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Example: a configured name that is empty or cannot be found falls back to the registry
        // name. If that cannot be loaded either, the exception reaches getAdapter or
        // getFallbackAdapter, which return null.
        String adapterClassName = useCustomClass ? customClassName : AdapterRegistry.getAdapterClassName(adnName);
        return (PAGMAdapter) Class.forName(adapterClassName).newInstance();
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the same cache.
     */
    public Map<String, PAGMAdapter> getAdapterCache() {
        return this.adapterCache;
    }

    /**
     * Reports every failure through callback instead of throwing. On the success path the
     * adapter's own getBiddingToken answers the callback.
     */
    public void getBiddingToken(Context context, AdnSlotInfo slotInfo, Map<String, Object> map, PAGMRtbCallback callback) {
        try {
            int childDirected = MediationConfig.getInstance().getInitConfig().getChildDirected();
            // Only -1, 0 and 1 pass. Any other child-directed value, for example 2, fails with
            // 10004 before an adapter is looked up.
            if (childDirected < -1 || childDirected > 1) {
                callback.onFailure(new PAGMErrorModel(10004, AdError2.messageOf(10004)));
                return;
            }
            PAGMAdapter adapter = getAdapter(slotInfo.getAdnName());
            if (adapter != null) {
                adapter.getBiddingToken(buildRtbConfiguration(context, adapter, slotInfo, map), callback);
            } else {
                callback.onFailure(new PAGMErrorModel(70003, "get adn adapter fail"));
            }
        } catch (Throwable t) {
            // Also catches a null slotInfo or anything thrown while building the configuration or
            // inside the adapter, and reports it as 70003.
            callback.onFailure(new PAGMErrorModel(70003, "get bidding token crash: " + t.getMessage()));
        }
    }

    private PAGMRtbConfiguration buildRtbConfiguration(Context context, PAGMAdapter adapter, AdnSlotInfo slotInfo, Map<String, Object> map) {
        return new PAGMRtbConfiguration(context, buildSlotBundle(slotInfo, map), buildAdapterExtras(adapter, map));
    }

    /**
     * Starts from the slot's JSON params flattened to strings, then overwrites adn_slot_id and
     * ad_type. Those two keys therefore always come from slotInfo, even when the params hold them
     * too.
     */
    private Bundle buildSlotBundle(AdnSlotInfo slotInfo, Map<String, Object> map) {
        Bundle slotBundle = jsonToBundle(slotInfo.getSlotParams());
        slotBundle.putString("adn_slot_id", slotInfo.getAdnSlotId());
        slotBundle.putInt("ad_type", slotInfo.getAdType());
        return slotBundle;
    }

    /**
     * Example: a map holding the Integer 1 gives 1. A null map, a missing key or a non-Integer
     * value such as the string "1" gives -1.
     */
    public static int getMuteStatus(Map<String, Object> map) {
        if (map != null && map.containsKey("key_mute_status")) {
            Object value = map.get("key_mute_status");
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            }
        }
        return -1;
    }

    /**
     * Extras start from the sub-bundle of publisher_bundle stored under the adapter's fully
     * qualified class name, or from an empty Bundle, and then get the scenario string. The
     * sub-bundle is the publisher's own object, so scenario is written into it. A
     * ClassCastException from a non-String scenario or non-Bundle publisher_bundle, or a null
     * adapter, gives an empty Bundle.
     */
    public static Bundle buildAdapterExtras(PAGMAdapter adapter, Map<String, Object> map) {
        try {
            if (map != null) {
                String scenario = (String) map.get("scenario");
                Bundle publisherBundle = (Bundle) map.get("publisher_bundle");
                Bundle extras = null;
                if (publisherBundle != null) {
                    extras = publisherBundle.getBundle(adapter.getClass().getName());
                    if (extras == null) {
                        extras = new Bundle();
                    }
                }
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putString("scenario", scenario);
                return extras;
            }
            return new Bundle();
        } catch (Throwable ignored) {
            return new Bundle();
        }
    }

    /**
     * Builds the request Bundle for an ad load. It takes the string-flattened params, optionally
     * layered over the network's banner price config, adds mediation identifiers from map, and
     * finally sets adn_name.
     */
    public static Bundle buildAdRequestBundle(int source, String adnName, JSONObject params, Map<String, Object> map) {
        PriceConfig priceConfig = AdnSettingsManager.getInstance().getPriceConfig(adnName);
        JSONObject mergedParams = null;
        // Price config is kept only when it exists and source is 1. Any other source, for example
        // 0, discards it, so params pass through unchanged.
        if (!(priceConfig == null || source != 1 ? false : true)) {
            priceConfig = null;
        }
        JSONObject banner = priceConfig != null ? priceConfig.getBanner() : null;
        // The banner defaults are copied first and params are put on top, so a key in both keeps
        // the params value. Example: banner {a:1,b:2} and params {b:3} give {a:1,b:3}.
        if (banner != null) {
            try {
                mergedParams = new JSONObject(banner.toString());
            } catch (JSONException ignored) {
            }
            if (!(params == null || mergedParams == null)) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    try {
                        String next = keys.next();
                        mergedParams.put(next, params.opt(next));
                    } catch (JSONException ignored) {
                    }
                }
            }
            // If params was null, the banner copy alone is used. If the copy failed, params
            // becomes null here and the request bundle starts empty.
            params = mergedParams;
        }
        Bundle requestBundle = jsonToBundle(params);
        if (map != null) {
            // String.valueOf turns a missing entry into the text "null" instead of leaving the key
            // out.
            requestBundle.putString("mediation_link_id", String.valueOf(map.get("mediation_link_id")));
            requestBundle.putString("mediation_req_id", String.valueOf(map.get("mediation_req_id")));
            requestBundle.putString("mediation_prime_rit", String.valueOf(map.get("mediation_prime_rit")));
            // Both reads share one try. A missing or wrongly typed tt_ad_sub_type throws before
            // mediation_waterfall_id is read, so both keys are then absent.
            try {
                requestBundle.putInt("sub_ad_type", ((Integer) map.get("tt_ad_sub_type")).intValue());
                requestBundle.putLong("mediation_waterfall_id", ((Long) map.get("mediation_waterfall_id")).longValue());
            } catch (Throwable ignored) {
            }
            requestBundle.putString("mediation_waterfall_version", String.valueOf(map.get("mediation_waterfall_version")));
            Object bottomBiddingParams = map.get("mediation_bottom_bidding_params");
            if (bottomBiddingParams instanceof String) {
                requestBundle.putString("mediation_bottom_bidding_params", String.valueOf(bottomBiddingParams));
            }
            try {
                Object reqType = map.get("key_mediation_rit_req_type");
                if (reqType instanceof Integer) {
                    requestBundle.putInt("mediation_req_type", ((Integer) reqType).intValue());
                }
            } catch (Exception ignored) {
            }
        }
        // Written last, so it overrides any adn_name carried in params or the price config.
        requestBundle.putString("adn_name", adnName);
        return requestBundle;
    }

    /**
     * Copies each top-level key with getString, so numbers and nested objects become their text
     * form. A null json gives an empty Bundle, and a failure partway through keeps the keys
     * already copied.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            try {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    bundle.putString(next, json.getString(next));
                }
            } catch (Throwable ignored) {
            }
        }
        return bundle;
    }

    /**
     * Walks every registered network name, creating adapters through getAdapter if needed, and
     * collects each SDK version. Names whose adapter is null, or whose call throws, are left out.
     */
    public JSONObject getSdkVersions() {
        JSONObject versions = new JSONObject();
        for (String adnName : AdapterRegistry.getAdapterNames()) {
            PAGMAdapter adapter = getInstance().getAdapter(adnName);
            if (!(adapter == null || adapter == null)) {
                try {
                    versions.put(adnName, adapter.getSDKVersionInfo());
                } catch (Throwable t) {
                    Logger.warn("PAGMAdapterManager", t.getMessage());
                }
            }
        }
        return versions;
    }

    /**
     * Same walk as getSdkVersions, but it collects adapter versions and skips only entries whose
     * put throws JSONException.
     */
    public JSONObject getAdapterVersions() {
        JSONObject versions = new JSONObject();
        for (String adnName : AdapterRegistry.getAdapterNames()) {
            PAGMAdapter adapter = getInstance().getAdapter(adnName);
            if (!(adapter == null || adapter == null)) {
                try {
                    versions.put(adnName, adapter.getAdapterVersion());
                } catch (JSONException ignored) {
                }
            }
        }
        return versions;
    }

    /**
     * Always returns a one-element array. Its object holds the mapped width and height, or -1 for
     * both when no supported size matches. It stays empty when any input is null, no adapter is
     * found or anything throws.
     */
    public JSONArray getBannerSizes(MediationAd mediationAd, Context context, AdnSlotInfo slotInfo) {
        JSONArray sizes = new JSONArray();
        JSONObject size = new JSONObject();
        sizes.put(size);
        if (!(mediationAd == null || context == null || slotInfo == null)) {
            try {
                PAGMAdapter adapter = getAdapter(slotInfo.getAdnName());
                if (adapter != null) {
                    // Source 1 lets the network's banner price config feed the size mapping. With
                    // no map, no mediation ids are added.
                    Bundle requestBundle = buildAdRequestBundle(1, slotInfo.getAdnName(), slotInfo.getSlotParams(), null);
                    PAGMBannerSize expectedSize = new PAGMBannerSize(mediationAd.getAdWidth(), mediationAd.getAdHeight());
                    PAGMBannerSize[] supportBannerSizeCollection = adapter.supportBannerSizeCollection(context);
                    PAGMBannerSize mappingSize = PAGMBannerUtils.mappingSize(requestBundle, expectedSize, supportBannerSizeCollection);
                    if (mappingSize != null) {
                        size.put("width", mappingSize.getWidth());
                        size.put("height", mappingSize.getHeight());
                    } else {
                        size.put("width", -1);
                        size.put("height", -1);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return sizes;
    }
}
