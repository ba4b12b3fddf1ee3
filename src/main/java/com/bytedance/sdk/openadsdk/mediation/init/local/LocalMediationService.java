/*
 * Keeps mediation config in the local settings storage and rebuilds in-memory lookups from it.
 * loadData runs three steps in order (adn list, common app config, rit units) before the base
 * class load, and does nothing once loaded. The set* methods take fresh server JSON, apply it in
 * memory the same way and write it back to storage, with adn and rit data in SourceCodec-encoded
 * form. Adapters are split into local and secondary maps by custom_type. Units are held per rit as
 * WaterfallManager objects that answer getUnitInfo and reportUserValue.
 */
package com.bytedance.sdk.openadsdk.mediation.init.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.component.task.Task;
import com.bytedance.sdk.openadsdk.mediation.settings.AdnConfigManager;
import com.bytedance.sdk.openadsdk.mediation.api.init.RitRegistry;
import com.bytedance.sdk.openadsdk.mediation.base.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.codec.SourceCodec;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.init3.MediationServiceBase;
import com.bytedance.sdk.openadsdk.mediation.adconfig.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.loader.WaterfallManager;
import com.bytedance.sdk.openadsdk.mediation.preload.AdDismissTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation config kept in the local settings storage.
 */
public class LocalMediationService extends MediationServiceBase {

  /**
   * Holds adapters whose custom_type is anything other than "1", including an empty one.
   */
  private final Map<String, HookTarget> localAdapters = new ConcurrentHashMap<>();// 此处为线程安全类
  /**
   * Holds adapters with custom_type "1"; hasSecondaryAdapter checks only this map.
   */
  private final Map<String, HookTarget> secondaryAdapters = new ConcurrentHashMap<>();

  /**
   * ritId : WaterfallManager
   */
  private Map<String, WaterfallManager> unitsByRit = new HashMap<>();

  /**
   * Kept in 1..1000 by both loaders; values outside that range fall back to 100.
   */
  private int batchSize = 100;

  private int cacheSize = 1;

  private int sendType = 0;

  /**
   * Returned by getRoutineInterval; both loaders reset it to the default when it falls outside
   * their range.
   */
  private long routineInterval = 2 * 60 * 1000;

  public LocalMediationService() {
    settingsStorage = SettingsManager.getSettingsStorage();
  }

  @Override
  public HookTarget getAdapter(String adn) {
    final HookTarget local = localAdapters.get(adn);
    // Local adapters are checked first, then secondary ones; the result is null when the name is
    // in neither map.
    return local == null ? secondaryAdapters.get(adn) : local;
  }

  @Override
  public Collection<HookTarget> getAdapters(boolean secondary) {
    return secondary ? secondaryAdapters.values() : localAdapters.values();
  }

  /**
   * get hit ad by rit
   *
   * @param rit rit
   * @return the current ad of the rit, or null
   */
  @Override
  public RewardRecord getUnitInfo(String rit) {
    final WaterfallManager unit = unitsByRit.get(rit);
    // The result is null when the rit has no unit; otherwise it is the unit's current ad, which
    // can itself be null.
    return unit != null ? unit.getCurrentAd() : null;
  }

  @Override
  public void reportUserValue(final AdInstance adInstance, final AdRequestInfo request) {
    if (adInstance == null || request == null) {
      return;
    }
    // This runs on the executor, so the unit is looked up, by the request's slot id, in whichever
    // map is current when the task runs.
    MediationExecutors.execute(new Task("pagm_user_value") {
      @Override
      public void run() {
        WaterfallManager unit = unitsByRit.get(request.getSlotId());
        if (unit != null) {
          unit.reportBidResult(adInstance, request.getSlotId());
        }
      }
    });
  }

  @Override
  public PriceConfig getAdapterInfo(String adn) {
    return AdnConfigManager.getInstance().getAdnConfig(adn);
  }

  @Override
  public String getEtag() {
    // The value is read from storage on the first call and cached. It is read again on later calls
    // for as long as storage returns null.
    if (etag == null) {
      etag = SettingsManager.getSettingsStorage().getString("etag");
    }
    return etag;
  }

  /**
   * loadData
   *
   * @param fromSp is load From sp
   */
  @Override
  public void loadData(boolean fromSp) throws Throwable {
    // stop if has loaded
    if (isLoaded()) {
      return;
    }
    // A parse failure in one step is swallowed and does not stop the next step.
    loadAdnConfig();
    loadAppConfig();
    loadRitConfig();
    super.loadData(fromSp);
  }

