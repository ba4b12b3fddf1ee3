/*
 * Turns a JSON array of ad-slot entries into RitConfigGroup objects keyed by rit_id, persists the
 * array encrypted under "rit_config", and routes requests to the matching group. Both updateRits
 * and loadConfig go through parseRits. parseRits builds a fresh map, registers each group's main
 * entry with LegacyConfig, and records every rit_id in shared preferences and RitIdRegistry. It
 * also hands the groups with ad type 3 to SplashConfigHolder. Lookups ask SplashConfigHolder first
 * and reload from storage when a slot is missing.
 */
package com.bytedance.sdk.openadsdk.mediation.initconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.settings.RitManager;
import com.bytedance.sdk.openadsdk.mediation.settings.legacy.LegacyConfig;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.utils.SettingsStorage;
import com.bytedance.sdk.openadsdk.mediation.utils.SdkUtils;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfigGroup;
import com.bytedance.sdk.openadsdk.mediation.core.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.loader.MediationAd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RitConfig 管理类，负责加载、保存和管理广告位配置信息
 */
public class RitConfigHolder implements RitManager {

    // 单例实例
    private static volatile RitConfigHolder instance;
    // 存储广告位配置信息的映射表
    private Map<String, RitConfigGroup> ritConfigs = new HashMap<>();
    // 存储接口，用于持久化保存和读取配置数据
    private SettingsStorage storage;

    // 私有构造函数，防止外部实例化
    private RitConfigHolder() {
        storage = SettingsManager.getRitStorage(); // 获取RIT配置存储实现
    }

