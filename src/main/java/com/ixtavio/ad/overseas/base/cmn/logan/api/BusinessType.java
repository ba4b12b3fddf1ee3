/*
 * String constants naming the business area a log entry or upload request belongs to; callers pass
 * them as plain strings, for example to UploadParams.Builder.setBusinessType, so whatever is
 * stored or compared is the string value rather than the constant name.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.api;

/**
 * 日志所属业务类型
 */
public class BusinessType {

  /**
   * 广告sdk对应的业务类型
   */
  public static final String ADS_APK = "ads_apk";

  /**
   * tv对应的业务类型
   */
  public static final String OTT_APK = "ott_apk";

  /**
   * 运营模块日志, 对应运营模块内逻辑
   */
  public static final String AD_OVERSEAS = "ad_overseas";

  /**
   * 运营模块日志, 对应mobadapter内逻辑
   */
  public static final String AD_MOB = "ad_mob";

  /**
   * 运营模块日志, 对应feed广告内逻辑
   */
  public static final String AD_FEED = "ad_feed";

  /**
   * 监测模块日志
   */
  public static final String AD_MONITOR = "ad_monitor";

  /**
   * 启动时日志模块日志
   */
  public static final String AD_ST = "ad_st";

  /**
   * 代码性能日志模块日志
   */
  public static final String AD_DCS_ST = "ad_dsc_st";

  /**
   * acs模块日志
   */
  public static final String AD_ACS = "ad_acs";

  /**
   * 流量卡包类型
   */
  public static final String AD_CARRIER = "ad_carrier";

  public static final String AD_MIX = "ad_mix";
}
