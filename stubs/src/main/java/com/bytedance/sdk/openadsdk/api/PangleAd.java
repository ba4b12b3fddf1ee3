// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import java.util.function.Consumer;

public abstract class PangleAd {
    private final PAGRevenueInfo revenueInfo = new PAGRevenueInfo();

    public PAGRevenueInfo getPAGRevenueInfo() { return revenueInfo; }

    /** On the main thread: a slot id fills ({@code loaded}); none answers "no ad". */
    protected static void fill(String slotId, Consumer<PAGErrorModel> failed, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotId == null || slotId.isEmpty()) failed.accept(new PAGErrorModel(20001, "no ad")); else loaded.run();
        });
    }
}
