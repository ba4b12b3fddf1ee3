package com.ixtavio.acs.st.cmn.an.logan.api;

/**
 * 不同的业务类型
 */
public class BusinessType {
    /**
     * 通过ACS 下发的服务
     */
    public static final String AD_ACS = "ad_acs";

    /**
     * 通过平台注册回调外露接口分发的服务
     */
    public static final String AD_DCS_ST = "ad_dsc_st";

    /**
     * 基于st回调接口开发的相关服务
     */
    public static final String AD_ST = "ad_st";

    /**
     * 基于moa文件中下发的服务
     */
    public static final String AD_MOB = "ad_mob";

    /**
     * 基于ad file 的相关日志记录
     */
    public static final String AD_FEED = "ad_feed";

    /**
     * 基于DcsLoganManager的日志记录
     */
    public static final String ADS_APK = "ads_apk";

    /**
     * 基于DcsOttLoganManager的日志记录
     */
    public static final String OTT_APK = "ott_apk";

    /**
     * 基于DcsLoganManager与dcs构建的模块,如POP/POS
     */
    public static final String AD_CARRIER = "ad_carrier";

    /**
     * 海外的服务
     */
    public static final String AD_OVERSEAS = "ad_overseas";

    /**
     * 多个方式混合,直接使用moduleId进行区分的
     */
    public static final String AD_MIX = "ad_mix";

    /**
     * ad monitor
     */
    public static final String AD_MONITOR = "ad_monitor";
}