  /**
   * 第一步，加载adn列表
   */
  private void loadAdnConfig() {
    final String adnInitConf = settingsStorage.getString("adn_init_conf");
    if (!TextUtils.isEmpty(adnInitConf)) {
      // Text starting with "[" or "{" is taken as plain JSON. Anything else goes through
      // SourceCodec.decode, which matches the encoded form that setAdnConfig writes.
      String decodedStr = (adnInitConf.startsWith("[") || adnInitConf.startsWith("{")) ? adnInitConf : SourceCodec.decode(adnInitConf);
      try {
        // Malformed JSON leaves the current adapter maps untouched, because clearing happens only
        // inside parseAdnConfig.
        parseAdnConfig(new JSONObject(decodedStr));
      } catch (JSONException ignore) {
        // do nothing
      }
    }
  }

  /**
   * 第三步，更新 slots
   */
  private void loadRitConfig() {
    final String ritConf = settingsStorage.getString("rit_conf");
    if (!TextUtils.isEmpty(ritConf)) {
      // Uses the same plain-or-encoded check as the adn list, since setRitConfig stores the
      // encoded form.
      String decodedStr = (ritConf.startsWith("[") || ritConf.startsWith("{")) ? ritConf : SourceCodec.decode(ritConf);
      try {
        parseRitConfig(new JSONArray(decodedStr));
      } catch (JSONException ignore) {
        // do nothing
      }
    }
  }

