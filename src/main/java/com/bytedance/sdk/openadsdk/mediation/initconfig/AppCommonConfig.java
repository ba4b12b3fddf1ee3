/*
 * A central settings object that holds the event-reporting parameters and hands ADN, ad-slot,
 * splash and init-stage config work to their singletons. initConfig returns early once
 * initialized. Otherwise it loads, in order, cached init configs, local event settings, ADN
 * configs, splash configs and ad-slot configs, then runs the parent's initialization.
 * applySettings and loadLocalSettings clamp values by the same rules: the first reads server JSON
 * and saves it under "tt_app_common_config", the second rereads that saved copy. Most interface
 * methods simply forward to AdnConfigManager, RitConfigHolder or InitConfigManager.
 */
package com.bytedance.sdk.openadsdk.mediation.initconfig;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.settings.AdnConfigManager;
import com.bytedance.sdk.openadsdk.mediation.settings.legacy.LegacyConfig;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.event.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.init3.MediationServiceBase;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.precache.AdServiceDispatcher;
import com.bytedance.sdk.openadsdk.mediation.core.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.util.MediationLogger;
import com.bytedance.sdk.openadsdk.mediation.loader.MediationAd;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用通用配置管理类，用于管理应用的各类配置，包括基础配置和初始化配置
 */
public class AppCommonConfig extends BaseAppConfig {

    // 使用volatile确保在多线程环境下的可见性
    private static volatile AppCommonConfig sInstance;

    // 事件相关配置
    private int mEventBatchSize = 100; // 事件批量上传大小
    /**
     * 30 * 4 * 1000 = 120000 ms, the same two-minute value that applySettings falls back to.
     */
    private long routineInterval = 30 * 4 * 1000; // 事件例行上报时间间隔
    private int mEventCacheSize = 1; // 事件缓存大小
    private int mEventSendType = 0; // 事件发送类型

    private AppCommonConfig() {
        // storage is inherited from the parent class and must be set here before applySettings or
        // loadLocalSettings use it.
        storage = SettingsManager.getNewSettingsStorage(); // 获取存储实例用于持久化配置
    }

    /**
     * 获取AppCommonConfig的单例实例（双重检查锁定模式）
     *
     * @return AppCommonConfig实例
     */
    public static AppCommonConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppCommonConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppCommonConfig();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void applyConfig(JSONObject globalConfig, boolean preConfig) throws Throwable {
        super.applyConfig(globalConfig, preConfig);

        // Both switches are written before the check, so they are recorded even when the legacy
        // path is skipped; any nonzero use_new_sdk_init value returns early.
        int isNewWay = globalConfig.optInt("use_new_sdk_init", 0);
        boolean isNew = globalConfig.optBoolean("is_new_mediation", false);

        SettingsManager.getSwitchStorage().putInt("use_new_sdk_init", isNewWay);
        SettingsManager.getSwitchStorage().putBoolean("is_new_mediation", isNew);

        if (isNewWay != 0) {
            return;
        }

        LegacyConfig.getInstance().applyConfig(globalConfig, preConfig);
    }

    /**
     * 从本地存储加载各项配置后再执行父类初始化
     */
    @Override
    public void initConfig(boolean preConfig) throws Throwable {
        if (isInitialized()) {
            return;
        }

        // Splash configs load before ad-slot configs. RitConfigHolder.loadConfig then replaces the
        // splash map through setConfigs with the groups it rebuilds.
        InitConfigManager.getInstance().loadCachedConfigs();

        loadLocalSettings();

        AdnConfigManager.getInstance().loadConfig();

        SplashConfigHolder.getInstance().loadConfig();

        RitConfigHolder.getInstance().loadConfig();

        super.initConfig(preConfig);
    }

    @Override
    public void applySettings(JSONObject json) {
        if (json == null) {
            return;
        }

        mEventCacheSize = json.optInt("event_cache_size", 1);
        mEventBatchSize = json.optInt("event_batch_size", 100);

        // Batch sizes outside 1 to 1000 reset to 100: 0 or 1500 become 100, while 500 stays.
        if (mEventBatchSize <= 0 || mEventBatchSize > 1000) {
            mEventBatchSize = 100;
        }

        mEventSendType = json.optInt("event_send_type", 0);
        routineInterval = json.optLong("event_routine_interval", 2 * 60 * 1000L);

        // The interval must lie within 10000 to 300000 ms inclusive. 5000 or 400000 become 120000,
        // 60000 stays, and a missing key also yields 120000.
        if (routineInterval < 10 * 1000 || routineInterval > 300 * 1000) {
            routineInterval = 2 * 60 * 1000;
        }

        // pre_fetch_count is passed on without a range check, defaulting to 20.
        int preFetchNum = json.optInt("pre_fetch_count", 20);

        AdServiceDispatcher.getInstance().setPreFetchCount(preFetchNum);

        EventReporter.setUseNewLogLib(json.optInt("if_use_new_loglib", 1));

        MediationLogger.error("TTSETTING", "save--mEventBatchSize=" + mEventBatchSize + ",mEventSendType=" + mEventSendType + ", routineInterval=" + routineInterval);

        // The whole server JSON is saved rather than the clamped values, so loadLocalSettings
        // applies the same clamps again on the next start.
        storage.putString("tt_app_common_config", json.toString());
    }

