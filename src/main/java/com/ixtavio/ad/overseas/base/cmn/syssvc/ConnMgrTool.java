/*
 * Answers network questions from the active NetworkInfo. Every public method asks
 * getActiveNetworkInfo afresh; it returns null for a null context or on any exception. Each method
 * treats null or a disconnected network as no network. getNetEnv builds on getNetType and maps its
 * integer to a coarse label such as wifi or 4g.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * 网络连接工具类
 */
public final class ConnMgrTool {

    private static final String TAG = "ConnMgrTool";

    /**
     * getNetType 对 WiFi 返回的值
     */
    private static final int NET_TYPE_WIFI = -1;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
            return null;
        }
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络的制式：WiFi 为 -1，移动网络为 TelephonyManager.NETWORK_TYPE_*，无网络为 NETWORK_TYPE_UNKNOWN
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            // Absent and disconnected networks both map to NETWORK_TYPE_UNKNOWN, which getNetEnv
            // turns into "unknown".
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        // For a non-WiFi connection the subtype is taken as the radio technology. For example, an
        // LTE connection returns NETWORK_TYPE_LTE.
        return info.getSubtype();
    }

    /**
     * 当前网络的名称：WiFi 为 WIFI，移动网络为制式名（如 LTE），无网络为空串
     */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return info.getTypeName();
        }
        return info.getSubtypeName();
    }

    /**
     * 网络环境：wifi、2g、3g、4g、5g，其它为 unknown
     */
    public static String getNetEnv(Context context) {
        int type = getNetType(context);
        // For example, a connected HSPA network gives 3g, WiFi gives the -1 marker and so wifi,
        // and no connection gives NETWORK_TYPE_UNKNOWN, which falls to default.
        switch (type) {
            case NET_TYPE_WIFI:
                return "wifi";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Any subtype not listed above, including newer or unrecognized ones, reports unknown.
            default:
                return "unknown";
        }
    }
}