    /**
     * 获取 RitConfigHolder 的单例实例
     *
     * @return RitConfigHolder 的单例实例
     */
    public static RitConfigHolder getInstance() {
        if (instance == null) { // 第一次检查，避免不必要的同步
            synchronized (RitConfigHolder.class) { // 同步块确保线程安全
                if (instance == null) { // 第二次检查，防止多线程重复创建
                    instance = new RitConfigHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 更新广告位配置信息并保存到持久化存储
     *
     * @param json 包含广告位配置信息的JSONArray
     */
    @Override
    public void updateRits(JSONArray json) {
        // Parsing comes before the length check, so an empty array still swaps in an empty map and
        // empties the splash map too. Only a non-empty array is written to storage, and a null
        // array changes nothing.
        parseRits(json); // 解析广告位配置

        if (json == null || json.length() <= 0) {
            return;
        }

        // Encryption uses the same SdkUtils.getKey() value that loadConfig decrypts with, so the
        // stored text only reads back while that key is unchanged.
        String jsonString = SdkUtils.encrypt(json.toString(), SdkUtils.getKey());

        if (jsonString == null || TextUtils.isEmpty(jsonString)) {
            return;
        }

        storage.putString("rit_config", jsonString); // 将加密后的配置字符串保存到持久化存储
    }

    /**
     * 根据广告位ID获取对应的广告位配置
     *
     * @param slotId 广告位ID
     * @return 对应的RitConfig对象，如果未找到则返回null
     */
    @Override
    public RitConfig getRitConfig(String slotId) {
        // Splash ids take priority: when SplashConfigHolder has a main entry for the slot, this
        // holder's own map is never consulted.
        RitConfig splashConfig = SplashConfigHolder.getInstance().getRitConfig(slotId);
        if (splashConfig != null) {
            return splashConfig;
        }

        if (TextUtils.isEmpty(slotId)) {
            return null;
        }

        // A missing id reloads the whole stored array on every such call, rebuilding both this map
        // and the splash map rather than adding one entry.
        if (ritConfigs.get(slotId) == null) {
            loadConfig();
        }

        RitConfigGroup configGroup = ritConfigs.get(slotId);

        if (configGroup == null) {
            return null;
        }

        return configGroup.getMainRit();
    }

    /**
     * 检查广告位配置是否为空，为空时先尝试从存储加载
     *
     * @return true表示配置为空，false表示配置已存在
     */
    @Override
    public boolean isConfigEmpty() {
        if (ritConfigs.isEmpty()){
            loadConfig();
        }

        return ritConfigs.isEmpty();
    }

    /**
     * 广告请求分发
     *
     * @param adWrapper   adWrapper类
     * @param mediaAdSlot mediaAdSlot类
     */
    @Override
    public void dispatchRequest(AdWrapper adWrapper, MediationAd mediaAdSlot) {
        if (adWrapper == null || mediaAdSlot == null) {
            return;
        }

        // 开屏广告交给开屏配置处理
        if (mediaAdSlot.getAdType() == 3) {
            SplashConfigHolder.getInstance().dispatchRequest(adWrapper, mediaAdSlot);
            return;
        }


        // Non-splash requests with no matching group are ignored; unlike getRitConfig, this path
        // never reloads from storage.
        RitConfigGroup configGroup = ritConfigs.get(mediaAdSlot.getRitId());

        if (configGroup != null) {
            configGroup.dispatch(adWrapper, mediaAdSlot.getRitId());
        }
    }

    /**
     * 从持久化存储中加载广告位配置信息
     */
    public void loadConfig() {
        String config = storage.getString("rit_config"); // 从存储中获取配置字符串
        config = SdkUtils.decrypt(config, SdkUtils.getKey());

        if (config == null || TextUtils.isEmpty(config)) { // 检查配置是否为空
            return;
        }

        try {
            // Malformed text is caught below and leaves the current map as it is.
            JSONArray json = new JSONArray(config);
            parseRits(json);
        } catch (JSONException e) {
        }
    }

    /**
     * 解析广告位配置信息JSON数组，并构建广告位配置映射表
     *
     * @param rits 包含广告位配置信息的JSONArray
     */
    private void parseRits(JSONArray rits) {
        if (rits == null)
            return;

        // This local map shadows the field and is swapped in only after the loop finishes. A
        // JSONException part-way, such as a non-object element at index 2, therefore leaves both
        // this map and the splash map unchanged.
        Map<String, RitConfigGroup> ritConfigs = new HashMap<>();

        int length = rits.length();

        try {

            Map<String, RitConfigGroup> splashRitConfigs = new HashMap<>();

            JSONArray splashJsonArray = new JSONArray();

            HashSet<String> codeIds = new HashSet<>();
            // 遍历所有广告位配置项
            for (int i = 0; i < length; i++) {
                JSONObject ritJson = rits.getJSONObject(i);
                // The id is collected before conversion, so entries that fromJson rejects still
                // appear in the saved id list; repeated ids collapse in the set.
                codeIds.add(ritJson.optString("rit_id"));
                // 将每个JSON对象转换为RitConfig对象
                RitConfig ritConfig = RitConfig.fromJson(ritJson);

                // 如果转换失败则跳过当前项
                if (ritConfig == null) {
                    continue;
                }

                // 获取或创建广告位组
                RitConfigGroup ritConfigGroup = ritConfigs.get(ritConfig.getRitId());

                if (ritConfigGroup == null) {
                    ritConfigGroup = new RitConfigGroup(ritConfig.getRitId(), ritConfig.getGroupType());
                }

                // Within one rit_id, entries whose network type is 0 go to setMainRit and all
                // others to addNetworkRit.
                if (ritConfig.getNetworkType() != 0) {
                    ritConfigGroup.addNetworkRit(ritConfig);
                } else {
                    ritConfigGroup.setMainRit(ritConfig);
                }

                ritConfigs.put(ritConfig.getRitId(), ritConfigGroup);

                // 开屏广告位另外单独保存
                if (ritConfig.getAdType() == 3) {
                    // The same group object is placed in both maps, and the raw JSON is kept so
                    // SplashConfigHolder can persist its own copy.
                    splashRitConfigs.put(ritConfig.getRitId(), ritConfigGroup);
                    splashJsonArray.put(ritJson);
                }
            }

            for (RitConfigGroup group : ritConfigs.values()) {
                // prepare runs once per group, after all of its entries are added; groups without
                // a main entry are prepared but not registered with LegacyConfig.
                group.prepare();
                RitConfig config = group.getMainRit();
                if (config == null)
                    continue;

                LegacyConfig.registerRit(config);
            }

            JSONArray jsonArray = new JSONArray();
            for (String codeId : codeIds) {
                jsonArray.put(codeId);
            }
            try{
                // Any failure while saving the id list or updating RitIdRegistry is swallowed and
                // does not stop the map swap below.
                SharedPreferences mediationSp = MediationSdk.getContext().getSharedPreferences("tt_mediation_rits", Context.MODE_PRIVATE);
                SharedPreferences.Editor mediationSpEdit = mediationSp.edit();
                mediationSpEdit.putString("rits", jsonArray.toString());
                mediationSpEdit.apply();
                com.bytedance.sdk.openadsdk.mediation.loader.request.RitIdRegistry.updateRitIds(jsonArray);
            }catch (Throwable th){

            }

            this.ritConfigs = ritConfigs;

            // This runs on every successful parse, so the splash map is replaced even when the new
            // array has no splash entries.
            SplashConfigHolder.getInstance().setConfigs(splashRitConfigs,splashJsonArray);

        } catch (JSONException e) {
        }
    }
}
