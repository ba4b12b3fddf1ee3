/*
 * Holds rit config groups keyed by rit id, built from a JSON array of records that is kept
 * encrypted in the rit cache. saveRitConfig parses fresh data and persists it, and loadRitConfig
 * rebuilds the groups from the stored copy. Both go through parseRitConfigs, which groups the
 * records per rit, prepares each group and registers its current record with SdkInitConfig. It
 * also stores the list of rit ids it saw and hands the ad-type-3 groups to SplashConfigManager.
 * Lookups ask SplashConfigManager first and reload from storage when a rit is missing; user-value
 * queries run on the mediation executor.
 */
package com.bytedance.sdk.openadsdk.mediation.adconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.core.model.RitConfigGroup;
import com.bytedance.sdk.openadsdk.mediation.common.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.util.NetCache;
import com.bytedance.sdk.openadsdk.mediation.init.callback.RitListStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理广告位（rit）配置的单例类。
 * 负责加载、缓存、提供广告位配置，以及查询用户价值。
 */
public class RitConfigManager {

    private static volatile RitConfigManager instance;

    /**
     * Encrypted storage for the rit config array, taken from SettingsManager once, when the
     * instance is built.
     */
    private NetCache cache;

    /**
     * Replaced as a whole by parseRitConfigs rather than edited in place, so a reader sees either
     * the old map or the new one.
     */
    private Map<String, RitConfigGroup> ritConfigs = new HashMap<>();

    /**
     * 私有构造方法；初始化缓存存储实例。
     */
    private RitConfigManager() {
        cache = SettingsManager.getRitStorage();
    }