    private void loadLocalSettings() throws JSONException {

        String localSetting = storage.getString("tt_app_common_config");

        // An empty saved string keeps the field defaults and only logs them. Malformed JSON throws
        // JSONException out of initConfig before the ADN, splash and ad-slot loads run.
        if (!TextUtils.isEmpty(localSetting)) {
            JSONObject json = new JSONObject(localSetting);
            mEventCacheSize = json.optInt("event_cache_size", 1);
            mEventBatchSize = json.optInt("event_batch_size", 100);

            if (mEventBatchSize <= 0 || mEventBatchSize > 1000) {
                mEventBatchSize = 100;
            }

            mEventSendType = json.optInt("event_send_type", 0);
            routineInterval = json.optLong("event_routine_interval", 2 * 60 * 1000L);

            if (routineInterval < 10 * 1000 || routineInterval > 300 * 1000) {
                routineInterval = 2 * 60 * 1000;
            }

            int preFetchNum = json.optInt("pre_fetch_count", 20);

            AdServiceDispatcher.getInstance().setPreFetchCount(preFetchNum);

            EventReporter.setUseNewLogLib(json.optInt("if_use_new_loglib", 1));
        }

        MediationLogger.error("TTSETTING", "load--mEventBatchSize=" + mEventBatchSize + ",mEventSendType=" + mEventSendType + ", routineInterval=" + routineInterval);
    }

    /**
     * 获取事件配置定时发送间隔
     *
     * @return 返回事件例行上报的时间间隔（毫秒）
     */
    @Override
    public long getRoutineInterval() {
        return routineInterval;
    }

    @Override
    public void storeConfig(JSONObject globalConfig) {
        InitConfigManager.getInstance().saveConfigs(globalConfig);
    }

    @Override
    public void updateAdnConfig(JSONObject config) {
        AdnConfigManager.getInstance().updateAdnConfig(config);
    }

    @Override
    public void updateRits(JSONArray rits) {
        RitConfigHolder.getInstance().updateRits(rits);
    }

    @Override
    public HookTarget getRit(String slotType) {
        return InitConfigManager.getInstance().getConfig(slotType);
    }

    @Override
    public void clearCache() {
        InitConfigManager.getInstance().logAdapterVersions();
    }

    @Override
    public List<HookTarget> getAllRits() {
        return InitConfigManager.getInstance().getAvailableConfigs();
    }

    @Override
    public boolean isReady() {
        return InitConfigManager.getInstance().isEmpty();
    }

    @Override
    public RitConfig getRitConfig(String slotId) {
        return RitConfigHolder.getInstance().getRitConfig(slotId);
    }

    @Override
    public boolean isConfigEmpty() {
        return RitConfigHolder.getInstance().isConfigEmpty();
    }

    @Override
    public void dispatchRequest(AdWrapper adWrapper, MediationAd mediaAdSlot) {
        RitConfigHolder.getInstance().dispatchRequest(adWrapper, mediaAdSlot);
    }

    @Override
    public PriceConfig getAdnConfig(String adn) {
        return AdnConfigManager.getInstance().getAdnConfig(adn);
    }

    @Override
    public String getEtag() {
        // The etag is read from storage once and then cached; a null result is read again on the
        // next call.
        if (etag == null) {
            etag = SettingsManager.getNewSettingsStorage().getString("etag");
        }

        return etag;
    }

    @Override
    public void parseGlobalConfig(JSONObject json) {
        if (json == null)
            return;

        // The parsed result replaces serviceConfig; a null json keeps the previous value.
        serviceConfig = MediationServiceBase.parse(json, SettingsManager.getSettingsStorage());
    }

    @Override
    public void parsePerfConfig(JSONObject json) {
        // json must be non-null here because has is called on it directly. Failures while applying
        // or saving perf_con are swallowed.
        if (json.has("perf_con")) {
            try {
                JSONObject perfCon = json.optJSONObject("perf_con");
                if (perfCon != null) {
                    applyPerfConfig(perfCon, null);
                    SettingsManager.getNewSettingsStorage().putString("perf_con", perfCon.toString());
                }
            } catch (Throwable th) {
            }
        }
    }
}
