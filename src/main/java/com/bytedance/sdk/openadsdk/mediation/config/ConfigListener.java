/*
 * Callbacks a config source uses to hand over loaded, updated or freshly fetched configuration
 * JSON.
 */
package com.bytedance.sdk.openadsdk.mediation.config;

import org.json.JSONObject;

public interface ConfigListener {

    void onConfigLoaded(JSONObject config);

    void onConfigUpdated(JSONObject config, boolean fromLocal) throws Throwable;

    void onConfigFetched(boolean fromLocalFetch) throws Throwable;
}
