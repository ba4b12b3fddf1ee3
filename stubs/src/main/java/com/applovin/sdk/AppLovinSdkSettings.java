// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {}
    public void setMuted(boolean b) {}
    public void setVerboseLogging(boolean b) {}
}
