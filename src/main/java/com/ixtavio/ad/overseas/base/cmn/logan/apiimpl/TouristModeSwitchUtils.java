/*
 * Holds one process-wide on/off flag in a volatile static field that synchronized static methods
 * set and read; neither method uses the Context argument it accepts.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import android.content.Context;

public class TouristModeSwitchUtils {

    private static final String TAG = "TouristModeSwitchUtils";

    private static volatile boolean sTouristModeSwitch = false;

    public static synchronized void setTouristModeSwitch(final Context context, final boolean enable) {
        sTouristModeSwitch = enable;
    }

    public static synchronized boolean getTouristModeSwitch(final Context context) {
        return sTouristModeSwitch;
    }
}
