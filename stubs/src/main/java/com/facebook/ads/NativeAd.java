// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad: its texts come from the placement; registered views log the impression and click. */
public class NativeAd extends BaseAd<NativeAdListener> {
    public enum AdCreativeType { IMAGE, VIDEO, CAROUSEL, UNKNOWN }

    private List<View> clickViews;
    private boolean impressed;

    public NativeAd(Context context, String placementId) { super(placementId); }

    @Override void onLoaded() { listener.onMediaDownloaded(this); }

    public String getId() { return placementId + "_" + Integer.toHexString(System.identityHashCode(this)); }
    /**
     * Fixed texts here; the real SDK returns the loaded ad's own texts.
     */
    public String getAdCallToAction() { return "Learn More"; }
    public String getAdvertiserName() { return "Advertiser"; }
    public String getAdTranslation() { return "Ad"; }
    public String getAdBodyText() { return "Ad of " + placementId; }
    public String getAdHeadline() { return "Ad " + placementId; }
    public Image getAdIcon() { return new Image(); }
    public AdCreativeType getAdCreativeType() { return AdCreativeType.IMAGE; }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        clickViews = clickableViews;
        if (clickableViews != null) {
            for (View v : clickableViews) v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(this); });
        }
        if (!impressed && listener != null && loaded) { impressed = true; listener.onLoggingImpression(this); }
    }

    public void unregisterView() {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(null);
        clickViews = null;
    }

    public static class Image {
        /**
         * Always null here, unlike the real SDK, which gives the image's URL.
         */
        public String getUrl() { return null; }
    }
}
