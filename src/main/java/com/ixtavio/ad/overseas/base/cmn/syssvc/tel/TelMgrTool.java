/*
 * Reads the SIM and registered-network operator codes through TelephonyManager. A null context, a
 * null result or any exception becomes an empty string.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc.tel;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * 电话服务工具类
 */
public final class TelMgrTool {

    private static final String TAG = "TelMgrTool";

    public static TelephonyManager getTelephonyManager(Context context) {
        // Assumes a non-null context; both public methods check for that before calling.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * SIM 卡运营商（MCC+MNC），取不到为空串
     */
    public static String getSimOperator(Context context) {
        try {
            if (context != null) {
                String operator = getTelephonyManager(context).getSimOperator();
                return operator != null ? operator : "";
            }
        } catch (Exception e) {
            // Failures are logged and fall through to the empty-string return below.
            CmnLogUtils.w(TAG, "", e);
        }
        return "";
    }

    /**
     * 当前注册网络的运营商（MCC+MNC），取不到为空串
     */
    public static String getNetOperator(Context context) {
        try {
            if (context != null) {
                // Can differ from getSimOperator while roaming, because this is the network the
                // device is registered on.
                String operator = getTelephonyManager(context).getNetworkOperator();
                return operator != null ? operator : "";
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return "";
    }
}
