/*
 * Holds one tracking event's type, delay, event id, URL, payload and report id, all set through
 * setters and none read back in this class.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

import com.bytedance.JProtect;

@JProtect
public class TrackingEvent {
    private int eventType;
    private int delayMs;
    private String eventId;
    private String url;
    private String payload;
    private String reportId;

    public void setUrl(String url) { this.url = url; }
    public void setReportId(String id) { this.reportId = id; }
    public void setEventType(int type) { this.eventType = type; }
    public void setDelayMs(int delay) { this.delayMs = delay; }
    public void setEventId(String id) { this.eventId = id; }
    public void setPayload(String payload) { this.payload = payload; }
}
