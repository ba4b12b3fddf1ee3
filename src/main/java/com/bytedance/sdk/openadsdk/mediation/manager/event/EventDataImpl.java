/*
 * Holds one event record keyed by a local id and an ad source, with mutable type, priority, timing
 * and generation-time fields. The event JSON is either set directly or built lazily from the
 * source, and toJsonString packs id, event, genTime, priority, type and a fixed channel of 1 into
 * a string.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.event;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.source.AdSource;

import org.json.JSONObject;

public class EventDataImpl implements EventData {

    private EventDataImpl() {

    }

    private byte state;
    private String localId;
    private byte type;
    private byte priority;
    private String genTime;
    protected JSONObject event;
    private long duration;
    private long timestamp;
    private long loadTime;
    private AdSource source;
    private String sessionId;
    /**
     * Sets only localId and source, so state, type and priority start at 0 and the event is not
     * yet built.
     */
    public EventDataImpl(String localId, AdSource source) {
        this.localId = localId;
        this.source = source;
    }

    @Override
    public AdSource getSource() {
        return source;
    }

    public String getSessionId() {
        return sessionId;
    }

    // Built from the source on first access when not set explicitly
    @Override
    public synchronized JSONObject getEvent() {
        // Once a non-null event exists, later calls return the same object until setEvent replaces
        // it. With no source and no event set, the method returns null.
        if (event == null && source != null) {
            event = source.buildEvent(getSessionId());
        }
        return event;
    }

    @Override
    public void setEvent(JSONObject event) {
        this.event = event;
    }

    @Override
    public boolean isReady() {
        // If an event is set, this returns true. If no event is set but a source exists, it
        // returns source.isReady(). With neither, it returns false.
        if (event == null && source != null) {
            return source.isReady();
        }
        return event != null;
    }

    @Override
    public byte getState() {
        return state;
    }

    @Override
    public String getLocalId() {
        return localId;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public void setLocalId(String localId) {
        this.localId = localId;
    }

    @Override
    public void setGenTime(String genTime) {
        this.genTime = genTime;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public String getGenTime() {
        return genTime;
    }

    @Override
    public void setPriority(byte priority) {
        this.priority = priority;
    }

    @Override
    public byte getPriority() {
        return priority;
    }

    @Override
    public String toJsonString() {
        // A null or empty localId yields null instead of JSON.
        if (!TextUtils.isEmpty(localId)) {
            JSONObject data = new JSONObject();
            try {
                data.put("localId", localId);
                // This call may build the event. When event or genTime is null, JSONObject.put
                // drops that key. For example, localId "a1", priority 2, type 3 and no genTime
                // give localId, event, priority 2, type 3 and channel 1.
                data.put("event", getEvent());
                data.put("genTime", getGenTime());
                data.put("priority", priority);
                data.put("type", type);
                data.put("channel", 1);
            } catch (Throwable ignore) {
            }
            // Failures while filling the object are swallowed, so a partly filled object can be
            // returned.
            return data.toString();
        }
        return null;
    }
}
