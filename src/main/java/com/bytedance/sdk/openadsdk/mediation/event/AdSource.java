/*
 * Declares an identified, switchable, timestamped source that renders itself as JSON.
 */
package com.bytedance.sdk.openadsdk.mediation.event;

import org.json.JSONObject;

public interface AdSource {
    long getId();

    boolean isEnabled();

    long getTimestamp();

    JSONObject getJson(String landingUrl);
}
