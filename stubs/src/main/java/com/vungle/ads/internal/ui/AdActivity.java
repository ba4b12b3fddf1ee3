// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads.internal.ui;

public class AdActivity extends android.app.Activity {}
