/*
 * Declares the calls a mediation service answers: adapter and unit lookups keyed by adn name or
 * unit id, bid reporting, event timing values, and setters that take parsed server JSON for app,
 * adapter, adn and rit config.
 */
package com.bytedance.sdk.openadsdk.mediation.init3;

import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MediationService {

  HookTarget getAdapter(String adn);

  /**
   * In LocalMediationService, true returns the adapters whose custom_type is "1" and false returns
   * the rest.
   */
  Collection<HookTarget> getAdapters(boolean p);

  RewardRecord getUnitInfo(String unitId);

  void reportUserValue(AdInstance adInstance, AdRequestInfo request);

  PriceConfig getAdapterInfo(String adn);

  boolean hasSecondaryAdapter(String adn);

  String getEtag();

  long getRoutineInterval();

  boolean isAdapterEmpty();

  /**
   * 保存app config
   */
  void saveAppConfig(JSONObject appConfig);

  /**
   * 设置Adn三方 adapter
   */
  void setAdapterConfig(JSONObject adapterConfig);

  /**
   * 设置初始化adn 信息
   */
  void setAdnConfig(JSONObject adnConfig);

  /**
   * 设置初始化广告配置 信息
   */
  void setRitConfig(JSONArray ritConfig);

}
