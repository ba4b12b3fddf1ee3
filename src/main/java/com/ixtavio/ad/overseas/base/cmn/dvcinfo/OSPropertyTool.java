/*
 * Reads system properties and turns the COS version name into a numeric code. getCOSVerCode takes
 * the name from getCOSVerName and walks two parallel tables, which must stay the same length and
 * in ascending order.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo;

import android.os.Build;
import android.text.TextUtils;

import com.heytap.mspsdk.util.SystemPropertyReflect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统属性工具类
 */
public final class OSPropertyTool {

    private static final String KEY_COS_VER_NAME = "ro.build.version.opporom";
    /**
     * ColorOS 版本名与版本号的对应（与 ColorOsUtil 中的版本号一致），按版本升序
     */
    private static final double[] COS_VERSIONS = {11.1, 12.1, 13.0, 13.1, 14.0, 15.0};
    /**
     * Entry i here is the code for COS_VERSIONS[i]. A version at or above one entry but below the
     * next gets that entry's code.
     */
    private static final int[] COS_VER_CODES = {20, 24, 26, 27, 30, 34};

    /**
     * 读取系统属性（android.os.SystemProperties），读取失败返回空串
     */
    public static String getProperty(String key) {
        String value = SystemPropertyReflect.get(key, "");
        // Turns a null from the reflection helper into an empty string, so callers never get null.
        return value != null ? value : "";
    }

    /**
     * ColorOS 版本名，如 V13.1；非 ColorOS 为空串
     */
    public static String getCOSVerName() {
        return getProperty(KEY_COS_VER_NAME);
    }

    /**
     * ColorOS 版本号；非 ColorOS 返回 0
     */
    public static int getCOSVerCode() {
        Matcher matcher = Pattern.compile("(\\d+)(\\.(\\d+))?").matcher(getCOSVerName());
        if (!matcher.find()) {
            return 0;
        }
        // A missing minor part becomes ".0", so "V13.1" parses as 13.1 and "V14" as 14.0.
        double version = Double.parseDouble(matcher.group(1) + "." + (matcher.group(3) != null ? matcher.group(3) : "0"));
        // 早于表中最低版本的 ColorOS 记为 1，仍大于 0
        int code = 1;
        // The loop stops at the first table version above the parsed one. For example, 13.1 passes
        // 11.1, 12.1, 13.0 and 13.1, stops at 14.0, and returns 27. An empty name has no match and
        // returned 0 above.
        for (int i = 0; i < COS_VERSIONS.length && version >= COS_VERSIONS[i]; i++) {
            code = COS_VER_CODES[i];
        }
        return code;
    }

    /**
     * ROM 版本名
     */
    public static String getOSVerName() {
        return TextUtils.isEmpty(Build.DISPLAY) ? "" : Build.DISPLAY;
    }
}
