/*
 * Static facade over OpenIdUtils, GAIDUtils, GoogleAdIdUtils and IdentifierManager that turns
 * every failure into a logged warning. The getters move to the application context and return ""
 * or false when the context is null or the call throws, so their String results are never null.
 * The two update methods pass the context through as given. setOpenIdProvider only forwards the
 * provider to IdentifierManager; IdTool itself keeps no state.
 */
package com.ixtavio.acs.st.cmn.third.id;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.acs.st.cmn.an.logan.LogTool;

public final class IdTool {

    private static final String TAG = "IdTool";

    /**
     * 设置由业务应用实现的OpenId提供者
     */
    public static void setOpenIdProvider(IOpenIdProvider openIdProvider) {
        // IdTool keeps no reference of its own; the provider lives wherever IdentifierManager
        // stores it.
        IdentifierManager.setOpenIdProvider(openIdProvider);
    }

    /**
     * openid
     * @param context
     * @return openid
     */

    public static String getOUID(Context context) {
        // Starting from "" means a null context or a thrown exception still yields a non-null
        // result.
        String ouid = "";
        try {
            if (context != null) {
                // The application context is passed rather than the caller's Context, whatever
                // kind that was.
                ouid = OpenIdUtils.getOUID(context.getApplicationContext());
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        // Also covers OpenIdUtils returning null without throwing.
        return ouid != null ? ouid : "";
    }

    /**
     * DUID
     * @param context
     * @return DUID
     */
    public static String getDUID(Context context) {
        String duid = "";
        try {
            if (context != null) {
                duid = OpenIdUtils.getDUID(context.getApplicationContext());
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return duid != null ? duid : "";
    }

    /**
     * GUID
     * @param context
     * @return GUID
     */
    public static String getGUID(Context context) {
        String guid = "";
        try {
            if (context != null) {
                guid = OpenIdUtils.getGUID(context.getApplicationContext());
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return guid != null ? guid : "";
    }

    /**
     * 更新OID
     * @param context
     */
    public static void updateOpenId(Context context) {
        try {
            // Unlike the getters, the context is not null-checked or switched to the application
            // context; a null goes straight to OpenIdUtils and any exception is only logged.
            OpenIdUtils.updateOpenId(context);
        } catch(Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    public static boolean isSupportedOpenId(Context context) {
        // Defaults to false, so a null context or an exception reports "not supported".
        boolean isSupported = false;
        try {
            if (context != null) {
                isSupported = IdentifierManager.isSupportedOpenId(context.getApplicationContext());
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return isSupported;
    }

    /**
     * 主动去获取GAID
     * @param context
     */
    public static void updateGAID(Context context) {
        try {
            // Like updateOpenId, the raw context is passed on unchecked and failures are swallowed
            // after logging.
            GAIDUtils.updateGAID(context);
        } catch(Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    /**
     * 获取 google广告ID
     * @param context
     * @return gaid  google广告ID
     */
    public static String getGAID(Context context) {
        String gaid = "";
        try {
            if (context != null) {
                gaid = GAIDUtils.getGAID(context.getApplicationContext());
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return gaid != null ? gaid : "";
    }

    /**
     * 查询google广告ID
     * @param context
     * @return status  是否开启google广告ID
     */
    public static boolean getGAIDStatus(Context context) {
        boolean status = false;
        try {
            if (context != null) {
                status = GAIDUtils.getGAIDStatus(context.getApplicationContext());
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return status;
    }

    /**
     * 同步获取 google广告ID
     * @param context
     * @return gaid  google广告ID
     */
    public static String getGAIDSync(Context context) {
        if (context != null) {
            try {
                // Calls GoogleAdIdUtils directly instead of GAIDUtils, so this path shares no
                // logic with getGAID.
                GoogleAdIdUtils.AdInfo googleAdInfo = GoogleAdIdUtils.getGoogleAdInfo(context.getApplicationContext());
                // A null AdInfo and an empty id both fall through to the final "".
                if (googleAdInfo != null && !TextUtils.isEmpty(googleAdInfo.getId())) {
                    return googleAdInfo.getId();
                }
            } catch (Exception e) {
                LogTool.w(TAG, "getGAIDSync", e);
            }
        }
        return "";
    }

    /**
     * 查询OUID状态，并更新OUID状态
     * @param context
     * @return status  OUID状态
     */
    public static boolean getOUIDStatus(Context context) {
        boolean status = false;
        try {
            if (context != null) {
                Context appContext = context.getApplicationContext();
                // Status is assigned before the update runs, so the caller gets the value from
                // before the refresh.
                status = OpenIdUtils.getOUIDStatus(appContext);
                // If this update throws, the already-read status is still returned.
                OpenIdUtils.updateOUIDStatus(appContext);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return status;
    }
}