    /**
     * 获取配置管理器的单例实例（双重检查锁定）。
     */
    public static RitConfigManager getInstance() {
        if (instance == null) {
            synchronized (RitConfigManager.class) {
                if (instance == null) {
                    instance = new RitConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从本地缓存加载并解密 rit 配置。
     */
    public void loadRitConfig() {
        String source = cache.getString("rit_config");
        String configSource = com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.decrypt(source, com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.getKey());
        if (configSource == null || TextUtils.isEmpty(configSource)) {
            return;
        }
        try {
            JSONArray configData = new JSONArray(configSource);
            parseRitConfigs(configData);
        } catch (JSONException e) {
        }
    }

    /**
     * 解析并保存给定的 rit 配置 JSON 到本地缓存。
     */
    public void saveRitConfig(JSONArray ritConfig) {
        // Parsing comes before the length check, so an empty array still swaps in an empty map; a
        // null array changes nothing.
        parseRitConfigs(ritConfig);
        if (ritConfig == null || ritConfig.length() <= 0) {
            // An empty array blanks the stored copy, so a later loadRitConfig finds nothing; a
            // null array leaves storage untouched.
            if (ritConfig != null) {
                cache.putString("rit_config", "");
            }
            return;
        }
        // If encryption yields nothing, the parsed map is already live but the earlier stored copy
        // is kept.
        String encryptSource = com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.encrypt(ritConfig.toString(), com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.getKey());
        if (encryptSource == null || TextUtils.isEmpty(encryptSource)) {
            return;
        }
        cache.putString("rit_config", encryptSource);
    }

    /**
     * 根据 ritId 获取配置（优先从开屏配置管理器获取）。
     */
    public RewardRecord getRitConfig(String ritId) {
        // Splash configs take priority: a rit known to SplashConfigManager is answered from there
        // without touching this map.
        RewardRecord config = SplashConfigManager.getInstance().getRitConfig(ritId);
        if (config != null) return config;

        if (!TextUtils.isEmpty(ritId)) {
            // A miss reloads everything from storage before the second lookup, so an unknown rit
            // id costs a decrypt and a parse on every call.
            if (ritConfigs.get(ritId) == null) {
                loadRitConfig();
            }
            RitConfigGroup configRecord = ritConfigs.get(ritId);
            if (configRecord != null) {
                return configRecord.getCurrentRecord();
            }
        }
        return null;
    }

    /**
     * 获取广告的用户价值。
     */
    public void fetchUserValue(final AdInstance adInstance, final AdRequestInfo requestInfo) {
        if (adInstance == null || requestInfo == null) return;
        // Runs on the mediation executor under the name pagm_user_value, and the caller is not
        // told when it finishes.
        MediationExecutors.execute(new NamedRunnable("pagm_user_value") {
            @Override
            public void run() {
                // Requests of ad type 3 go to SplashConfigManager instead of this map.
                if (requestInfo.getAdType() == 3) {
                    SplashConfigManager.getInstance().queryUserValue(adInstance, requestInfo);
                    return;
                }
                // The map is read when the task runs, so a config saved between the call and the
                // run is the one used; a rit with no group is skipped.
                RitConfigGroup recordGroup = ritConfigs.get(requestInfo.getRitId());
                if (recordGroup != null)
                    recordGroup.queryUserValue(adInstance, requestInfo.getRitId());
            }
        });
    }

    /**
     * 解析 rit 配置 JSON 数组，构建内部 ritConfigs 映射表。
     */
    private void parseRitConfigs(JSONArray ritConfig) {
        if (ritConfig == null) return;
        // Built in a local map and swapped in at the end, so a JSONException while reading items
        // leaves the previous configs, the rit list and the splash data unchanged.
        Map<String, RitConfigGroup> ritConfigs = new HashMap<>();
        int length = ritConfig.length();
        try {
            Map<String, RitConfigGroup> splashConfigs = new HashMap<>();
            JSONArray splashAdsRitConfigs = new JSONArray();
            HashSet<String> rits = new HashSet<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = ritConfig.getJSONObject(i);
                // Every item's rit_id is recorded, even for items that RewardRecord.fromJson
                // rejects, so the stored rit list can name rits that have no group.
                rits.add(item.optString("rit_id"));
                RewardRecord record = RewardRecord.fromJson(item);
                if (record == null) continue;
                RitConfigGroup recordGroup = ritConfigs.get(record.getRitId());
                // Records sharing a rit id are merged into one group, whose param and flags come
                // from the first record seen for that rit.
                if (recordGroup == null) {
                    recordGroup = new RitConfigGroup(record.getRitId(), record.getGroupParam(), record.getGroupFlags());
                }
                // A non-zero record type is added as a typed record, and zero as the default
                // record.
                if (record.getRecordType() != 0) {
                    recordGroup.addTypedRecord(record);
                } else {
                    recordGroup.addDefaultRecord(record);
                }
                ritConfigs.put(record.getRitId(), recordGroup);
                // The splash map holds the same group objects as the main map, and the raw item is
                // kept so SplashConfigManager can persist it.
                if (record.getAdType() == 3) {
                    splashConfigs.put(record.getRitId(), recordGroup);
                    splashAdsRitConfigs.put(item);
                }
            }
            for (RitConfigGroup recordGroup : ritConfigs.values()) {
                // prepare runs only after every record has been added, and before getCurrentRecord
                // is read for registration.
                recordGroup.prepare();
                RewardRecord record = recordGroup.getCurrentRecord();
                if (record != null)
                    com.bytedance.sdk.openadsdk.mediation.core.settings.sdkinit.SdkInitConfig.registerRitConfig(record);
            }
            JSONArray ritsArr = new JSONArray();
            for (String str : rits) {
                ritsArr.put(str);
            }

            // The rit id list goes to its own SharedPreferences file and to RitListStore; any
            // failure there is swallowed and does not stop the swap below.
            try {
                SharedPreferences sp = MediationSdk.getContext().getSharedPreferences("tt_mediation_rits", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("rits", ritsArr.toString());
                editor.apply();
                RitListStore.setRits(ritsArr);
            } catch (Throwable th) {
            }
            // The swap and the splash handoff come last, so SplashConfigManager receives groups
            // that are already prepared.
            this.ritConfigs = ritConfigs;
            SplashConfigManager.getInstance().saveRitConfigs(splashConfigs, splashAdsRitConfigs);
        } catch (JSONException e) {
        }
    }
}
