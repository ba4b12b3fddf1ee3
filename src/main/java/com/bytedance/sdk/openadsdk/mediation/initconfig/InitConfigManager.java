/*
 * Keeps an in-memory map from network name to HookTarget. The map is built from a JSON object
 * whose keys are names and whose values are per-name objects, and that JSON is persisted,
 * encrypted, in settings storage under "adn_init_config". saveConfigs replaces the map and writes
 * storage. The read methods reload from storage whenever the map is empty, so callers can query
 * before any save in this process. logAdapterVersions reports, for each entry whose isReady() is
 * false, either the adapter and SDK versions found through AdapterManager or a warning that no
 * adapter is present.
 */
package com.bytedance.sdk.openadsdk.mediation.initconfig;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.log.Logger;
import com.bytedance.sdk.openadsdk.mediation.config.ConfigProvider;
import com.bytedance.sdk.openadsdk.mediation.core.SdkEnvironment;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化配置的管理类：
 * 1. 解析各网络的初始化配置，并加密缓存到本地
 * 2. 打印尚未就绪的网络的适配器版本信息
 */
public class InitConfigManager implements ConfigProvider {

  /**
   * Double-checked locking: volatile makes the fully constructed instance visible to threads that
   * skip the lock.
   */
  private static volatile InitConfigManager instance;

  /**
   * Replaced wholesale by parseConfigs rather than mutated in place, so readers see either the old
   * map or the new one.
   */
  private volatile Map<String, HookTarget> configs = new ConcurrentHashMap<>();

  private InitConfigManager() {
  }

  public static InitConfigManager getInstance() {
    if (instance == null) {
      synchronized (InitConfigManager.class) {
        if (instance == null) {
          instance = new InitConfigManager();
        }
      }
    }
    return instance;
  }

  /**
   * Builds a fresh map and swaps it in only at the end; e.g. {"a":{...},"b":5} keeps only "a",
   * since optJSONObject yields null for a non-object value. Entries for which fromJson returns
   * null are dropped too.
   */
  private void parseConfigs(JSONObject configsJson) {
    Map<String, HookTarget> configs = new ConcurrentHashMap<>();
    Iterator<String> keys = configsJson.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      JSONObject entry = configsJson.optJSONObject(key);
      HookTarget configModel = HookTarget.fromJson(key, entry);

      if (entry != null && configModel != null) {
        configs.put(key, configModel);
      }
    }
    this.configs = configs;
  }

  public synchronized void loadCachedConfigs() {
    String obscure = SettingsManager.getAdnInitStorage()
        .getString("adn_init_config");
    String text = SdkUtils.decrypt(obscure, SdkUtils.getKey());
    if (text != null && !TextUtils.isEmpty(text)) {
      try {
        // On a JSONException the map that was already held stays in place.
        parseConfigs(new JSONObject(text));
      } catch (JSONException ignore) {
      }
    }
  }

  @Override
  public synchronized void saveConfigs(JSONObject init) {
    if (init != null) {
      // The map is updated before encrypting, so in-memory state changes even when the encrypted
      // text is null or empty and nothing gets stored.
      parseConfigs(init);
      String obscure = SdkUtils.encrypt(
          init.toString(), SdkUtils.getKey());
      if (obscure != null && !TextUtils.isEmpty(obscure)) {
        SettingsManager.getAdnInitStorage()
            .putString("adn_init_config", obscure);
      }
    }
  }

  @Override
  public HookTarget getConfig(String name) {
    // Lazy load: an empty map triggers a storage read on every call, including when storage also
    // yields nothing.
    if (configs.isEmpty()) {
      loadCachedConfigs();
    }
    return configs.get(name);
  }

  @Override
  public List<HookTarget> getAvailableConfigs() {
    if (configs.isEmpty()) {
      loadCachedConfigs();
    }
    // Only entries reporting isReady() are returned, in the map's iteration order.
    List<HookTarget> validConfigs = new ArrayList<>();
    for (Map.Entry<String, HookTarget> entry : configs.entrySet()) {
      if (entry.getValue() != null && entry.getValue().isReady()) {
        validConfigs.add(entry.getValue());
      }
    }
    return validConfigs;
  }

  @Override
  public boolean isEmpty() {
    if (configs.isEmpty()) {
      loadCachedConfigs();
    }
    return configs.isEmpty();
  }

  /**
   * Complement of getAvailableConfigs, but it does not trigger a cache load, so it returns an
   * empty set if nothing was saved or loaded yet.
   */
  private Set<String> getNotReadyNames() {
    Set<String> notReady = new HashSet<>();
    if (!configs.isEmpty()) {
      for (Map.Entry<String, HookTarget> entry : configs.entrySet()) {
        if (entry.getValue() != null && !entry.getValue().isReady()) {
          notReady.add(entry.getKey());
        }
      }
    }
    return notReady;
  }

  @Override
  public synchronized void logAdapterVersions() {
    // Without a context set, nothing is logged.
    if (SdkEnvironment.getContext() == null) {
      return;
    }
    Set<String> notReady = getNotReadyNames();
    if (notReady.isEmpty()) {
      return;
    }

    Logger.info("PAGMediationSDK_SDK_Init",
        "------------------ PAGMediation Version Information start ---------------------");
    String ver = String.format(
        "The currently connected PAGMediation SDK version is: %s",
        "6.5.7.9"
    );
    Logger.debug("PAGMediationSDK_SDK_Init", ver);
    for (String name : notReady) {
      try {
        // Empty names are skipped, and each name's lookup is wrapped so that one throwing adapter
        // does not stop the remaining names from being logged.
        if (!TextUtils.isEmpty(name)) {
          PAGMAdapter adapter = AdapterManager.getInstance().getAdapter(name);
          if (adapter != null) {
            ver = String.format(
                "The adater of [%s] sdk is detected, the version number of adater is %s, and the version number of sdk is %s",
                name, adapter.getAdapterVersion(), adapter.getSDKVersionInfo()
            );
            Logger.warn("PAGMediationSDK_InitChecker", ver);
          } else {
            ver = String.format("Not introduced [%s] Adapter, please check the related introduction", name);
            Logger.warn("PAGMediationSDK_InitChecker", ver);
          }
        }
      } catch (Throwable t) {
      }
    }
    Logger.info("PAGMediationSDK_SDK_Init",
        "------------------ PAGMediation version information end --------------------- ");
  }
}
