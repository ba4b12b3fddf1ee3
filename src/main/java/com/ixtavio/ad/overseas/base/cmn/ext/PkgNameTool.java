/*
 * Finds the package of the activity that would open a plain http link by default, or null on a
 * null context, no match or failure.
 */
package com.ixtavio.ad.overseas.base.cmn.ext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * 包名工具类
 */
public final class PkgNameTool {

    private static final String TAG = "PkgNameTool";

    /**
     * 获取默认浏览器的包名（处理 http 链接的默认应用），没有则返回 null
     */
    public static String getBrowserName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // MATCH_DEFAULT_ONLY limits matches to activities that accept implicit intents. Any
            // exception is logged, and the method then returns null.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                return info.activityInfo.packageName;
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return null;
    }
}
