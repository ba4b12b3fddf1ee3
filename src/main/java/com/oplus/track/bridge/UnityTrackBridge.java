/*
 * Logs each ad exposure revenue report at debug level and forwards it unchanged to TrackUtils,
 * through one shared instance created by instance().
 */
package com.oplus.track.bridge;

import android.util.Log;

import com.oplus.track.TrackUtils;

public class UnityTrackBridge {
    private static final String TAG = "UnityTrackBridge";
    private static UnityTrackBridge instance;

    public static UnityTrackBridge instance() {
        // Built on the first call only, so every later call returns the same object.
        if (instance == null) {
            instance = new UnityTrackBridge();
        }
        return instance;
    }

    public void trackAdExposeRevenue(String pkgName, String gaid, int revenue, String currency) {
        Log.d(TAG, "trackAdExposeRevenue called with pkgName: " + pkgName + ", gaid: " + gaid + ", revenue: " + revenue + ", currency: " + currency);
        TrackUtils.trackAdExposeRevenue(pkgName, gaid, revenue, currency);
    }
}
