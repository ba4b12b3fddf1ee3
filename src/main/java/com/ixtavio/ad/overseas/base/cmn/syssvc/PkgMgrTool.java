/*
 * Wraps PackageManager queries, permission checks and app launching. Most queries answer false
 * when the context, the manager or the package name is missing, so callers can pass values through
 * unchecked. Exceptions other than a missing package are logged before false is returned.
 * launchAppHomePage has no null checks and relies on its catch instead.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * 包管理工具类
 */
public final class PkgMgrTool {

    private static final String TAG = "PkgMgrTool";

    public static PackageManager getPackageManager(Context context) {
        return context != null ? context.getPackageManager() : null;
    }

    public static boolean hasPkgInstalled(Context context, String pkgName) {
        PackageManager pm = getPackageManager(context);
        if (pm == null || pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 asks for no extra details. Only whether the lookup throws matters.
            pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
            return false;
        }
    }

    /**
     * 打开应用首页（启动入口）
     */
    public static boolean launchAppHomePage(Context context, String pkgName) {
        try {
            // A null context throws here and lands in the catch, which returns false. A package
            // with no launch entry gives a null intent.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                return false;
            }
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "launchAppHomePage", e);
            return false;
        }
    }

    public static boolean checkCallingOrSelfPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks whether the package named by pkgName holds the permission, unlike
     * checkCallingOrSelfPermission, which checks the caller or this app.
     */
    public static boolean checkPermission(Context context, String permission, String pkgName) {
        PackageManager pm = getPackageManager(context);
        return pm != null && pm.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 应用已安装且未被禁用
     */
    public static boolean isAppEnabled(Context context, String pkgName) {
        PackageManager pm = getPackageManager(context);
        if (pm == null || pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            // A package that is installed but disabled returns false here, while hasPkgInstalled
            // would return true.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
            return false;
        }
    }
}
