// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** An ad of one placement: load fills it (a placement id is needed), play runs it through once. */
public abstract class BaseAd {
    protected final Context context;
    protected final String placementId;
    private BaseAdListener adListener;
    private String creativeId;
    private String eventId;
    private boolean playable;

    protected BaseAd(Context context, String placementId) { this.context = context; this.placementId = placementId; }

    public BaseAdListener getAdListener() { return adListener; }
    public void setAdListener(BaseAdListener listener) { adListener = listener; }
    public String getCreativeId() { return creativeId; }
    public String getEventId() { return eventId; }
    public String getPlacementId() { return placementId; }
    public Boolean canPlayAd() { return playable; }

    public void load() { load(null); }

    public void load(String adMarkup) {
        post(() -> {
            if (adListener == null) return;
            if (!VungleAds.isInitialized() || placementId == null || placementId.isEmpty()) {
                adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No ad for placement " + placementId));
                return;
            }
            creativeId = placementId + "-" + Integer.toHexString(System.identityHashCode(this));
            eventId = UUID.randomUUID().toString();
            playable = true;
            adListener.onAdLoaded(this);
        });
    }

    /** Start, impression, (reward), end: the user watches the ad and closes it. */
    protected void playThrough() {
        if (adListener == null) return;
        if (!playable) { adListener.onAdFailedToPlay(this, new VungleError(VungleError.AD_CONSUMED, "Ad already played")); return; }
        playable = false;
        adListener.onAdStart(this);
        adListener.onAdImpression(this);
        if (adListener instanceof RewardedAdListener) ((RewardedAdListener) adListener).onAdRewarded(this);
        adListener.onAdEnd(this);
    }

    /** The user taps the ad. */
    public void click() {
        if (adListener == null) return;
        adListener.onAdClicked(this);
        adListener.onAdLeftApplication(this);
    }

    protected static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
