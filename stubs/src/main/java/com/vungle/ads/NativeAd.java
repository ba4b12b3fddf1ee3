// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

/** A native ad: registering its views shows it (impression) and makes them clickable. */
public class NativeAd extends BaseAd {
    private List<View> clickViews;
    private boolean impressed;

    public NativeAd(Context context, String placementId) { super(context, placementId); }

    /**
     * Fixed texts; the Vungle SDK returns the loaded ad's own assets.
     */
    public String getAdTitle() { return "Ad " + placementId; }
    public String getAdBodyText() { return "Ad of " + placementId; }
    public String getAdCallToActionText() { return "Install"; }
    public String getAdSponsoredText() { return "Sponsored"; }
    public String getAppIcon() { return ""; }

    /**
     * Ignores mediaView and iconView, which the Vungle SDK fills.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        clickViews = clickableViews;
        if (clickableViews != null) for (View v : clickableViews) v.setOnClickListener(x -> click());
        if (!impressed && getAdListener() != null && canPlayAd()) {
            impressed = true;
            getAdListener().onAdStart(this);
            getAdListener().onAdImpression(this);
        }
    }

    public void unregisterView() {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(null);
        clickViews = null;
    }
}
