/*
 * Keeps ADN init configs in memory in two concurrent maps, split by each entry's preload flag, and
 * persists the whole config object as encrypted text under one storage key. saveConfigs rebuilds
 * both maps from a fresh JSON object and then writes it out. loadConfigs reads the stored text
 * back, decrypts it and sends it through the same parser. The getters call loadConfigs themselves
 * when the normal map is empty, so callers need not load first. One process-wide instance is
 * shared through getInstance.
 */
package com.bytedance.sdk.openadsdk.mediation.adconfig;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.common.adn.AdnInitConfig;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理广告网络（ADN）初始化配置的单例类。
 * 负责从本地存储加载、解析和提供普通及预加载 ADN 配置。
 */
public class AdnInitConfigManager {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile AdnInitConfigManager instance;
    /**
     * Concurrent maps let lookups run while a save or load writes entries from another thread;
     * each parse puts an ADN id into one of the two maps, chosen by isPreload.
     */
    private final Map<String, AdnInitConfig> normalConfigs = new ConcurrentHashMap<>();
    private final Map<String, AdnInitConfig> preloadConfigs = new ConcurrentHashMap<>();

    /**
     * 私有构造方法，防止外部实例化。
     */
    private AdnInitConfigManager() {
    }

    /**
     * 获取配置管理器的单例实例（双重检查锁定）。
     */
    public static AdnInitConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdnInitConfigManager.class) {
                if (instance == null) {
                    instance = new AdnInitConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从配置对象中解析并按预加载标志（isPreload）分类存储 ADN 配置。
     */
    private void parseConfigs(JSONObject configs) {
        Iterator<String> keys = configs.keys();
        while (keys.hasNext()) {
            String adnId = keys.next();
            JSONObject config = configs.optJSONObject(adnId);
            AdnInitConfig adnConfig = AdnInitConfig.fromJson(adnId, config);
            // fromJson runs before the null check, so it may be handed a null config; entries
            // whose value is not a JSON object, or that fromJson rejects, are skipped.
            if (config == null || adnConfig == null) continue;
            if (adnConfig.isPreload()) {
                preloadConfigs.put(adnId, adnConfig);
            } else {
                normalConfigs.put(adnId, adnConfig);
            }
        }
    }

    /**
     * 从本地存储加载并解密配置数据，解析为内部配置表。
     */
    public void loadConfigs() {
        String source = SettingsManager.getAdnInitStorage().getString("adn_init_config");
        // The stored string is decrypted with the shared key, and a null or empty result leaves
        // both maps as they are.
        String configSource = com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.decrypt(source, com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.getKey());
        if (configSource == null || TextUtils.isEmpty(configSource)) {
            return;
        }
        // Invalid JSON is swallowed and the maps stay unchanged; loading adds entries without
        // clearing the maps first.
        try {
            JSONObject configs = new JSONObject(configSource);
            parseConfigs(configs);
        } catch (JSONException e) {
        }
    }

    /**
     * 解析并保存（加密后存储）最新配置。
     */
    public void saveConfigs(JSONObject configs) {
        if (configs == null) return;
        // Both maps are cleared before parsing, so ADN ids absent from the new object do not
        // survive from an earlier config.
        normalConfigs.clear();
        preloadConfigs.clear();
        parseConfigs(configs);
        // Persisting comes after the in-memory update, so if encryption yields nothing the new
        // config is live in this process but the previously stored copy is what the next load
        // reads.
        String encryptSource = com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.encrypt(configs.toString(), com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.getKey());
        if (encryptSource == null || TextUtils.isEmpty(encryptSource)) {
            return;
        }
        SettingsManager.getAdnInitStorage().putString("adn_init_config", encryptSource);
    }

    /**
     * 根据广告网络 ID 获取其配置（优先查找普通配置，未找到则查找预加载配置）。
     * 若普通配置为空，则先从本地存储加载。
     */
    public AdnInitConfig getConfig(String adnId) {
        // An empty normal map triggers a read from storage; a normal entry wins over a preload
        // entry, so an id present in both maps returns the normal one.
        if (normalConfigs.isEmpty()) loadConfigs();
        AdnInitConfig config = normalConfigs.get(adnId);
        return config == null ? preloadConfigs.get(adnId) : config;
    }

    /**
     * 获取所有特定类型（普通或预加载）的 ADN 配置集合。
     */
    public Collection<AdnInitConfig> getConfigs(boolean isPreload) {
        if (normalConfigs.isEmpty()) loadConfigs();
        // The returned collection is a live view of the map's values, so a later save changes what
        // an iterating caller sees.
        return isPreload ? preloadConfigs.values() : normalConfigs.values();
    }

    /**
     * 检查配置管理器是否为空（普通和预加载配置都为空）。
     */
    public boolean isEmpty() {
        // Unlike the getters this does not load from storage, so it reports true until a load or
        // save has filled either map.
        return normalConfigs.isEmpty() && preloadConfigs.isEmpty();
    }

    /**
     * 检查指定的广告网络是否存在预加载配置。
     */
    public boolean hasPreloadConfig(String adnId) {
        // Also does not load first; the answer covers only what has already been parsed.
        return preloadConfigs.containsKey(adnId);
    }
}