  /**
   * 第二步，加载公共配置
   */
  private void loadAppConfig() {
    try {
      final String config = settingsStorage.getString("tt_app_common_config");
      if (!TextUtils.isEmpty(config)) {
        JSONObject json = new JSONObject(config);
        cacheSize = json.optInt("event_cache_size", 1);
        batchSize = json.optInt("event_batch_size", 100);
        // For example, 0 or 1500 becomes 100 and 500 is kept; the cache size gets no range check.
        if (batchSize <= 0 || batchSize > 1000) {
          batchSize = 100;
        }
        sendType = json.optInt("event_send_type", 0);
        //"event_routine_interval", 默认为 120000（毫秒），范围为（10000-300000）
        routineInterval = json.optLong("event_routine_interval", 2 * 60 * 1000);
        // For example, 5000 or 600000 falls back to 120000, while 60000 is kept.
        if (routineInterval < 10 * 1000 || routineInterval > 5 * 60 * 1000) {
          routineInterval = 2 * 60 * 1000;
        }
        // 预拉取广告
        int preFetchCount = json.optInt("pre_fetch_count", 20);
        // Read with a default of 20 and passed on without a bounds check.
        AdDismissTracker.getInstance().setMaxSlots(preFetchCount);
        alternateSendEnabled = json.optBoolean("alternately_send_enable", false);
        if (alternateSendEnabled) {
          List<String> list = new ArrayList<>();
          JSONArray jsonArray = json.optJSONArray("alternately_send_list");
          // The list is replaced only when the array has entries, and blank names are dropped. If
          // the flag is enabled but the array is empty or missing, the previous list is kept.
          if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
              String organName = jsonArray.optString(i);
              if (!TextUtils.isEmpty(organName)) {
                list.add(organName);
              }
            }
            alternateSendList = list;
          }
        }
      }
      TestToolLog.logInfo("TTSETTING", "load--mEventBatchSize=" + batchSize + ",mEventSendType=" + sendType + ", routineInterval=" + routineInterval);
    } catch (JSONException ignore) {
    }
  }

  @Override
  public void updateConfig(JSONObject data, boolean initRequest) throws Throwable {
    super.updateConfig(data, initRequest);
    int useNewSdkInit = data.optInt("use_new_sdk_init", 0);
    boolean newMediation = data.optBoolean("is_new_mediation", false);
    // These switches are stored for AdConfig, which reads them only when its singleton is built,
    // so a change here does not swap the running service.
    SettingsManager.getSwitchStorage().putInt("use_new_sdk_init", useNewSdkInit);
    SettingsManager.getSwitchStorage().putBoolean("is_new_mediation", newMediation);

    if (useNewSdkInit != 0) {
      // When the new init switch is on, the same data is also passed to a new MediationConfig.
      new MediationConfig().updateConfig(data, initRequest);
    }
  }

  /**
   * save app config
   */
  @Override
  public void saveAppConfig(JSONObject data) {
    if (data != null) {
      // Uses the same parsing and ranges as loadAppConfig. The raw JSON is then stored unencoded
      // under tt_app_common_config, which loadAppConfig parses directly.
      cacheSize = data.optInt("event_cache_size", 1);
      batchSize = data.optInt("event_batch_size", 100);
      if (batchSize <= 0 || batchSize > 1000) {
        batchSize = 100;
      }
      sendType = data.optInt("event_send_type", 0);
      routineInterval = data.optLong("event_routine_interval", 2 * 60 * 1000);
      if (routineInterval < 10 * 1000 || routineInterval > 5 * 60 * 1000) {
        routineInterval = 2 * 60 * 1000;
      }
      // 预拉取广告
      int preFetchCount = data.optInt("pre_fetch_count", 20);
      AdDismissTracker.getInstance().setMaxSlots(preFetchCount);

      TestToolLog.logInfo("TTSETTING", "save--mEventBatchSize=" + batchSize + ",mEventSendType=" + sendType + ", routineInterval=" + routineInterval);

      alternateSendEnabled = data.optBoolean("alternately_send_enable", false);
      if (alternateSendEnabled) {
        List<String> list = new ArrayList<>();
        JSONArray jsonArray = data.optJSONArray("alternately_send_list");
        if (jsonArray != null && jsonArray.length() != 0) {
          for (int i = 0; i < jsonArray.length(); i++) {
            String organName = jsonArray.optString(i);
            if (!TextUtils.isEmpty(organName)) {
              list.add(organName);
            }
          }
          alternateSendList = list;
        }
      }
      settingsStorage.putString("tt_app_common_config", data.toString());
    }
  }

  @Override
  public void setAdnConfig(JSONObject data) {
    // The in-memory maps are rebuilt before the data is persisted, and they stay rebuilt even if
    // encoding then yields null.
    parseAdnConfig(data);
    if (data != null) {
      String adnInitConf = data.toString();
      if (TextUtils.isEmpty(adnInitConf)) {
        return;
      }
      String encodedStr = SourceCodec.encode(adnInitConf);
      if (encodedStr != null) {
        settingsStorage.putString("adn_init_conf", encodedStr);
      }
    }
  }

  @Override
  public void setAdapterConfig(JSONObject data) {
    AdnConfigManager.getInstance().updateConfig(data);
  }

  @Override
  public void setRitConfig(JSONArray data) {
    // parseRitConfig returns the JSON text for any non-null array, even after a parse error, so
    // that text is still encoded and stored.
    final String ritStr = parseRitConfig(data);
    if (ritStr != null) {
      String encodedStr = SourceCodec.encode(ritStr);
      if (encodedStr != null) {
        settingsStorage.putString("rit_conf", encodedStr);
      }
    }
  }

  private void parseAdnConfig(JSONObject data) {
    if (data != null) {
      // Clearing first makes the new data a full replacement, so any adn absent from it is
      // removed.
      clearAdapters();// clear old adn
      Iterator<String> iterator = data.keys();
      if (iterator != null) {
        while (iterator.hasNext()) {
          String key = iterator.next();
          JSONObject value = data.optJSONObject(key);
          if (value != null) {
            String appId = value.optString("app_id");
            String appKey = value.optString("app_key");
            String customType = value.optString("custom_type");
            String adapterClassName = value.optString("adapter_class_name");
            String noInitialize = value.optString("no_initialize", "0");
            JSONObject serverParams = value.optJSONObject("server_params");
            int tokenTimeOut = value.optInt("token_time_out", 2000);
            String[] iv = HookTarget.optStringArray(value, "iv");
            String[] rv = HookTarget.optStringArray(value, "rv");
            String[] banner = HookTarget.optStringArray(value, "banner");
            String[] ns = HookTarget.optStringArray(value, "native_ad");
            String[] open = HookTarget.optStringArray(value, "open");

            String priceKey = value.optString("price_key", "");
            String unitKey = value.optString("unit_key", "");
            double ex = value.optDouble("ex_rate", 1);

            HookTarget adapter = new HookTarget(key, appId, appKey, adapterClassName, customType, noInitialize, tokenTimeOut, serverParams, iv, rv, banner, ns, open, priceKey, unitKey, ex);

            // Only a custom_type of exactly "1" goes to the secondary map; a missing or different
            // value lands in localAdapters.
            if (!TextUtils.equals(customType, "1")) {
              localAdapters.put(key, adapter);// 新增
            } else {
              secondaryAdapters.put(key, adapter);
            }
          }
        }
      }
    }
  }

  /**
   * clear old adn
   */
  private void clearAdapters() {
    localAdapters.clear();
    secondaryAdapters.clear();
  }

  private String parseRitConfig(JSONArray data) {
    if (data != null) {
      // Units are built in a scratch map and swapped in at the end, so a JSONException partway
      // through leaves unitsByRit unchanged.
      Map<String, WaterfallManager> tempUnits = new HashMap<>();
      int length = data.length();
      try {
        HashSet<String> ritSet = new HashSet<>();
        for (int i = 0; i < length; i++) {
          JSONObject json = data.getJSONObject(i);
          // Every entry's rit_id is recorded, even for entries that RewardRecord.fromJson rejects;
          // the set drops duplicates.
          ritSet.add(json.optString("rit_id"));
          RewardRecord ad = RewardRecord.fromJson(json);
          if (ad != null) {
            WaterfallManager unit = tempUnits.get(ad.getRitId());
            if (unit == null) {
              // The first entry seen for a rit fixes that unit's ad type and waterfall id.
              unit = new WaterfallManager(ad.getRitId(), ad.getAdType(), ad.getWaterfallId());
            }
            // An entry with priority 0 is passed to setCurrentAd, and any other priority is added
            // to the waterfall. For example, entries for rit "a" with priorities 0 and 3 give one
            // unit whose current ad is the first entry and whose list holds the second.
            if (ad.getPriority() != 0) {
              unit.addAd(ad);
            } else {
              unit.setCurrentAd(ad);
            }
            tempUnits.put(ad.getRitId(), unit);
          }
        }

        for (WaterfallManager unit : tempUnits.values()) {
          // refresh runs before the current ad is read, and only units that have a current ad are
          // registered.
          unit.refresh();
          RewardRecord current = unit.getCurrentAd();
          if (current != null) {
            registerUnit(current);
          }
        }

        JSONArray jsonArr = new JSONArray();
        Iterator<String> itor = ritSet.iterator();

        while (itor.hasNext()) {
          jsonArr.put(itor.next());
        }
        try {

          // The rit id list is saved as a JSON array string and passed to RitRegistry. Any failure
          // here is ignored, and the units are still swapped in.
          SharedPreferences.Editor ritSp = MediationSdk.getContext().getSharedPreferences("tt_mediation_rits", Context.MODE_PRIVATE).edit();
          ritSp.putString("rits", jsonArr.toString());
          ritSp.apply();
          RitRegistry.setRits(jsonArr);
        } catch (Throwable ignored) {
        }

        unitsByRit = tempUnits;
      } catch (JSONException ignore) {
      }
      return data.toString();
    } else {
      return null;
    }
  }

  @Override
  public void setSdkConfig(JSONObject config) {
    if (config == null) {
      return;
    }
    // Parsed by the base helper against the plain settings storage; a null config keeps the
    // previous value.
    sdkConfig = MediationServiceBase.parseSdkConfig(config, SettingsManager.getSettingsStorage());
  }

  @Override
  public void loadPerfConfig(JSONObject data) {
    // 独立性能配置
    if (data.has("perf_con")) {
      try {
        JSONObject perfConf = data.optJSONObject("perf_con");
        if (perfConf != null) {
          // The config is applied before it is saved, and the save is skipped if applying it
          // throws.
          applyPerfConfig(perfConf, null);
          SettingsManager.getSettingsStorage().putString("perf_con", perfConf.toString());
        }
      } catch (Throwable ignored) {

      }
    }
  }

  @Override
  public long getRoutineInterval() {
    return routineInterval;
  }

  @Override
  public boolean isAdapterEmpty() {
    // Returns true only when both maps are empty; AdInitializer.getConfigSource returns 0 in that
    // case.
    return localAdapters.isEmpty() && secondaryAdapters.isEmpty();
  }

  @Override
  public boolean hasSecondaryAdapter(String adn) {
    return secondaryAdapters.containsKey(adn);
  }
}
