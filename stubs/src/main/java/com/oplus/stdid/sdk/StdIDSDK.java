// Stand-in for com.oplus.stdid.sdk.StdIDSDK, the device's open-ID service (not available off the
// maker's devices). After init it hands out per-install random ids, kept in SharedPreferences, so
// the SDK's id paths run.
package com.oplus.stdid.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StdIDSDK {

    private static volatile boolean sInited;

    public static void init(Context context) {
        sInited = context != null;
    }

    public static boolean isSupported() {
        return sInited;
    }

    private static String getId(Context context, String kind) {
        SharedPreferences prefs = context.getSharedPreferences("stdid_standin", Context.MODE_PRIVATE);
        String id = prefs.getString(kind, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(kind, id).apply();
        }
        return id;
    }

    public static String getGUID(Context context) {
        return getId(context, "guid");
    }

    public static String getOUID(Context context) {
        return getId(context, "ouid");
    }

    public static String getDUID(Context context) {
        return getId(context, "duid");
    }

    public static String getAUID(Context context) {
        return getId(context, "auid");
    }

    public static String getAPID(Context context) {
        return getId(context, "apid");
    }

    /** Whether the user allows the OUID to be used: no such setting here, so allowed. */
    public static boolean getOUIDStatus(Context context) {
        return sInited;
    }
}
