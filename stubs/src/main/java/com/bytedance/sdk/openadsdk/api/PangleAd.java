// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

public abstract class PangleAd {
    private final PAGRevenueInfo revenueInfo = new PAGRevenueInfo();

    public PAGRevenueInfo getPAGRevenueInfo() { return revenueInfo; }

    /** Callbacks come on the main thread. */
    protected static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
