// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) { super(context, placementId); }
    public void play(Context context) { playThrough(); }
}
