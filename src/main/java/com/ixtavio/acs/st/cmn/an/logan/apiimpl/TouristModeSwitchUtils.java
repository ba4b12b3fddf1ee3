/*
 * Holds a process-wide tourist-mode switch in one static field; it reads false until
 * setTouristModeSwitch is first called, and both accessors lock on the class.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl;

import android.content.Context;

public class TouristModeSwitchUtils {
    private static final String TAG = "TouristModeSwitchUtils";
    // 游客模式的开关缓存
    private static volatile boolean sTouristModeSwitch;

    public synchronized static void setTouristModeSwitch(Context context, boolean touristModeSwitch) {
        sTouristModeSwitch = touristModeSwitch;
    }

    public synchronized static boolean getTouristModeSwitch(Context context) {
        return sTouristModeSwitch;
    }
}
