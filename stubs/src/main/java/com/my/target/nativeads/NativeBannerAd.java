// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.nativeads;

import android.view.View;

import java.util.List;

public class NativeBannerAd {
    public void registerView(View view, List<View> clickableViews) {}
    public void unregisterView() {}
}
