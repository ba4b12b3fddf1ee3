/*
 * Static helpers that ask HostUtil.INSTANCE for configuration URLs, write each result to the debug
 * log under the EnvUtils tag, and return it unchanged.
 */
package com.ixtavio.cmn.biz.ststrategyenv.apiimpl;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.logan.LogTool;

/**
 * 配置参数工具类
 */
public class EnvUtils {

    private static final String TAG = "EnvUtils";

    /**
     * 全局配置 url 地址，查询渠道配置接口地址
     */
    public static String getSTConfigUrl(Context context) {
        String result = HostUtil.INSTANCE.getSTConfigUrl(context);
        LogTool.d(TAG, "getSTConfigUrlForRegion=" + result);
        return result;
    }

    /**
     * Hands the request URL to HostUtil and returns whatever string it produces, logging it first.
     */
    public static String replaceDefaultConfigUploadUrl(Context context, String requestUrl) {
        String result = HostUtil.INSTANCE.replaceDefaultConfigUploadUrl(context, requestUrl);
        LogTool.d(TAG, "replaceDefaultConfigUploadUrl=" + result);
        return result;
    }

    /**
     * 直接走海外配置
     */
    public static boolean isOverseas() {
        // Returns true on every call; it reads no context or configuration.
        return true;
    }
}
