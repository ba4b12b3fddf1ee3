/*
 * Reads device and app identifiers from the StdIDSDK library, and each getter initialises the SDK
 * on first use through checkInit. The ID getters return the SDK value only when
 * StdIDSDK.isSupported() is true and return the empty string otherwise. The two boolean queries
 * return false when anything fails. Every Exception is swallowed, so callers cannot tell an
 * unsupported device from a failure.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.utils;

import android.content.Context;

import com.oplus.stdid.sdk.StdIDSDK;

public class OpenIdUtil {
    private static final String TAG = "OpenIdUtil";

    /**
     * Set once StdIDSDK.init has returned, so later calls skip init.
     */
    private static boolean hasInit;

    public static String getGUID(Context context) {
        String guid = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
               guid = StdIDSDK.getGUID(context);
            }
        } catch (Exception e) {
        }
        return guid;
    }

    public static String getOUID(Context context) {
        String ouid = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
               ouid = StdIDSDK.getOUID(context);
            }
        } catch (Exception e) {
        }
        return ouid;
    }

    public static String getDUID(Context context) {
        String duid = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
               duid = StdIDSDK.getDUID(context);
            }
        } catch (Exception e) {
        }
        return duid;
    }

    public static boolean isSupportedOpenId(Context context) {
        boolean supported = false;
        try {
            checkInit(context);
            supported = StdIDSDK.isSupported();
        } catch (Exception e) {
        }
        return supported;
    }

    public static boolean getOUIDStatus(Context context) {
        boolean oucStatus = false;
        try {
            checkInit(context);
            // Unlike the ID getters, this query is not gated by isSupported().
            oucStatus = StdIDSDK.getOUIDStatus(context);
        } catch (Exception e) {
        }
        return oucStatus;
    }

    public static String getAUID(Context context) {
        String auid = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
               auid = StdIDSDK.getAUID(context);
            }
        } catch (Exception e) {
        }
        return auid;
    }

    public static String getAPID(Context context) {
        String apid = "";
        try {
            checkInit(context);
            if (StdIDSDK.isSupported()) {
               apid = StdIDSDK.getAPID(context);
            }
        } catch (Exception e) {
        }
        return apid;
    }

    private static void checkInit(Context context) {
        if (!hasInit) {
            // If init throws, hasInit stays false and the next call tries init again.
            StdIDSDK.init(context);
            hasInit = true;
        }
    }
}
