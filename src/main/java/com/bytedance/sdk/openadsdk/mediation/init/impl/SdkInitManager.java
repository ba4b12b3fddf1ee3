/*
 * Provides one lazily created, process-wide object that splits its work between two collaborators.
 * SdkApi calls, including the config listener callbacks, go to either the modern or the legacy
 * implementation, chosen once at construction from the use_new_sdk_init switch. InitTimingTracker
 * calls go to a dedicated timing recorder whatever that switch says. The record methods combine
 * both sides: they check init status on the recorder and copy a duration into a map the caller
 * supplies.
 */
package com.bytedance.sdk.openadsdk.mediation.init.impl;

import com.bytedance.sdk.openadsdk.mediation.init.api.InitTimingRecorder;
import com.bytedance.sdk.openadsdk.mediation.init.api.InitTimingTracker;
import com.bytedance.sdk.openadsdk.mediation.init.legacy.LegacyInitApi;
import com.bytedance.sdk.openadsdk.mediation.init.modern.ModernInitApi;
import com.bytedance.sdk.openadsdk.mediation.loader.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.network.NetworkConfig;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.settings.model.AdnInfo;
import com.bytedance.sdk.openadsdk.mediation.settings.model.AdnSettings;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.util.StageNames;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkInitManager implements InitTimingTracker, SdkApi {

        /**
         * volatile ensures that a thread seeing a non-null value in the unlocked check of
         * getInstance also sees a fully constructed object.
         */
        private static volatile SdkInitManager instance;
        /**
         * Read only in the constructor, so the chosen implementation stays fixed for the life of
         * the singleton even if the stored switch changes later.
         */
        private final int useNewSdkInit;
        /**
         * Always an InitTimingRecorder, and it receives every timing call even when the modern
         * implementation is selected.
         */
        private InitTimingTracker legacyDelegate;
        private SdkApi delegate;

        /**
         * Uses double-checked locking: the first caller builds the instance under the class lock,
         * and later callers return it without taking the lock.
         */
        public static SdkInitManager getInstance() {
                if (instance == null) {
                        synchronized (SdkInitManager.class) {
                                if (instance == null) {
                                        instance = new SdkInitManager();
                                }
                        }
                }
                return instance;
        }

        private SdkInitManager() {

                // A missing switch reads as 0, which selects the legacy implementation.
                useNewSdkInit = SettingsManager.getSwitchStorage().getInt("use_new_sdk_init", 0);
                legacyDelegate = new InitTimingRecorder();
                // The "use_new_sdk_init" switch decides which implementation handles all delegated calls
                delegate = isNewSdkEnabled() ? ModernInitApi.getInstance() : LegacyInitApi.getInstance();
        }
        /**
         * Any non-zero value counts as enabled, for example 1 or -1.
         */
        public boolean isNewSdkEnabled() {
                return useNewSdkInit != 0;
        }

/**
 * The forwarding methods pass their arguments through unchecked, so the selected implementation
 * decides how null is handled.
 */
@Override
        public void applyConfig(JSONObject cachedConfig) {
                delegate.applyConfig(cachedConfig);
        }

@Override
        public void updateConfig(JSONObject config) {
                delegate.updateConfig(config);
        }



@Override
        public PriceConfig getPriceConfig(String placementId) {
                return delegate.getPriceConfig(placementId);
        }

@Override
        public void reload() {
                delegate.reload();
        }

@Override
        public HookTarget getRitConfig(String s) {
                return delegate.getRitConfig(s);
        }

@Override
        public boolean isReady() {
                return delegate.isReady();
        }

@Override
        public List<HookTarget> getRitConfigs() {
                return delegate.getRitConfigs();
        }

        /**
         * Looks the name up through getRitConfig. A missing entry yields false instead of an
         * exception, and a present but disabled entry also yields false.
         */
        public boolean isSdkAvailable(String sdkName) {
                HookTarget target = getRitConfig(sdkName);
                return target != null && target.isEnabled();
        }

@Override
        public void updateAdnList(JSONArray adnArray) {
                delegate.updateAdnList(adnArray);
        }

@Override
        public AdnInfo getAdnInfo(String adnId) {
                return delegate.getAdnInfo(adnId);
        }

@Override
        public boolean isAllAdnReady() {
                return delegate.isAllAdnReady();
        }

@Override
        public void loadAd(AdWrapper adWrapper, MediationAd adLoader) {
                delegate.loadAd(adWrapper, adLoader);
        }

/**
 * Unlike the other forwarding methods, this one drops a null settings object so it never reaches
 * the delegate.
 */
@Override
        public void updateSettings(JSONObject serverSettings) {
                if (serverSettings != null) {
                        delegate.updateSettings(serverSettings);
                }
        }

@Override
        public long getTimestamp() {
                return delegate.getTimestamp();
        }



        @Override
        public void markInitStart() {
                legacyDelegate.markInitStart();
        }

        @Override
        public void markSplashFillEnd() {
                legacyDelegate.markSplashFillEnd();
        }

        @Override
        public long getCallInitMethodDuration() {
                return legacyDelegate.getCallInitMethodDuration();
        }

        @Override
        public long getInitSplashRequestDuration() {
                return legacyDelegate.getInitSplashRequestDuration();
        }

        @Override
        public long getInitSplashFillDuration() {
                return legacyDelegate.getInitSplashFillDuration();
        }

        @Override
        public void markSplashStage(String stage) {
                legacyDelegate.markSplashStage(stage);
        }

        @Override
        public boolean isInitialized() {
                return legacyDelegate.isInitialized();
        }

        @Override
        public boolean isInitFailed() {
                return legacyDelegate.isInitFailed();
        }

        /**
         * The constructor is private and getInstance is the only creator, so initManager is this
         * same object. The duration is added under init_splash_request_duration only once init has
         * succeeded or failed. While init is pending the map is left unchanged. extraValues must
         * be non-null and writable whenever either condition holds.
         */
        public void recordSplashRequestDuration(Map<String, Object> extraValues) {
                SdkInitManager initManager = SdkInitManager.getInstance();
                if (initManager.isInitialized()) {
                        extraValues.put("init_splash_request_duration", initManager.getInitSplashRequestDuration());
                } else if (initManager.isInitFailed()) {
                        extraValues.put("init_splash_request_duration", initManager.getInitSplashRequestDuration());
                }
        }

        /**
         * On success, a SPLASH stage mark is made before the fill duration is read, and every such
         * call makes another mark. On failure, the duration is copied with no mark.
         */
        public void recordSplashFillDuration(Map<String, Object> extraValues) {
                SdkInitManager initManager = SdkInitManager.getInstance();
                if (initManager.isInitialized()) {
                        initManager.markSplashStage(StageNames.SPLASH);
                        extraValues.put("init_splash_fill_duration", initManager.getInitSplashFillDuration());
                } else if (initManager.isInitFailed()) {
                        extraValues.put("init_splash_fill_duration", initManager.getInitSplashFillDuration());
                }
        }

        /**
         * Follows the same pattern for call_init_method_duration. Because the stage mark happens
         * only on success, calling both this method and recordSplashFillDuration after a
         * successful init marks SPLASH twice.
         */
        public void recordInitMethodDuration(Map<String, Object> extraValues) {
                SdkInitManager initManager = SdkInitManager.getInstance();
                if (initManager.isInitialized()) {
                        initManager.markSplashStage(StageNames.SPLASH);
                        extraValues.put("call_init_method_duration", initManager.getCallInitMethodDuration());
                } else if (initManager.isInitFailed()) {
                        extraValues.put("call_init_method_duration", initManager.getCallInitMethodDuration());
                }
        }



/**
 * These accessors keep no cache, so each call reaches the selected implementation again and
 * returns its value as is.
 */
@Override public String      getChannel() { return delegate.getChannel(); }
@Override public String      getPrivacyUrl() { return delegate.getPrivacyUrl(); }
@Override public String      getAppIcon() { return delegate.getAppIcon(); }

@Override public boolean         isDebugMode() { return delegate.isDebugMode(); }
@Override public String          getDeviceId() { return delegate.getDeviceId(); }
@Override public boolean         isInitReady() { return delegate.isInitReady(); }

@Override public String      getAppId() { return delegate.getAppId(); }
@Override public String      getAppName() { return delegate.getAppName(); }

/**
 * setUserData is the only method in this block that changes state, and it also forwards without
 * checks.
 */
@Override public void        setUserData(String userData) { delegate.setUserData(userData); }

@Override public Map<String, Boolean> getPermissionStates() { return delegate.getPermissionStates(); }

@Override public boolean         isPersonalizedAds() { return delegate.isPersonalizedAds(); }
@Override public Map<String, String>       getExtraInfo() { return delegate.getExtraInfo(); }
@Override public Map<String, List<String>> getTrackingConfigs() { return delegate.getTrackingConfigs(); }
@Override public int             getBannerCount() { return delegate.getBannerCount(); }
@Override public String          getSdkVersion() { return delegate.getSdkVersion(); }
@Override public String          getProcessName() { return delegate.getProcessName(); }

@Override public String      getUserId() { return delegate.getUserId(); }

@Override public Map<String, AdnSettings> getAdnInfos() { return delegate.getAdnInfos(); }

@Override public boolean         isAdsEnabled() { return delegate.isAdsEnabled(); }
@Override public boolean         isDoNotSell() { return delegate.isDoNotSell(); }
@Override public String          getRegion() { return delegate.getRegion(); }
@Override public String          getGdprConsent() { return delegate.getGdprConsent(); }
@Override public boolean         isLimitedAds() { return delegate.isLimitedAds(); }
@Override public HashSet<String> getPackageNames() { return delegate.getPackageNames(); }
@Override public int             getCacheCount() { return delegate.getCacheCount(); }
@Override public int             getTimeoutSeconds() { return delegate.getTimeoutSeconds(); }
@Override public NetworkConfig   getNetworkInfo() { return delegate.getNetworkInfo(); }

    /**
     * Any Throwable from the delegate propagates to the caller unchanged.
     */
    @Override
    public void onConfigFetched(boolean isSuccess) throws Throwable {
        delegate.onConfigFetched(isSuccess);
    }

    @Override
    public void onConfigUpdated(JSONObject config, boolean isSuccess) throws Throwable {
        delegate.onConfigUpdated(config, isSuccess);
    }

    @Override
    public void onConfigLoaded(JSONObject config) {
        delegate.onConfigLoaded(config);
    }
}
