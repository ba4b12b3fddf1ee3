// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.List;

/** A native ad of one slot: registering its views shows it and makes them click. */
public class NativeAd {
    private final int slotId;
    private NativeAdListener listener;
    private NativeAdMediaListener mediaListener;
    private NativePromoBanner banner;
    private List<View> clickViews;
    private boolean shown;

    public NativeAd(int slotId, Context context) { this.slotId = slotId; }

    public NativeAdListener getListener() { return listener; }
    public void setListener(NativeAdListener l) { listener = l; }
    public void setMediaListener(NativeAdMediaListener l) { mediaListener = l; }
    public NativePromoBanner getBanner() { return banner; }
    /**
     * Both AdChoices members do nothing here, unlike myTarget.
     */
    public void setAdChoicesPlacement(int p) {}
    public void handleAdChoicesClick(Context context) {}

    public void load() {
        MyTargetManager.post(() -> {
            if (listener == null) return;
            IAdLoadingError err = MyTargetManager.checkFill(slotId);
            if (err != null) { listener.onNoAd(err, this); return; }
            banner = new NativePromoBanner(slotId);
            listener.onLoad(banner, this);
            // Both media callbacks fire at once, though no icon or image is loaded.
            if (mediaListener != null) { mediaListener.onIconLoad(this); mediaListener.onImageLoad(this); }
        });
    }

    public void registerView(View view, List<View> clickableViews) {
        clickViews = clickableViews;
        if (clickableViews != null) for (View v : clickableViews) v.setOnClickListener(x -> { if (listener != null) listener.onClick(this); });
        // onShow fires on the first registration after a load, not when the views come on screen
        // as in myTarget.
        if (!shown && banner != null && listener != null) { shown = true; listener.onShow(this); }
    }

    public void unregisterView() {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(null);
        clickViews = null;
    }

    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);
        void onNoAd(IAdLoadingError error, NativeAd ad);
        void onClick(NativeAd ad);
        void onShow(NativeAd ad);
        void onVideoPlay(NativeAd ad);
        void onVideoPause(NativeAd ad);
        void onVideoComplete(NativeAd ad);
    }

    public interface NativeAdMediaListener {
        void onIconLoad(NativeAd ad);
        void onImageLoad(NativeAd ad);
    }
}
