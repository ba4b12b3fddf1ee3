// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static boolean initialized;

    public static void enableLogging(boolean b) {}

    public static void initialize(Context context, InitializationListener listener) {
        initialized = true;
        post(listener::onInitializationCompleted);
    }

    public static boolean isInitialized() { return initialized; }

    public static void showDebugPanel(Context context) {}

    /** Callbacks come on the main thread. */
    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** An ad unit id is needed to fill; none answers "no fill". */
    public static AdRequestError checkFill(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? new AdRequestError(AdRequestError.Code.NO_FILL, "Ad request completed successfully, but there are no ads available.") : null;
    }
}
