// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Load and lifecycle shared by the stand-in ads: a placement id fills; none answers "no fill". */
public abstract class BaseAd<L extends AdListener> implements Ad {
    protected final String placementId;
    protected L listener;
    protected boolean loaded;
    private boolean destroyed;

    BaseAd(String placementId) { this.placementId = placementId; }

    public LoadConfig.Builder<L> buildLoadAdConfig() { return new LoadConfig.Builder<>(); }

    public void loadAd(LoadConfig<L> config) {
        listener = config.listener;
        post(() -> {
            if (listener == null || destroyed) return;
            if (placementId == null || placementId.isEmpty()) { listener.onError(this, AdError.NO_FILL); return; }
            loaded = true;
            onLoaded();
            listener.onAdLoaded(this);
        });
    }

    void onLoaded() {}

    public void loadAd() { loadAd(new LoadConfig<>(listener, null)); }

    public boolean isAdLoaded() { return loaded; }
    @Override public String getPlacementId() { return placementId; }
    @Override public boolean isAdInvalidated() { return destroyed; }
    @Override public void destroy() { destroyed = true; loaded = false; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
