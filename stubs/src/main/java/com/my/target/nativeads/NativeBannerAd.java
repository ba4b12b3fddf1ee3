// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.nativeads;

import android.view.View;

import java.util.List;

public class NativeBannerAd {
    private List<View> clickViews;

    public void registerView(View view, List<View> clickableViews) { clickViews = clickableViews; }
    public void unregisterView() { clickViews = null; }
}
