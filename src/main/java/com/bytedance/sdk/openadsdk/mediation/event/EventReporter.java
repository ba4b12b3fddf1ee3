/*
 * Gates analytics events on the global report setting and an initialized flag. Each accepted event
 * gets a sequence number and a random event id, and building and queuing are handed to a
 * background executor. enable() must be called first; until then report logs and drops every
 * event.
 */
package com.bytedance.sdk.openadsdk.mediation.event;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.base.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.util.ThreadHelper;
import com.bytedance.sdk.openadsdk.mediation.event.upload.EventUploader;
import com.bytedance.sdk.openadsdk.mediation.manager.event.EventData;
import com.bytedance.sdk.openadsdk.mediation.manager.event.EventDataImpl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    private static volatile int logLevel = 1;
    private static volatile boolean debugEnabled = false;

    /**
     * One counter shared by all reports; getAndIncrement gives each accepted event a distinct,
     * rising eventIndex starting at 0.
     */
    private static final AtomicLong eventIndex = new AtomicLong(0);
    private static volatile boolean initialized;
    private static volatile boolean reportEnabled = true;

    /**
     * Any level other than 0 or 1 is stored as 0, so 5 becomes 0 while 1 stays 1.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
        if (level != 1 && logLevel != 0) {
            logLevel = 0;
        }
    }

    /**
     * Sets the one-way flag that report checks; nothing here clears it.
     */
    public static void enable() {
        initialized = true;
    }

    public static void report(Context ctx, final LogEvent event, Map<String, Object> params) {
        if (!MediationSdk.getSettings().isEventReportEnabled()) {
            return;
        }
        if (!initialized) {
            Log.d("PAGMediationSDK", "--==-- event The sdk has not been initialized yet");
            return;
        }
        // A null context falls back to the SDK's global context.
        final Context context = ctx == null ? MediationSdk.getContext() : ctx;
        final JSONObject data = new JSONObject();
        // A JSONException skips the rest of this block, including eventIndex, but the event is
        // still sent with whatever was written.
        try {

            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            data.put("eventIndex", eventIndex.getAndIncrement());
            data.put("if_use_new_loglib", true);
        } catch (JSONException ignored) {
        }
        if (event != null) {
            // The event id is added on the calling thread before the handoff, so it is present
            // when the executor builds the body; a null event gets none.
            event.addParam("event_id", UUID.randomUUID().toString());
        }
        // Building the params and payload and queuing them run on the log-save executor, off the
        // caller's thread.
        ThreadHelper.getLogSaveExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject params = EventPayload.buildParams(context, event, data);
                EventPayload payload = EventPayload.create(context, event, params);
                EventData eventData = new EventDataImpl(payload.eventId, payload);
                eventData.setType((byte) 3);
                eventData.setPriority((byte) 2);
                EventUploader.enqueue(eventData);
            }
        });
    }
}
