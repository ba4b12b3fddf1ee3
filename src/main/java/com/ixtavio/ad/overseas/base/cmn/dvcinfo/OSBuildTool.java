/*
 * Exposes fields of android.os.Build as plain values, mapping any null string field to an empty
 * string so callers need no null checks. getSerial ignores its context and always returns an empty
 * string.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo;

import android.content.Context;
import android.os.Build;

/**
 * 系统Build信息工具类
 *
 */
public final class OSBuildTool {

    private static final String TAG = "OSBuildTool";

    /**
     * 获取系统型号
     *
     * @return
     */
    public static String getModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    /**
     * 获取系统安卓版本号
     *
     * @return
     */
    public static int getAnVerCode() {
        // Returns the API level as an integer, for example 33, while getAnVerName returns the
        // release name string such as "13".
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取系统安卓版本名
     *
     * @return
     */
    public static String getAnVerName() {
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
    }

    /**
     * 获取系统品牌
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND != null ? Build.BRAND : "";
    }

    /**
     * 获取设备制造商
     *
     * @return
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
    }

    /**
     * 获取编译版本
     *
     * @return
     */
    public static String getDisplay() {
        return Build.DISPLAY != null ? Build.DISPLAY : "";
    }

    /**
     * 获取系统信息
     *
     * @return
     */
    public static String getId() {
        // Build.ID is the build label string, not a per-device identifier.
        return Build.ID != null ? Build.ID : "";
    }

    /**
     * 获取序列号，始终返回空串
     *
     * @param context
     * @return
     */
    public static String getSerial(Context context) {
        return "";
    }

}
