// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    public static void addTestDevice(String id) {}
    public static void setTestMode(boolean b) {}
    public static void turnOnSDKDebugger(Context context) {}
    public static void setDebugBuild(boolean b) {}
}
