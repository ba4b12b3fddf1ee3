package com.bytedance.sdk.openadsdk.mediation.loader;

import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.error.AdError;

public class AdapterInfo {
    public static int TYPE_NONE = 0;
    public static int TYPE_BIDDING = 1;
    public static int TYPE_WATERFALL = 2;
    public static int TYPE_CUSTOM = 3;
    public static int TYPE_PUBLISHER = 4;
    public static int TYPE_LOCAL = 5;

    private String sdkVersion = "0.0.0.0";
    private String adapterVersion = "0.0.0.0";
    /**
     * Starts at 0. setStatus(int) changes only the status and keeps any earlier error.
     */
    private int status = 0;
    private AdError error;

    public AdapterInfo(String adnName) {
        PAGMAdapter adapter = AdnRegistry.getInstance().getAdapter(adnName);
        if (adapter == null) {
            adapter = AdnRegistry.getInstance().loadAdapter(adnName);
        }

        if (adapter == null) {
            return;
        }

        try {
            sdkVersion = adapter.getSDKVersionInfo();
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "getSDKVersionInfo error", e);
        }

        try {
            adapterVersion = adapter.getAdapterVersion();
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "getAdapterVersion error", e);
        }
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdError getError() {
        return error;
    }

    /**
     * Replaces the status and the error together; passing a null error clears it.
     */
    public void setStatus(int status, AdError error) {
        this.status = status;
        this.error = error;
    }
}
