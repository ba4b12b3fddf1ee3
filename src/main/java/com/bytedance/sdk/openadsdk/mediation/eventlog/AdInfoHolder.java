/*
 * Holds a LogEvent as an ad config, with a setter to replace it, plus extra JSON data.
 */
package com.bytedance.sdk.openadsdk.mediation.eventlog;

import com.bytedance.sdk.openadsdk.mediation.event.LogEvent;

import org.json.JSONObject;

public interface AdInfoHolder {

    LogEvent getAdConfig();

    void setAdConfig(LogEvent config);

    JSONObject getExtraJson();
}
