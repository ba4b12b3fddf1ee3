/*
 * Caches the advertising ID and whether ad tracking is allowed. Until updateGAID succeeds, the ID
 * is empty and the status is false.
 */
package com.ixtavio.ad.overseas.base.cmn.third.id;

import android.content.Context;

/**
 * GAID 缓存：updateGAID 从 Google Play 服务获取（耗时，需在子线程调用），getGAID 返回缓存值
 */
public final class GAIDUtils {

    private static volatile String sGAID = "";
    private static volatile boolean sGAIDStatus;

    public static String getGAID(Context context) {
        return sGAID;
    }

    /**
     * 是否允许使用 GAID（用户未开启“限制广告跟踪”）
     */
    public static boolean getGAIDStatus(Context context) {
        return sGAIDStatus;
    }

    public static void updateGAID(Context context) {
        if (context == null) {
            return;
        }
        GoogleAdIdUtils.AdInfo adInfo = GoogleAdIdUtils.getGoogleAdInfo(context.getApplicationContext());
        // A failed lookup leaves the earlier cached values in place rather than clearing them.
        if (adInfo != null) {
            sGAID = adInfo.getId() != null ? adInfo.getId() : "";
            // Stores the inverse of the limit flag, so true means tracking is not limited.
            sGAIDStatus = !adInfo.isLimitAdTrackingEnabled();
        }
    }
}
