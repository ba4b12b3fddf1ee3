// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.adview;

public class AppLovinFullscreenActivity extends android.app.Activity {}
