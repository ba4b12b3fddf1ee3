// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Holds the binder main view and finds the bound views in it by id. */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        View main = binder.mainView;
        if (main != null && main.getParent() == null) addView(main);
    }

    private <T extends View> T find(int id) {
        View root = binder.mainView != null ? binder.mainView : this;
        return id == 0 ? null : root.findViewById(id);
    }

    public TextView getTitleTextView() { return find(binder.titleId); }
    public TextView getAdvertiserTextView() { return find(binder.advertiserId); }
    public TextView getBodyTextView() { return find(binder.bodyId); }
    View getCallToActionView() { return find(binder.ctaId); }
    public ImageView getIconImageView() { return find(binder.iconId); }
}
