/*
 * Contract for one loggable event record: state, local id, type and priority bytes, timing values,
 * the ad source it came from, and its JSON payload. Implementations decide how readiness and
 * serialization work.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.event;

import com.bytedance.sdk.openadsdk.mediation.source.AdSource;

import org.json.JSONObject;

public interface EventData {
    byte getState();

    String getLocalId();

    byte getType();

    byte getPriority();

    String toJsonString();

    JSONObject getEvent();

    void setDuration(long duration);

    long getDuration();

    void setTimestamp(long timestamp);

    long getTimestamp();

    void setLoadTime(long loadTime);

    AdSource getSource();

    void setPriority(byte priority);

    void setType(byte type);

    void setLocalId(String localId);

    void setGenTime(String genTime);

    void setEvent(JSONObject event);

    boolean isReady();
}
