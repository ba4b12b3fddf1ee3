/*
 * Reads device and OS identification from android.os.Build, replacing each null string field with
 * an empty string so callers never receive null. The SDK level is returned as the raw integer, and
 * the serial getter ignores its Context and returns an empty string without reading the device.
 */
package com.ixtavio.acs.st.cmn.lib.dvcinfo;

import android.content.Context;
import android.os.Build;

/**
 * 该类主要是获取编译相关的信息
 * 如设备型号、编译信息等
 */
public final class OSBuildTool {

    private final static String TAG = "OSBuildTool";

    /**
     * 获取设备型号
     * @return
     */
    public static String getModel() {
        return (Build.MODEL != null ? Build.MODEL : "");
    }

    /**
     * 系统编译版本号
     * @return
     */
    public static int getAnVerCode() {
        // SDK_INT is a primitive int, so it needs no null check; for example it is 29 on Android
        // 10.
        return Build.VERSION.SDK_INT;
    }

    /**
     * Android系统编译版本名
     * @return
     */
    public static String getAnVerName() {
        return (Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
    }

    /**
     * 获取OS品牌
     * @return
     */
    public static String getBrand() {
        return (Build.BRAND != null ? Build.BRAND : "");
    }

    /**
     * 获取设备厂商
     * @return
     */
    public static String getManufacturer() {
        return (Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
    }

    /**
     * 获取设备编译定义字串
     * @return
     */
    public static String getDisplay() {
        return (Build.DISPLAY != null) ? Build.DISPLAY : "";
    }

    /**
     * 获取设备内部版本号
     * @return
     */
    public static String getId() {
        return (Build.ID != null) ? Build.ID : "";
    }

    /**
     * 系统序列号，当前不再读取，固定返回空串
     * 
     * @param context
     *            Context or Activity
     * @return 空串
     */
    public static String getSerial(final Context context) {
        return "";
    }



}
