/*
 * Callback contract that receives an event record, a numeric code, or a bare notification.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.event;

public interface EventListener {
    void onEventData(EventData eventData);

    void onEventCode(int code);

    void onEvent();
}
