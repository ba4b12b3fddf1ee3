/*
 * Supplies fixed settings to the event log component through EventLogConfig: debug, test, monitor
 * and forced-upload switches are off, the channel is 1, and the tag is a constant. Work runs on
 * the shared adapter executor, payloads pass through CryptoUtils under SdkUtils.getKey(), and
 * network checks go to NetworkUtils.
 */
package com.bytedance.sdk.openadsdk.mediation.manager.event;

import android.content.Context;

import com.bytedance.sdk.component.eventlog.core.api.EventLogCallback;
import com.bytedance.sdk.component.eventlog.core.api.EventLogConfig;
import com.bytedance.sdk.component.eventlog.core.api.EventLogMonitor;
import com.bytedance.sdk.component.eventlog.core.api.model.LogEvent;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.mediation.utils.SdkUtils;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public class DefaultAdapterSettings implements EventLogConfig {

    /**
     * getTag() returns this value unchanged.
     */
    private final String tag = "[PAGM_6579]";


    @Override
    public long getUploadInterval() {
        // Constant with no configuration hook, so the interval can only be changed by editing this
        // value.
        return 40000;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public Executor getCallbackExecutor() {
        // Returns null, so no separate callback executor is supplied.
        return null;
    }

    @Override
    public int getChannel() {
        return 1;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isMonitorEnabled() {
        return false;
    }

    @Override
    public Executor getExecutor() {
        // Uses the adapter-wide executor from AdapterExecutors rather than creating a new one.
        return com.bytedance.sdk.openadsdk.mediation.adapter.thread.AdapterExecutors.getExecutor();
    }

    @Override
    public String encrypt(String dataStr) {
        // Uses the same key as decrypt below, so the two methods have to keep using matching keys.
        return com.bytedance.sdk.component.crypto.CryptoUtils.encrypt(dataStr, SdkUtils.getKey());
    }

    @Override
    public String decrypt(String dataStr) {
        return com.bytedance.sdk.component.crypto.CryptoUtils.decrypt(dataStr, SdkUtils.getKey());
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public EventLogMonitor getMonitor() {
        return null;
    }

    @Override
    public boolean isForceUpload() {
        return false;
    }

    @Override
    public EventLogCallback getCallback() {
        return null;
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        // Connectivity is decided by NetworkUtils for the given context.
        return NetworkUtils.isConnected(context);
    }

    @Override
    public LogEvent createEvent(JSONObject object) {
        // Returns null whatever JSON is passed in.
        return null;
    }
}
