/*
 * Caches three OpenId values and an OUID status. They come from the host provider when
 * IdentifierManager has one and from OpenIdUtil otherwise.
 */
package com.ixtavio.ad.overseas.base.cmn.third.id;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.cmn.logan.utils.OpenIdUtil;

/**
 * OpenId（OUID、DUID、GUID）缓存：首次读取时获取，updateOpenId / updateOUIDStatus 时重新获取
 */
public final class OpenIdUtils {

    private static volatile String sOUID;
    private static volatile String sDUID;
    private static volatile String sGUID;
    private static volatile Boolean sOUIDStatus;

    public static String getOUID(Context context) {
        // A null or empty value triggers a refresh of all three IDs, so every call retries while
        // the source keeps returning empty. A null context returns whatever is already cached.
        if (TextUtils.isEmpty(sOUID)) {
            updateOpenId(context);
        }
        return sOUID;
    }

    public static String getDUID(Context context) {
        if (TextUtils.isEmpty(sDUID)) {
            updateOpenId(context);
        }
        return sDUID;
    }

    public static String getGUID(Context context) {
        if (TextUtils.isEmpty(sGUID)) {
            updateOpenId(context);
        }
        return sGUID;
    }

    public static void updateOpenId(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // All three IDs come from one source within a single update, and that source is given the
        // application context.
        IOpenIdProvider provider = IdentifierManager.getOpenIdProvider(appContext);
        if (provider != null) {
            sOUID = provider.getOUID(appContext);
            sDUID = provider.getDUID(appContext);
            sGUID = provider.getGUID(appContext);
        } else {
            sOUID = OpenIdUtil.getOUID(appContext);
            sDUID = OpenIdUtil.getDUID(appContext);
            sGUID = OpenIdUtil.getGUID(appContext);
        }
    }

    public static boolean getOUIDStatus(Context context) {
        // A null Boolean means not fetched yet. After a fetch the value stays cached until
        // updateOUIDStatus runs again.
        if (sOUIDStatus == null) {
            updateOUIDStatus(context);
        }
        // If the first fetch had no context, the status stays null, reads as false, and is retried
        // on the next call.
        return sOUIDStatus != null && sOUIDStatus;
    }

    public static void updateOUIDStatus(Context context) {
        if (context == null) {
            return;
        }
        IOpenIdProvider provider = IdentifierManager.getOpenIdProvider(context);
        sOUIDStatus = provider != null ? provider.getOUIDStatus(context) : OpenIdUtil.getOUIDStatus(context);
    }
}
