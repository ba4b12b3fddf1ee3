/*
 * Mediation settings that send ADN-init, price, rit and splash config requests to their singleton
 * managers and hold the event-reporting parameters read from the common config. load fills every
 * manager from local storage in a fixed order before passing on to the base class, and does
 * nothing once isLoaded reports true. applySettings and the save methods take fresh JSON, apply it
 * in memory and write it to storage. loadCommonConfig replays the stored common config with the
 * same defaults and range checks, so batch size and routine interval always end up inside fixed
 * bounds.
 */
package com.bytedance.sdk.openadsdk.mediation.adconfig;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.core.settings.BaseMediationSettings;
import com.bytedance.sdk.openadsdk.mediation.core.track.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.core.log.Logger;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.common.adn.AdnInitConfig;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.price.PriceConfigManager;
import com.bytedance.sdk.openadsdk.mediation.logging.LogLibSwitch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationConfig extends BaseMediationSettings {

    /*事件批次大小*/
    private int eventBatchSize = 100;

    /*事件缓存大小*/
    private int eventCacheSize = 1;

    /*事件发送方式*/
    private int eventSendType = 0;

    /*事件定时发送间隔*/
    private long routineInterval = 120000L;

    public MediationConfig() {
        // storage comes from the base class and must be set here, because loadCommonConfig and
        // saveCommonConfig read and write the common config through it.
        storage = SettingsManager.getNewSettingsStorage();
    }

    @Override
    public AdnInitConfig getAdnInitConfig(String id) {
        // AdnInitConfigManager loads from storage by itself when its normal map is empty.
        return AdnInitConfigManager.getInstance().getConfig(id);
    }

    @Override
    public Collection<AdnInitConfig> getAdnInitConfigs(boolean isPreload) {
        return AdnInitConfigManager.getInstance().getConfigs(isPreload);
    }

    @Override
    public PriceConfig getPriceConfig(String key) {
        return PriceConfigManager.getInstance().getConfig(key);
    }

    @Override
    public RewardRecord getRitConfig(String ritID) {
        // RitConfigManager asks SplashConfigManager first, then its own map.
        return RitConfigManager.getInstance().getRitConfig(ritID);
    }

    @Override
    public boolean isAdnInitConfigEmpty() {
        // Reports emptiness without loading from storage, unlike getAdnInitConfig.
        return AdnInitConfigManager.getInstance().isEmpty();
    }

    @Override
    public boolean hasPreloadAdnConfig(String adnId) {
        return AdnInitConfigManager.getInstance().hasPreloadConfig(adnId);
    }

    @Override
    public void fetchUserValue(AdInstance instance, AdRequestInfo requestInfo) {
        // The query runs later on the mediation executor, so this returns before any user value is
        // fetched.
        RitConfigManager.getInstance().fetchUserValue(instance, requestInfo);
    }

    @Override
    public void load(boolean isPreload) throws Throwable {
        // Repeated calls return at once while isLoaded reports true.
        if (isLoaded()) {
            return;
        }
        // SplashConfigManager first reads its own stored copy and marks itself loaded.
        // loadRitConfig then re-parses the rit list and replaces the splash map with the groups of
        // ad type 3, so moving these calls changes which splash data is left in place.
        AdnInitConfigManager.getInstance().loadConfigs();
        loadCommonConfig();
        PriceConfigManager.getInstance().loadConfigs();
        SplashConfigManager.getInstance().loadConfigs();
        RitConfigManager.getInstance().loadRitConfig();
        super.load(isPreload);
    }
    @Override
    public void applySettings(JSONObject jsonObject, boolean isReal) throws Throwable{
        // The base class applies the JSON first, then both switches are stored whatever their
        // values.
        super.applySettings(jsonObject, isReal);
        int useNew = jsonObject.optInt("use_new_sdk_init", 0); // 0 老SDKInit，1 新SDKInit，默认 0
        boolean isNewMediation = jsonObject.optBoolean("is_new_mediation", false);
        SettingsManager.getSwitchStorage().putInt("use_new_sdk_init", useNew);
        SettingsManager.getSwitchStorage().putBoolean("is_new_mediation", isNewMediation);
        // The older SdkInitConfig path also runs when use_new_sdk_init is absent, since optInt
        // falls back to 0.
        if (useNew == 0) {
            // 老SDKInit 走老逻辑
            new com.bytedance.sdk.openadsdk.mediation.core.settings.sdkinit.SdkInitConfig().apply(jsonObject, isReal);
        }
    }

    /**
     * 从本地存储加载公共配置
     */
    private void loadCommonConfig() {
        try {
            String commonConfig = storage.getString("tt_app_common_config");
            if (!TextUtils.isEmpty(commonConfig)) {
                // An invalid stored string throws here, before any field is set, so all settings
                // keep their previous values; an empty one skips parsing altogether.
                JSONObject configJson = new JSONObject(commonConfig);

                // 应用批次大小
                eventBatchSize = configJson.optInt("event_batch_size", 100);
                // For example 0 or 1500 becomes 100, while 500 is kept.
                if (eventBatchSize <= 0 || eventBatchSize > 1000) {
                    eventBatchSize = 100;
                }

                // 应用发送方式
                eventSendType = configJson.optInt("event_send_type", 0);

                // 应用定时发送间隔
                routineInterval = configJson.optLong("event_routine_interval", 120000L);
                // The accepted range is 10000 to 300000 inclusive; 5000 becomes 120000.
                if (routineInterval < 10000L || routineInterval > 300000L) {
                    routineInterval = 120000L;
                }

                // 应用预拉取配置
                int preFetchCount = configJson.optInt("pre_fetch_count", 20);
                AdDismissTracker.getInstance().setPreFetchCount(preFetchCount);

                // 交替发送
                alternatelySendEnable = configJson.optBoolean("alternately_send_enable", false);
                // With the flag off, the previous list is left as is. With it on but the array
                // missing or empty, the old list is also kept; otherwise the list is replaced by
                // the non-empty names, in order.
                if (alternatelySendEnable) {
                    List<String> alternatelyList = new ArrayList<>();
                    JSONArray jsonArray = configJson.optJSONArray("alternately_send_list");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String sendName = jsonArray.optString(i);
                            if (!TextUtils.isEmpty(sendName)) {
                                alternatelyList.add(sendName);
                            }
                        }
                        alternatelySendList = alternatelyList;
                    }
                }
            }
            Logger.debug("TTSETTING", "load--mEventBatchSize=" + eventBatchSize + ",mEventSendType=" + eventSendType + ", routineInterval=" + routineInterval);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 保存公共配置到本地存储
     */
    @Override
    public void saveCommonConfig(JSONObject jsonObject) {
        if(jsonObject!=null){
            // eventCacheSize is set only here; loadCommonConfig leaves it at its current value.
            eventCacheSize = jsonObject.optInt("event_cache_size", 1);
            eventBatchSize = jsonObject.optInt("event_batch_size", 100);
            if (eventBatchSize <= 0 || eventBatchSize > 1000) {
                eventBatchSize = 100;
            }
            eventSendType = jsonObject.optInt("event_send_type", 0);
            routineInterval = jsonObject.optLong("event_routine_interval", 120000L);
            if (routineInterval < 10000L || routineInterval > 300000L) {
                routineInterval = 120000L;
            }
            int preFetchCount = jsonObject.optInt("pre_fetch_count", 20);
            AdDismissTracker.getInstance().setPreFetchCount(preFetchCount);
            // The log-lib switch is applied only on save, and loadCommonConfig does not replay it.
            LogLibSwitch.setUseNewLogLib(jsonObject.optInt("if_use_new_loglib", 1));
            Logger.debug("TTSETTING", "save--mEventBatchSize=" + eventBatchSize + ",mEventSendType=" + eventSendType + ", routineInterval=" + routineInterval);
            alternatelySendEnable = jsonObject.optBoolean("alternately_send_enable", false);
            if (alternatelySendEnable) {
                List<String> alternatelyList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("alternately_send_list");
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String sendName = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(sendName)) {
                            alternatelyList.add(sendName);
                        }
                    }
                    alternatelySendList = alternatelyList;
                }
            }
            // The raw JSON is stored unclamped, so out-of-range values are clamped again each time
            // loadCommonConfig reads it back.
            storage.putString("tt_app_common_config", jsonObject.toString());
        }
    }

    @Override
    public void saveAdnInitConfig(JSONObject data) {
        AdnInitConfigManager.getInstance().saveConfigs(data);
    }

    @Override
    public void savePriceConfig(JSONObject data) {
        PriceConfigManager.getInstance().saveConfigs(data);
    }

    @Override
    public void saveRitConfig(JSONArray jsonArray) {
        RitConfigManager.getInstance().saveRitConfig(jsonArray);
    }

    @Override
    public void saveAppConfig(JSONObject data) {
        if(data == null) return;
        // A null object leaves appConfig unchanged; otherwise it is rebuilt from the data with the
        // settings storage passed along.
        appConfig = BaseMediationSettings.parseAppConfig(data, SettingsManager.getNewSettingsStorage());
    }

    @Override
    public void savePerfConfig(JSONObject data) {
        // data must be non-null because has() is called on it directly. perf_con is stored only
        // after applyPerfConfig returns, so one that fails to apply is not persisted, and any
        // Throwable is swallowed.
        if (data.has("perf_con")){
            try {
                JSONObject perfConJsonObj = data.optJSONObject("perf_con");
                if (perfConJsonObj != null){
                    applyPerfConfig(perfConJsonObj, null);
                    SettingsManager.getNewSettingsStorage().putString("perf_con", perfConJsonObj.toString());
                }
            }
            catch (Throwable tr){
                return;
            }
        }
    }

    @Override
    public long getRoutineInterval() {
        return routineInterval; // 返回定时发送间隔
    }

    @Override
    public String getEtag() {
        // The etag is read from storage and cached in the field; while the field stays null, each
        // call reads storage again.
        if(etag==null){
            etag = SettingsManager.getNewSettingsStorage().getString("etag");
        }
        return etag;
    }
}
