// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;
    public static boolean isInitialized(Context context) { return initialized; }
    public static void initialize(Context context) { initialized = true; }
}
