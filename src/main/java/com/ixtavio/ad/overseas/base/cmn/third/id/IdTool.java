/*
 * Static facade that hands identifier lookups to OpenIdUtils, GAIDUtils, GoogleAdIdUtils and
 * IdentifierManager. Each getter checks for a null context, passes on the application context, and
 * catches any Exception, logging it as a warning. On failure a getter returns "" or false instead
 * of throwing, so callers never get null or an exception from these methods. The update methods
 * pass the caller's context unchanged.
 */
package com.ixtavio.ad.overseas.base.cmn.third.id;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * @Desc ID工具类
 */
public final class IdTool {

    private static final String TAG = "IdTool";

    /**
     * Hands the provider straight to IdentifierManager; this class keeps no reference of its own.
     */
    public static void setOpenIdProvider(IOpenIdProvider openIdProvider) {
        IdentifierManager.setOpenIdProvider(openIdProvider);
    }

    //获取OUID
    public static String getOUID(Context context) {
        String ouid = "";
        try {
            if (context != null) {
                // The application context is passed on rather than the caller's, so a short-lived
                // Activity is not handed to the helper.
                ouid = OpenIdUtils.getOUID(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        // A null from the helper becomes "", so the result is never null.
        if (ouid == null) ouid = "";
        return ouid;
    }

    //获取DUID
    public static String getDUID(Context context) {
        String duid = "";
        try {
            if (context != null) {
                duid = OpenIdUtils.getDUID(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        if (duid == null) duid = "";
        return duid;
    }

    //获取GUID
    public static String getGUID(Context context) {
        String guid = "";
        try {
            if (context != null) {
                guid = OpenIdUtils.getGUID(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        if (guid == null) guid = "";
        return guid;
    }

    /**
     * The caller's context is passed as given; any exception is logged and dropped, so the caller
     * cannot tell the update failed.
     */
    public static void updateOpenId(Context context) {
        try {
            OpenIdUtils.updateOpenId(context);
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
    }

    //检查OpenId服务是否可用
    public static boolean isSupportedOpenId(Context context) {
        // Stays false when the context is null or the check throws.
        boolean support = false;
        try {
            if (context != null) {
                support = IdentifierManager.isSupportedOpenId(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return support;
    }

    /**
     * 更新GAID
     */
    public static void updateGAID(Context context) {
        // As with updateOpenId, any exception is logged and dropped, so the caller gets no sign of
        // failure.
        try {
            GAIDUtils.updateGAID(context);
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
    }

    /**
     * 获取GAID
     */
    public static String getGAID(Context context) {
        String gaid = "";
        try {
            if (context != null) {
                gaid = GAIDUtils.getGAID(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        if (gaid == null) gaid = "";
        return gaid;
    }

    /**
     * 获取GAID的状态
     */
    public static boolean getGAIDStatus(Context context) {
        boolean status = false;
        try {
            if (context != null) {
                status = GAIDUtils.getGAIDStatus(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return status;
    }

    /**
     * 同步获取gaid
     */
    public static String getGAIDSync(Context context) {
        try {
            if (context != null) {
                // Asks GoogleAdIdUtils on every call rather than reading GAIDUtils' value.
                GoogleAdIdUtils.AdInfo adInfo = GoogleAdIdUtils.getGoogleAdInfo(context.getApplicationContext());
                // A null AdInfo or an empty id falls through to "", the same result as a failure.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                    return  adInfo.getId();
                }
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG,"getGAIDSync",e);
        }

        return "";
    }

    /**
     * 获取OUID的状态
     */
    public static boolean getOUIDStatus(Context context) {
        boolean status = false;
        try {
            if (context != null) {
                // The status is read before updateOUIDStatus runs, so the value returned predates
                // that refresh. If the read throws, the update is skipped.
                status = OpenIdUtils.getOUIDStatus(context.getApplicationContext());
                OpenIdUtils.updateOUIDStatus(context.getApplicationContext());
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return status;
    }

}
