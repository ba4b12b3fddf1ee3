// Stand-in for Meta Audience Network SDK (com.facebook.ads): only the members this SDK calls.
package com.facebook.ads;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();
    private static boolean testMode;
    private static boolean debugBuild;

    public static void addTestDevice(String id) { testDevices.add(id); }
    public static void setTestMode(boolean b) { testMode = b; }
    public static boolean isTestMode(Context context) { return testMode; }
    public static void turnOnSDKDebugger(Context context) {}
    public static void setDebugBuild(boolean b) { debugBuild = b; }
}
