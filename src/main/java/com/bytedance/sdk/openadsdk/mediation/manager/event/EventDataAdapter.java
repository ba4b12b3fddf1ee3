/*
 * Presents an EventData as the event log's LogEvent by forwarding each getter and setter to the
 * wrapped object, so both views share one state. The source is exposed through a fresh EventSource
 * wrapper, and the retry count is fixed at zero.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.event;

import com.bytedance.sdk.component.eventlog.core.api.model.LogEvent;
import com.bytedance.sdk.component.eventlog.core.api.model.source.EventSource;

import org.json.JSONObject;

public class EventDataAdapter implements LogEvent {
    /**
     * This is the wrapped record. Every read and write goes through it, so it must be non-null
     * before any method is called.
     */
    private EventData data;

    public EventDataAdapter(EventData data) {
        this.data = data;
    }

    @Override
    public byte getState() {
        return data.getState();
    }

    @Override
    public String getLocalId() {
        return data.getLocalId();
    }

    @Override
    public byte getType() {
        return data.getType();
    }

    @Override
    public byte getPriority() {
        return data.getPriority();
    }

    @Override
    public String toJsonString() {
        return data.toJsonString();
    }

    @Override
    public JSONObject getEvent() {
        return data.getEvent();
    }

    @Override
    public void setDuration(long duration) {
        data.setDuration(duration);
    }

    @Override
    public long getDuration() {
        return data.getDuration();
    }

    @Override
    public void setTimestamp(long timestamp) {
        data.setTimestamp(timestamp);
    }

    @Override
    public long getTimestamp() {
        return data.getTimestamp();
    }

    @Override
    public void setLoadTime(long loadTime) {
        data.setLoadTime(loadTime);
    }

    @Override
    public EventSource getSource() {
        // A new wrapper is made on each call. Each of its methods reads data.getSource() again
        // when called instead of holding the value, so the wrapper always uses the record's
        // current source.
        return new EventSource() {
            @Override
            public JSONObject buildEvent(String event) {
                return data.getSource().buildEvent(event);
            }

            @Override
            public long getStartTime() {
                return data.getSource().getStartTime();
            }

            @Override
            public long getEndTime() {
                return data.getSource().getEndTime();
            }
        };
    }

    @Override
    public int getRetryCount() {
        // Always zero, whatever the wrapped record holds.
        return 0;
    }

}
