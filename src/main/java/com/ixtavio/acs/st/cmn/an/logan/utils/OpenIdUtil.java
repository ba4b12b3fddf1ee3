/*
 * Reads device and user identifiers through StdIDSDK. Each getter first calls checkInit so the SDK
 * is set up once, on first use. Most getters then check isSupported before the ID call. On an
 * unsupported system or any Exception, strings come back as "" and booleans as false.
 */
package com.ixtavio.acs.st.cmn.an.logan.utils;

import android.content.Context;

import com.oplus.stdid.sdk.StdIDSDK;

/**
 * OpenId工具类
 */
public class OpenIdUtil {

    private static final String TAG = "OpenIdUtil";
    /**
     * hasInit becomes true only after StdIDSDK.init returns, so an init that throws is tried again
     * on the next call.
     */
    private static boolean hasInit = false;

    /**
     * 用户识别码
     */
    public static String getGUID(Context context) {
        String result = "";
        try {
            checkInit(context);
            // 系统不支持时跳过 SDK 调用
            if (StdIDSDK.isSupported()) {
                result = StdIDSDK.getGUID(context);
            }
        } catch (Exception e) {
            // The catch returns the same initial value; result is only set when the SDK call
            // completes.
            return result;
        }
        return result;
    }

    /**
     * open id
     */
    public static String getOUID(Context context) {
        String result = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
                result = StdIDSDK.getOUID(context);
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * device unique id，设备唯一识别码
     */
    public static String getDUID(Context context) {
        String result = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
                result = StdIDSDK.getDUID(context);
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * 是否支持openId
     */
    public static boolean isSupportedOpenId(Context context) {
        boolean result = false;
        try {
            checkInit(context);
            result = StdIDSDK.isSupported();
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * 获取ouid状态
     */
    public static boolean getOUIDStatus(Context context) {
        boolean result = false;
        try {
            checkInit(context);
            // Unlike the ID getters, this asks for the status without checking isSupported first;
            // any Exception still gives false.
            result = StdIDSDK.getOUIDStatus(context);
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * 匿名用户标识
     */
    public static String getAUID(Context context) {
        String result = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
                result = StdIDSDK.getAUID(context);
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * 匿名数据支持者标识
     */
    public static String getAPID(Context context) {
        String result = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
                result = StdIDSDK.getAPID(context);
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    private static void checkInit(Context context) {
        if (!hasInit) {
            StdIDSDK.init(context);
            hasInit = true;
        }
    }
}
