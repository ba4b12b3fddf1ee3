/*
 * Combines the config listener, the Adn and Rit config sources, the config provider and the
 * settings sink with getters for app, user, consent, Adn settings, counts, timeouts and network
 * details, plus one setter for user data. SdkInitManager implements it and forwards each call to
 * the implementation chosen by its init switch.
 */
package com.bytedance.sdk.openadsdk.mediation.init.impl;

import com.bytedance.sdk.openadsdk.mediation.init.AdnConfigSource;
import com.bytedance.sdk.openadsdk.mediation.init.ConfigProvider;
import com.bytedance.sdk.openadsdk.mediation.init.RitConfigSource;
import com.bytedance.sdk.openadsdk.mediation.init.SettingsSink;
import com.bytedance.sdk.openadsdk.mediation.network.NetworkConfig;
import com.bytedance.sdk.openadsdk.mediation.config.ConfigListener;
import com.bytedance.sdk.openadsdk.mediation.settings.model.AdnSettings;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public interface SdkApi extends ConfigListener, AdnConfigSource, RitConfigSource, ConfigProvider, SettingsSink {


    boolean isAdsEnabled();


    int getBannerCount();


    int getCacheCount();


    String getAppId();

    String getGdprConsent();


    String getUserId();

    Map<String, String> getExtraInfo();


    boolean isDebugMode();


    /**
     * The return type is the concrete HashSet, so every implementation must return that class or a
     * subclass.
     */
    HashSet<String> getPackageNames();


    String getPrivacyUrl();


    String getAppName();


    Map<String, AdnSettings> getAdnInfos();


    boolean isPersonalizedAds();


    boolean isLimitedAds();


    Map<String, Boolean> getPermissionStates();


    int getTimeoutSeconds();


    void setUserData(String userData);

    String getDeviceId();

    boolean isInitReady();


     String getSdkVersion();

    boolean isDoNotSell();

    String getProcessName();

    String getRegion();

    String getChannel();

    String getAppIcon();

    NetworkConfig getNetworkInfo();

    Map<String, List<String>> getTrackingConfigs();

}
