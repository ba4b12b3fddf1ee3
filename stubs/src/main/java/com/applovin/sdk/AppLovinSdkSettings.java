// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean muted;
    private boolean verboseLogging;

    public AppLovinSdkSettings(Context context) {}
    public void setMuted(boolean b) { muted = b; }
    public boolean isMuted() { return muted; }
    public void setVerboseLogging(boolean b) { verboseLogging = b; }
    public boolean isVerboseLoggingEnabled() { return verboseLogging; }
}
