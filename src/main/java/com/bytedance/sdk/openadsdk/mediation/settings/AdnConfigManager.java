/*
 * Keeps one PriceConfig per name in an in-memory map. The map is filled either from a JSON object
 * passed to updateAdnConfig or, lazily, from the encoded "adn_config" string in storage. Each
 * top-level JSON key names one entry, and its object value is converted by PriceConfig.fromJson.
 * updateAdnConfig rebuilds the map and then writes the encoded JSON back. getAdnConfig goes back
 * to storage only while the map is empty.
 */
package com.bytedance.sdk.openadsdk.mediation.settings;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.utils.SettingsStorage;
import com.bytedance.sdk.openadsdk.mediation.utils.SourceCodec;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理 ADN（广告服务提供商）的配置信息
 * 使用单例模式确保全局只有一个实例存在
 */
public class AdnConfigManager implements AdnConfigStore {

    // 单例实例，使用volatile确保多线程可见性
    private static volatile AdnConfigManager instance;

    // 存储ADN配置信息的Map，key为ADN名称，value为对应的配置对象
    private volatile Map<String, PriceConfig> configs = new ConcurrentHashMap<>();

    // 存储配置的存储接口，用于持久化ADN配置
    private SettingsStorage storage;

    /**
     * 私有构造函数，防止外部实例化
     * 初始化存储接口
     */
    private AdnConfigManager() {
        storage = SettingsManager.getAdnConfigStorage(); // 获取ADN配置存储实现
    }

    /**
     * 获取AdnConfigManager的单例实例
     * 实现双重检查锁定模式保证线程安全和高效性
     *
     * @return AdnConfigManager实例
     */
    public static AdnConfigManager getInstance() {
        if (instance == null) { // 第一次检查，避免不必要的同步
            synchronized (AdnConfigManager.class) { // 同步块确保线程安全
                if (instance == null) { // 第二次检查，防止多个线程同时通过第一次检查
                    instance = new AdnConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从存储中加载ADN配置信息
     * 从持久化存储中读取并解析ADN配置数据
     */
    public synchronized void loadConfig() {
        String config = storage.getString("adn_config"); // 从存储中获取配置数据
        config = SourceCodec.decode(config); // 解码配置数据

        if (config == null || TextUtils.isEmpty(config)) { // 检查配置是否为空
            return;
        }

        try {
            JSONObject json = new JSONObject(config); // 解析JSON字符串为JSONObject
            // Malformed text throws in the JSONObject constructor before parseConfig runs, so the
            // existing map is left untouched and the error is dropped.
            parseConfig(json); // 解析JSON对象为配置对象
        } catch (JSONException e) {
        }
    }

    /**
     * 解析JSON格式的配置数据并存储到configs中
     *
     * @param json 包含ADN配置数据的JSON对象
     */
    private void parseConfig(JSONObject json) {
        // Building a fresh map means the map afterwards holds only keys from the latest object; an entry
        // that fromJson rejects is simply absent.
        Map<String, PriceConfig> newConfigs = new ConcurrentHashMap<>(); // 新建配置表

        Iterator<String> keys = json.keys(); // 获取所有配置键
        while (keys.hasNext()) {
            String key = keys.next(); // 获取配置名称
            JSONObject object = json.optJSONObject(key); // 获取对应配置对象
            PriceConfig priceConfig = PriceConfig.fromJson(object); // 将JSON对象转换为PriceConfig对象

            if (priceConfig != null) { // 检查转换是否成功
                newConfigs.put(key, priceConfig); // 将配置存入Map
            }
        }
        configs = newConfigs; // 一次性替换现有配置
    }

    /**
     * 更新并保存ADN配置信息
     *
     * @param config 新的ADN配置数据JSON对象
     */
    @Override
    public synchronized void updateAdnConfig(JSONObject config) {
        if (config == null) {
            return;
        }

        // The map is rebuilt before encoding, so lookups see the new entries even if the encoded
        // string is empty and the storage write below is skipped.
        parseConfig(config); // 解析新配置

        // 将新配置存储到持久化存储中
        String jsonString = SourceCodec.encode(config.toString());

        if (jsonString == null || TextUtils.isEmpty(jsonString)) {
            return;
        }
        storage.putString("adn_config", jsonString); // 保存到存储
    }

    /**
     * 根据名称获取特定的ADN配置
     *
     * @param name 要获取的ADN配置名称
     * @return 对应的PriceConfig对象，如果找不到则返回null
     */
    @Override
    public PriceConfig getAdnConfig(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Only an empty map triggers a reload, so a name missing from a non-empty map returns null
        // without reading storage.
        if (configs.size() == 0) { // 如果内存中没有配置，则从存储中加载
            synchronized (this) {
                if (configs.size() == 0) {
                    loadConfig();
                }
            }
        }

        return configs.get(name); // 返回指定名称的配置
    }
}
