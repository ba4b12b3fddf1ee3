// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = () -> Collections.singletonMap(
                "com.google.android.gms.ads.MobileAds", new AdapterStatus(AdapterStatus.State.READY, "stand-in", 0));
        post(() -> listener.onInitializationComplete(status));
    }

    public static void setAppMuted(boolean muted) {}

    public static void setRequestConfiguration(RequestConfiguration configuration) { requestConfiguration = configuration; }

    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        post(() -> listener.onAdInspectorClosed(null));
    }

    public interface OnAdInspectorClosedListener { void onAdInspectorClosed(AdInspectorError error); }

    /** Callbacks come on the main thread, as from the network. */
    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** An ad unit id is needed to fill; none gives the "no fill" error. */
    static LoadAdError checkFill(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads") : null;
    }
}
