/*
 * Wraps the ConfigRepository singleton: most getters delegate to it directly, and the static
 * helpers open per-app settings stores. As a ConfigListener it passes loaded JSON to the
 * repository and follows each update or fetch with either initSdk or the settings-ready signal.
 * initSdk waits for AdnCountProvider to finish. Then, only if a usable remote config exists, it
 * marks the SDK initialized, reports timing once and releases the queued InitReadyCallbacks. A
 * second queue of MediationInitCallbacks waits instead for settingsReady, which only an internal
 * fetch sets.
 */
package com.bytedance.sdk.openadsdk.mediation.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.extension.custom.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.startup.AdnCountProvider;
import com.bytedance.sdk.openadsdk.mediation.startup.InitEndReporter;
import com.bytedance.sdk.openadsdk.mediation.startup.InitTimer;
import com.bytedance.sdk.openadsdk.mediation.common.log.MediationLog;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.data.repository.ConfigRepository;
import com.bytedance.sdk.openadsdk.mediation.storage.SettingsStore;
import com.bytedance.sdk.openadsdk.mediation.init2.InitCallback;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdnConfigItem;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdnInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.Placement;
import com.bytedance.sdk.openadsdk.mediation.core.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.stats.InitStatReporter;
import com.bytedance.sdk.openadsdk.mediation.api.listener.InitReadyCallback;
import com.bytedance.sdk.openadsdk.mediation.api.listener.ListUpdateListener;
import com.bytedance.sdk.openadsdk.mediation.api.listener.MediationInitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SettingsManager implements ConfigListener {

    /**
     * Callbacks waiting for isConfigReady. Although the list type is concurrent, access is also
     * synchronized on it so the contains-then-add check and the notify-then-clear pass each run as
     * one step.
     */
    private List<InitReadyCallback> pendingInitCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Becomes true on the first completed initSdk that had a usable config, and is never reset
     * here.
     */
    private final AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    public boolean isInitialized() {
        return sdkInitialized.get();
    }

    /**
     * Each store key ends with the app id from MediationSdk2, so settings are kept separately per
     * app; that instance must already know its app id.
     */
    public static String getSettingsKey() {
        return "pagm_sdk_settings_" + MediationSdk2.getInstance().getAppId();
    }

    /**
     * Opens the store anew on every call with the context from MediationSdk.
     */
    public static SettingsStore getSettingsStorage() {
        return SettingsStore.open(getSettingsKey(), MediationSdk.getContext());
    }

    public static String getSplashSettingsKey() {
        return "pagm_sdk_splash_settings_" + MediationSdk2.getInstance().getAppId();
    }

    public static String getAdnInitSettingsKey() {
        return "pagm_sdk_adn_init_settings_" + MediationSdk2.getInstance().getAppId();
    }

    public static String getAdnConfigSettingsKey() {
        return "pagm_sdk_adn_config_settings_" + MediationSdk2.getInstance().getAppId();
    }

    public static String getRitSettingsKey() {
        return "pagm_sdk_rit_settings_" + MediationSdk2.getInstance().getAppId();
    }

    public static String getSwitchSettingsKey() {
        return "pagm_sdk_switch_settings_" + MediationSdk2.getInstance().getAppId();
    }

    public static SettingsStore getSwitchStorage() {
        return SettingsStore.open(getSwitchSettingsKey(), MediationSdk.getContext());
    }

    private static String getNewSettingsKey() {
        return "pagm_sdk_new_settings_" + MediationSdk2.getInstance().getAppId();
    }

    private static String getUserValueKey() {
        return "pagm_user_value_" + MediationSdk2.getInstance().getAppId();
    }

    public static SettingsStore getNewSettingsStorage() {
        return SettingsStore.open(getNewSettingsKey(), MediationSdk.getContext());
    }

    public static SettingsStore getSplashSettingsStorage() {
        return SettingsStore.open(getSplashSettingsKey(), MediationSdk.getContext());
    }

    public static SettingsStore getAdnInitStorage() {
        return SettingsStore.open(getAdnInitSettingsKey(), MediationSdk.getContext());
    }

    public static SettingsStore getAdnConfigStorage() {
        return SettingsStore.open(getAdnConfigSettingsKey(), MediationSdk.getContext());
    }

    public static SettingsStore getRitStorage() {
        return SettingsStore.open(getRitSettingsKey(), MediationSdk.getContext());
    }

    public static SettingsStore getUserValueStorage() {
        return SettingsStore.open(getUserValueKey(), MediationSdk.getContext());
    }

    /**
     * Unlike the other stores, this name carries no app id, so it is shared by all app ids.
     */
    public static SettingsStore getAdDisableStorage() {
        return SettingsStore.open("pagm_ad_disable", MediationSdk.getContext());
    }

    /** SDK 初始化开始时间，在 {@link #initSdk} 首次调用时记录 */
    private long initStartTime;
    /** 配置已就绪（fetch 完成）标志 */
    private AtomicBoolean settingsReady;
    /** 等待配置就绪的回调列表 */
    private List<MediationInitCallback> pendingReadyListeners;
    /** 保证 initStartTime 只记录一次 */
    private final AtomicBoolean initStarted;

    /**
     * pendingReadyListeners starts as null and is only created when a listener must actually wait.
     */
    public SettingsManager() {
        settingsReady = new AtomicBoolean(false);
        pendingReadyListeners = null;
        initStarted = new AtomicBoolean(false);
    }

    public RitConfig getRitConfig(String ritId) {
        return ConfigRepository.getInstance().getRit(ritId);
    }

    /**
     * Falls back to 3000 when the repository has no config for this rit id.
     */
    public long getTimeout(String ritId) {
        RitConfig ritConfig = getRitConfig(ritId);
        return ritConfig != null ? ritConfig.getTimeout() : 3000L;
    }

    public AdnInfo getAdnInfo(String adnName) {
        return ConfigRepository.getInstance().getAdn(adnName);
    }

    /**
     * Performs the same repository lookup as getAdnInfo.
     */
    public AdnInfo getAdnInfoForKey(String key) {
        return ConfigRepository.getInstance().getAdn(key);
    }

    public boolean isAdnBlocked(String adnName) {
        return ConfigRepository.getInstance().isBlocked(adnName);
    }

    /**
     * Empty ids fail and local config accepts anything. An id with no remote rit config also
     * passes, so only a known rit with a different type is rejected, e.g. type 3 asked for a rit
     * stored as type 5.
     */
    public boolean isRitTypeMatch(String ritId, int adType) {
        if (TextUtils.isEmpty(ritId)) {
            return false;
        }

        if (ConfigRepository.getInstance().isLocal()) {
            return true;
        }

        RitConfig ritConfig = ConfigRepository.getInstance().getRit(ritId);
        return ritConfig == null || ritConfig.getType() == adType;
    }

    /**
     * A null config is ignored with no init. Otherwise the repository update is attempted, and
     * initSdk(false) runs whether or not it threw, so a failed update still lets init proceed on
     * whatever config is present.
     */
    @JProtect
    @Override
    public void onConfigUpdated(JSONObject newConfig, boolean fromInternalFetch) {
        if (newConfig == null) {
            return;
        }
        try {
            ConfigRepository.getInstance().updateConfig(newConfig, fromInternalFetch);
        } catch (Throwable e) {
            initSdk(false);
            return;
        }
        initSdk(false);
    }

    /**
     * isFromCold is only passed on to the init-end report as 1 or 0; the fetch path passes true
     * and the update path false.
     */
    public void initSdk(boolean isFromCold) {
        // Only the first call records the start time, so later calls measure from that same
        // moment.
        if (initStarted.compareAndSet(false, true)) {
            initStartTime = SystemClock.elapsedRealtime();
        }
        final boolean finalIsFromCold = isFromCold;
        // Evaluated now, before ADN init starts, so a config that arrives during init does not
        // count for this call; a later update or fetch must call initSdk again.
        final boolean configReady = canInit();

        // All follow-up work happens in this completion callback, after AdnCountProvider has set
        // up its count.
        new AdnCountProvider()
                .init(MediationSdk.getContext(), new InitCallback() {
                    @Override
                    public void onInitFinished() {
                        MediationLog.log("PAGMediationSDK_SDK_Init", "MSDK init finish.........hasConfig:" + configReady);
                        // With local or empty config, nothing happens on completion: no flag, no
                        // report, no callbacks.
                        if (configReady) {
                            if (sdkInitialized.get()) {
                                // already reported
                            } else {

                                // The flag is set before reporting, so later completions skip the
                                // timing report but still register an updater and flush callbacks.
                                sdkInitialized.set(true);
                                int initAdnCount = AdnCountProvider.getCount();
                                // With InitTimer start 1000, end 1200, initStartTime 1500 and now
                                // 2000: total 1000, request 200, config 300, sdk 500.
                                long initDuration = SystemClock.elapsedRealtime() - InitTimer.getStartTime();
                                long initRequestDuration = InitTimer.getEndTime() - InitTimer.getStartTime();
                                long initConfigDuration = initStartTime - InitTimer.getEndTime();
                                long initSdkDuration = SystemClock.elapsedRealtime() - initStartTime;
                                // The reporter depends on isAltReportOn: InitEndReporter when it
                                // is off, otherwise InitStatReporter with an extra -1L argument.
                                if (!InitEndReporter.isAltReportOn()) {
                                    MediationLog.logDebug("PAGMediationSDK", "------ == ---- Report sdk_init_end");
                                    InitEndReporter.reportInitEnd(initDuration, initAdnCount, finalIsFromCold ? 1 : 0,
                                            initRequestDuration, initConfigDuration, initSdkDuration);
                                } else {
                                    MediationLog.logDebug("PAGMediationSDK", "------------ normal report to sdk_init_end");
                                    InitStatReporter.reportInitEnd(initDuration, initAdnCount, finalIsFromCold ? 1 : 0, -1L,
                                            initRequestDuration, initConfigDuration, initSdkDuration);
                                }
                                MediationLog.logDebug("PAGMediationSDK", "sdk init end, duration: " + initDuration
                                        + ", initAdnCount: " + initAdnCount + ", isFromLocalConfig: " + finalIsFromCold);

                            }

                            // A new updater is created and registered on each completion that had
                            // a usable config; its listener only logs.
                            ConfigUpdater.create(MediationSdk.getUpdateSource()).register(new ListUpdateListener() {
                                @Override
                                public void onListUpdated(List<String> list) {
                                    MediationLog.logDebug("PAGMediationSDK_SDK_Init", "initialized update pangle configuration");
                                }
                            });
                            // sdkInitialized is already true here, so isConfigReady holds unless
                            // the repository became local in between.
                            notifyInitCallbacks();
                            // Debug mode reloads repository data and the ADN count after each
                            // ready init.
                            if (MediationLog.isDebugEnabled()) {
                                ConfigRepository.getInstance().refresh();
                                AdnCountProvider.refresh();
                            }
                        }
                    }
                });
    }

    @Override
    public void onConfigLoaded(JSONObject jsonObject) {
        ConfigRepository.getInstance().loadConfig(jsonObject);
    }

    /**
     * True only for remote, non-empty config that has a rit entry for this name; local config
     * gives false, the opposite of isRitTypeMatch.
     */
    public boolean isAdnAvailable(String adnName) {
        return !ConfigRepository.getInstance().isConfigEmpty()
                && !ConfigRepository.getInstance().isLocal()
                && ConfigRepository.getInstance().getRit(adnName) != null;
    }

    public String getMediaId() {
        return ConfigRepository.getInstance().getMediaId();
    }

    public String getAppName() {
        return ConfigRepository.getInstance().getAppName();
    }

    public String getAdnName() {
        return ConfigRepository.getInstance().getAdnName();
    }

    public HashSet<String> getBlockedList() {
        return ConfigRepository.getInstance().getBlockedList();
    }

    /**
     * Both the success path and the catch path do the same thing, so a failed fetch is handled
     * like a finished one. An external fetch leads into initSdk(true). An internal fetch only
     * marks settings ready and releases the waiting MediationInitCallbacks.
     */
    @JProtect
    @Override
    public void onConfigFetched(boolean fromInternalFetch) {
        try {
            ConfigRepository.getInstance().fetchConfig(fromInternalFetch);
        } catch (Throwable e) {
            if (!fromInternalFetch) {
                initSdk(true);
            } else {
                // Locked on this, like addReadyListener, so a listener is either added before this
                // flush or sees settingsReady true and is called at once; none is lost between the
                // check and the add.
                synchronized (this) {
                    settingsReady.set(true);
                    if (pendingReadyListeners != null && !pendingReadyListeners.isEmpty()) {
                        for (MediationInitCallback listener : pendingReadyListeners) {
                            listener.onInitFinished();
                        }
                        // The list is dropped after the flush; later listeners never need it
                        // because settingsReady stays true.
                        pendingReadyListeners = null;
                    }
                }
            }
            return;
        }
        if (!fromInternalFetch) {
            initSdk(true);
        } else {
            synchronized (this) {
                settingsReady.set(true);
                if (pendingReadyListeners != null && !pendingReadyListeners.isEmpty()) {
                    for (MediationInitCallback listener : pendingReadyListeners) {
                        listener.onInitFinished();
                    }
                    pendingReadyListeners = null;
                }
            }
        }
    }

    public String getSdkVersion() {
        return ConfigRepository.getInstance().getSdkVersion();
    }

    /**
     * A key from an enabled custom AdConfig takes precedence over the repository value.
     */
    public String getAdnKey() {
        if (AdConfig.getInstance().isEnabled()) {
            return AdConfig.getInstance().getCustomConfig().getKey();
        }
        return ConfigRepository.getInstance().getAdnKeyValue();
    }

    public boolean isDynamicEnabled() {
        return ConfigRepository.getInstance().isDynamicOn();
    }

    public String isLogEnabled() {
        return ConfigRepository.getInstance().getLogConfig();
    }

    public void setUserValue(String value) {
        ConfigRepository.getInstance().setUserValue(value);
    }

    /**
     * True when "active_control" is missing or false. Switch map values must be Boolean or absent,
     * or these casts throw.
     */
    private boolean isActiveControlOff() {
        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("active_control");
        return value == null || !value;
    }

    /**
     * When active_control is on, this and each type-specific check return false whatever their own
     * flag says; otherwise each is off unless its own key is true.
     */
    public boolean isAdEventControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("ad_event_control");
        return value == null || !value;
    }

    public boolean isBannerControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("type_banner_control");
        return value == null || !value;
    }

    public boolean isSplashControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("type_splash_control");
        return value == null || !value;
    }

    public boolean isFeedControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("type_feed_control");
        return value == null || !value;
    }

    public boolean isRewardControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("type_reward_control");
        return value == null || !value;
    }

    public boolean isFullControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("type_full_control");
        return value == null || !value;
    }

    public boolean isNativeControlOff() {
        if (!isActiveControlOff()) return false;

        Boolean value = (Boolean) ConfigRepository.getInstance().getSwitchMap().get("type_native_control");
        return value == null || !value;
    }

    public String getAdnVersion() {
        return ConfigRepository.getInstance().getAdnVersion();
    }

    public String getChannel() {
        return ConfigRepository.getInstance().getChannel();
    }

    public String getAppKey() {
        return ConfigRepository.getInstance().getAppKey();
    }

    /**
     * The local check comes first, so even an empty name returns true under local config.
     * Otherwise the rit needs at least one placement entry.
     */
    public boolean isRitConfigured(String adnName) {
        if (ConfigRepository.getInstance().isLocal()) {
            return true;
        }

        if (TextUtils.isEmpty(adnName)) {
            return false;
        }

        RitConfig ritConfig = ConfigRepository.getInstance().getRit(adnName);

        if (ritConfig == null) {
            return false;
        }
        Map<Integer, List<Placement>> placementMap = ritConfig.getPlacements();

        return placementMap != null && placementMap.size() != 0;
    }

    public boolean isFlagEnabled() {
        return ConfigRepository.getInstance().isFlagEnabled();
    }

    /**
     * Any exception while reading or converting the ADN init count yields false;
     * hasMultipleAdnInit does the same with a threshold above 1.
     */
    public boolean hasAdnInit() {
        try {
            return Integer.valueOf(ConfigRepository.getInstance().getAdnInitCount()) > 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    public boolean hasMultipleAdnInit() {
        try {
            return Integer.valueOf(ConfigRepository.getInstance().getAdnInitCount()) > 1;
        } catch (Exception ignored) {
        }
        return false;
    }

    public long getLastUpdateTime() {
        return ConfigRepository.getInstance().getLastUpdateTime();
    }

    /**
     * Usable config means remote and not empty; initSdk captures this to decide whether completion
     * does anything.
     */
    public boolean canInit() {
        return !(ConfigRepository.getInstance().isLocal()
                || ConfigRepository.getInstance().isConfigEmpty());
    }

    /**
     * Requires a completed initSdk, not just loaded config, so callbacks wait until ADN init has
     * finished.
     */
    public boolean isConfigReady() {
        return !(ConfigRepository.getInstance().isLocal()) && isInitialized();
    }

    /**
     * Null or empty input gives null. Local config returns the same list object unfiltered.
     * Otherwise only names with a rit config are kept.
     */
    public List<String> filterUnconfigured(List<String> adnList) {
        if (adnList != null && adnList.size() > 0) {
            if (ConfigRepository.getInstance().isLocal()) {
                return adnList;
            }
            List<String> verifiedList = new ArrayList<>();
            for (String adnName : adnList) {
                if (ConfigRepository.getInstance().getRit(adnName) != null) {
                    verifiedList.add(adnName);
                }
            }
            // An empty result is returned as null rather than an empty list, so callers must check
            // for null in every non-local case.
            return verifiedList.size() > 0 ? verifiedList : null;
        } else {
            return null;
        }
    }

    /**
     * Null is ignored. If ready, the callback runs at once on the caller's thread; otherwise it is
     * queued once, since a callback already in the list is not added again.
     */
    public void addInitCallback(InitReadyCallback callback) {
        if (callback == null) {
            return;
        }

        if (isConfigReady()) {
            callback.onReady();
            return;
        }
        synchronized (pendingInitCallbacks) {
            if (!pendingInitCallbacks.contains(callback)) {
                pendingInitCallbacks.add(callback);
            }
        }
    }

    /**
     * Runs the callbacks while holding the list lock, so addInitCallback on another thread blocks
     * until the flush and clear finish.
     */
    private void notifyInitCallbacks() {
        if (!isConfigReady()) {
            return;
        }
        synchronized (pendingInitCallbacks) {
            for (InitReadyCallback callback : pendingInitCallbacks) {
                callback.onReady();
            }
            // Clearing means each queued callback fires once; callbacks added later are called
            // directly by addInitCallback.
            pendingInitCallbacks.clear();
        }
    }

    public boolean isReportEnabled() {
        return ConfigRepository.getInstance().isReportEnabled();
    }


    public Map<String, String> getAdnParams() {
        return ConfigRepository.getInstance().getAdnParams();
    }

    public Map<String, List<String>> getAdnPlacements() {
        return ConfigRepository.getInstance().getAdnPlacements();
    }

    public int getAdnCount() {
        return ConfigRepository.getInstance().getAdnCount();
    }

    public Map<String, AdnConfigItem> getAdnConfigMap() {
        return ConfigRepository.getInstance().getAdnConfigMap();
    }

    public boolean isLogOn() {
        return ConfigRepository.getInstance().isLogOn();
    }

    public String getUserValue() {
        return ConfigRepository.getInstance().getUserValue();
    }

    /**
     * An enabled custom AdConfig always disallows init, whatever the repository says.
     */
    public boolean isInitAllowed() {
        if (AdConfig.getInstance().isEnabled()) {
            return false;
        }
        return ConfigRepository.getInstance().isInitAllowed();
    }

    /**
     * Once settingsReady is true, the listener is invoked immediately, inside this object's lock.
     */
    public synchronized void addReadyListener(MediationInitCallback listener) {
        if (settingsReady.get()) {
            listener.onInitFinished();
            return;
        }
        if (pendingReadyListeners == null) {
            // Created lazily and set back to null after each flush in onConfigFetched.
            pendingReadyListeners = Collections.synchronizedList(new ArrayList<>());
        }
        pendingReadyListeners.add(listener);
    }

    public boolean isSettingsReady() {
        return settingsReady.get();
    }

    public boolean isSplashEnabled() {
        return ConfigRepository.getInstance().isSplashAllowed();
    }
}
