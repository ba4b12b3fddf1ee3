// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public abstract class PAGAppOpenAd extends PangleAd {
    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadCallback callback) {
        fill(slotId, e -> callback.onError(e), () -> callback.onAdLoaded(new Loaded()));
    }

    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionCallback callback);

    public abstract void show(Activity activity);

    private static class Loaded extends PAGAppOpenAd {
        private PAGAppOpenAdInteractionCallback callback;
        private boolean shown;

        @Override public void setAdInteractionListener(PAGAppOpenAdInteractionCallback c) { callback = c; }

        /** Showed, then dismissed when the user closes it; a second show fails. */
        @Override public void show(Activity activity) {
            if (callback == null) return;
            if (shown) { callback.onAdShowFailed(new PAGErrorModel(20002, "ad already shown")); return; }
            shown = true;
            callback.onAdShowed();
            callback.onAdReturnRevenue(getPAGRevenueInfo().getShowEcpm());
            callback.onAdDismissed();
        }
    }
}
