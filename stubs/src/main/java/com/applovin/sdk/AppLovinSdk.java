// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();
    private final AppLovinSdkSettings settings;
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk(AppLovinSdkSettings settings) { this.settings = settings; }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return getInstance("", new AppLovinSdkSettings(context), context);
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        String key = sdkKey == null ? "" : sdkKey;
        AppLovinSdk sdk = INSTANCES.get(key);
        if (sdk == null) { sdk = new AppLovinSdk(settings); INSTANCES.put(key, sdk); }
        return sdk;
    }

    public AppLovinSdkSettings getSettings() { return settings; }

    public boolean isInitialized() { return configuration != null; }

    /** Initialises with the SDK key of the configuration; the listener hears of it on the main thread. */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        // Any key succeeds at once, and isInitialized is true before the listener runs; MAX
        // contacts its servers first.
        configuration = new AppLovinSdkConfiguration(config.getSdkKey(), config.getMediationProvider());
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onSdkInitialized(configuration); });
    }

    /**
     * Opens nothing, unlike MAX.
     */
    public void showMediationDebugger() {}

    public interface SdkInitializationListener { void onSdkInitialized(AppLovinSdkConfiguration configuration); }
}
