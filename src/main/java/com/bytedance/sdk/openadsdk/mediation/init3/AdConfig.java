/*
 * Picks, once per process, which mediation service backs the SDK, from two switches read out of
 * switch storage when the singleton is first built. When is_new_mediation is true, a nonzero
 * use_new_sdk_init selects MediationConfig and zero selects LocalMediationService; otherwise no
 * service is created. Callers reach it through getInstance().getService(), as findAdapter does. It
 * also reads event batching settings from whichever settings storage the init switch points at.
 */
package com.bytedance.sdk.openadsdk.mediation.init3;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.init.local.LocalMediationService;
import com.bytedance.sdk.openadsdk.mediation.adconfig.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;

import org.json.JSONObject;

/**
 * Holds the mediation service chosen by the stored init switches.
 */
public class AdConfig {
  private static volatile AdConfig instance = null;

  private final int useNewSdkInit;

  private final boolean newMediation;

  private MediationServiceBase service;

  public static AdConfig getInstance() {
    if (instance == null) {
      synchronized (AdConfig.class) {
        if (instance == null) {
          instance = new AdConfig();
        }
      }
    }
    return instance;
  }

  private AdConfig() {
    // The switches are read only here, so values written later to switch storage take effect only
    // when a new instance is built.
    useNewSdkInit = SettingsManager.getSwitchStorage().getInt("use_new_sdk_init", 0);
    newMediation = SettingsManager.getSwitchStorage().getBoolean("is_new_mediation", false);
    if (isNewMediation()) {
      service = isNewSdkInit() ? new MediationConfig() : new LocalMediationService();
    }
  }

  public boolean isNewSdkInit() {
    return useNewSdkInit != 0;
  }

  public boolean isNewMediation() {
    return newMediation;
  }

  public MediationServiceBase getService() {
    return service;
  }

  /**
   * Returns null when the request, its wrapper or the adn name is missing or empty; otherwise the
   * adn name is looked up in the current service.
   */
  public static HookTarget findAdapter(AdRequestTask request) {
    if (request != null) {
      AdLoadResult result = request.getWrapper();
      String adn = result != null ? result.getAdnName() : null;
      if (!TextUtils.isEmpty(adn)) {
        return getInstance().getService().getAdapter(adn);
      }
    }
    return null;
  }

  /**
   * 获取埋点事件配置数据
   * int 第一个参数事件埋点的大小
   * int 第二个参数事件埋点次数
   */
  public Pair<Integer, Integer> getEventConfig() {
    int mEventCacheSize = 1;
    int mEventBatchSize = 100;
    try {
      String config = isNewSdkInit() ?
              SettingsManager.getNewSettingsStorage().getString("tt_app_common_config")
              : SettingsManager.getSettingsStorage().getString("tt_app_common_config");
      if (!TextUtils.isEmpty(config)) {
        JSONObject json = new JSONObject(config);
        mEventCacheSize = json.optInt("event_cache_size", 1);
        mEventBatchSize = json.optInt("event_batch_size", 100);
      }
    } catch (Throwable ignore) {
    }
    // The first element is the batch size and the second is the cache size. Both keep their
    // defaults of 100 and 1 when the config is empty or cannot be parsed, and neither is
    // range-checked here.
    return new Pair<>(mEventBatchSize, mEventCacheSize);
  }

}
