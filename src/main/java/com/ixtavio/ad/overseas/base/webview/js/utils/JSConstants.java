/*
 * Holds the JSON key strings for device, app, screen, network, location and locale fields, plus
 * the value reported when there is no network. JSUtils.getNetType returns VALUE_NET_NO_NET when no
 * network is available. Each member is a public static final string, so changing one changes the
 * field name that every reader and writer of that JSON uses.
 */
package com.ixtavio.ad.overseas.base.webview.js.utils;

/**
 * json 字段常量
 */
public final class JSConstants {

    /**
     * GUID
     */
    public static final String KEY_GUID = "guId";

    /**
     * OUID
     */
    public static final String KEY_OUID = "ouId";

    /**
     * DUID
     */
    public static final String KEY_DUID = "duId";

    /**
     * 应用包名
     */
    public static final String KEY_PKG_NAME = "pkgName";

    /**
     * 应用版本号
     */
    public static final String KEY_VER_CODE = "verCode";

    /**
     * 应用版本名称
     */
    public static final String KEY_VER_NAME = "verName";

    /**
     * Android 系统版本
     */
    public static final String KEY_ANDROID_VER = "anVer";

    /**
     * 设备型号 / 品牌
     */
    public static final String KEY_BUILD_MODEL = "model";
    /**
     * Brand key, grouped with the model key under the comment above; model and brand are sent as
     * separate fields.
     */
    public static final String KEY_BUILD_BRAND = "brand";

    /**
     * ColorOS 版本
     */
    public static final String KEY_COLOR_OS_VER = "osVer";

    /**
     * 硬件ROM信息
     */
    public static final String KEY_ROM_VER = "romVer";

    /**
     * 运营商
     */
    public static final String KEY_OPERATOR = "opt";

    /**
     * 分辨率
     */
    public static final String KEY_SCREEN_HEIGHT = "hg";
    /**
     * Width and density keys, grouped with the height key under the resolution comment.
     */
    public static final String KEY_SCREEN_WIDTH = "wd";
    public static final String KEY_SCREEN_DENSITY = "density";

    /**
     * 屏幕方向
     */
    public static final String KEY_ORI = "ori";

    /**
     * 网络类型
     */
    public static final String KEY_NET_TYPE = "net";

    /**
     * 经纬度信息
     */
    public static final String KEY_GPS_LT = "lt";
    /**
     * Second coordinate key, sent alongside KEY_GPS_LT under the location comment above.
     */
    public static final String KEY_GPS_LG = "lg";

    /**
     * 当地语言(zh)
     */
    public static final String KEY_LOCAL_LANG = "lang";

    /**
     * 当地国家(CN)
     */
    public static final String KEY_LOCAL_COUNTRY = "country";

    /**
     * 没有网络
     */
    public static final String VALUE_NET_NO_NET = "nonet";
}
