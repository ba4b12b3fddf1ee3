/*
 * Supplies device identifiers as strings that are never null: the MAC address is always empty, and
 * the Android ID comes from secure settings or falls back to the empty string.
 */
package com.ixtavio.cmn.biz.ststrategy.utils;

import android.content.Context;
import android.provider.Settings;

import com.ixtavio.ad.overseas.base.cmn.logan.LogTool;

/**
 * Id工具类
 */
public class IdUtils {
    private static final String TAG = "IdUtils";

    /**
     * mac地址不采集，固定返回空串
     */
    public static String getMacAddress(Context context) {
        return "";
    }

    /**
     * 获取安卓id，获取失败时返回空串
     */
    public static String getAnId(Context context) {
        String anId = "";
        try {
            // A null context skips the lookup and yields the empty string.
            if (context != null) {
                anId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "getAnId", e);
        }
        if (null != anId) {
            return anId;
        } else {
            return "";
        }
    }
}
