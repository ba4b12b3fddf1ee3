/*
 * Static helpers for a WebView JavaScript bridge that report network state and start other
 * activities: viewing a package from a URL, launching an installed app, opening an app link or
 * opening a browser. Each public launcher checks its inputs, catches any exception, logs it and
 * returns false, so callers get a boolean instead of a throw. launchBrowserViewPage adds input
 * checks and then delegates to openBrowser, which picks a browser component through
 * hasPkgInstalled.
 */
package com.ixtavio.ad.overseas.base.webview.js.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants;
import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool;
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool;
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil;

import java.util.concurrent.ExecutorService;

/**
 * JS 工具类
 */
public final class JSUtils {

    private static final String TAG = "JSUtils";

    private static volatile ExecutorService sJsExecutorService = null;
    private static final byte[] LOCK = new byte[0];

    /**
     * 获取 JS API 版本号
     */
    public static int getJSApiVerCode() {
        // Returns a fixed 0; no device or build state is consulted.
        return 0;
    }

    /**
     * Returns the empty string for a null context or when a connection helper throws,
     * VALUE_NET_NO_NET when no network is available, and otherwise whatever ConnMgrTool.getNetEnv
     * reports.
     */
    public static String getNetType(Context context) {
        String newEnv = "";
        try {
            if (null == context) {
                return newEnv;
            }
            boolean isNetAvailable = ConnMgrTool.isNetAvailable(context);
            if (isNetAvailable) {
                newEnv = ConnMgrTool.getNetEnv(context);
            } else { //无网络
                newEnv = JSConstants.VALUE_NET_NO_NET;
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return newEnv;
    }

    /**
     * Starts a view activity for the URL, typed as an Android package archive. True means only
     * that startActivity did not throw, not that anything was installed. A null context or blank
     * URL returns false without starting anything.
     */
    public static boolean installApk(Context context, String downloadUrl) {
        boolean successDL = false;
        try {
            if (null == context || StringTool.isNullOrEmpty(downloadUrl)) {
                return successDL;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is required because the context may not be an Activity; starting an
            // activity from a non-Activity context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(downloadUrl), "application/vnd.android.package-archive");
            context.startActivity(intent);
            successDL = true;

        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return successDL;
    }

    /**
     * Returns false without trying when InstallPkgUtil does not report the package as installed;
     * otherwise the result is PkgMgrTool's own.
     */
    public static boolean launchAppHomePage(Context context, String pkgName) {
        boolean successLaunchApp = false;
        try {
            if (null == context || StringTool.isNullOrEmpty(pkgName) || !InstallPkgUtil.hasPkgInstalled(pkgName)) {
                return successLaunchApp;
            }
            successLaunchApp = PkgMgrTool.launchAppHomePage(context, pkgName);
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return successLaunchApp;
    }

    /**
     * 启动系统浏览器
     *
     * @param url
     * @return 是否启动成功
     */
    public static boolean launchBrowserViewPage(Context context, String url) {
        boolean successLaunchBrowser = false;
        try {
            if (null == context || StringTool.isNullOrEmpty(url)) {
                return successLaunchBrowser;
            }
            successLaunchBrowser = openBrowser(context, url);
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
        return successLaunchBrowser;

    }

    /**
     * 针对http|https链接，尝试以appLink的方式打开APP
     *
     * @param url
     * @return 是否启动成功
     */
    public static boolean launchAppPage(Context context, String url) {
        boolean successLaunchApp = false;
        // Here the null and blank check sits outside the try, and the outcome is logged at debug
        // level in every case, including rejected input.
        if (null != context && !StringTool.isNullOrEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // BROWSABLE with no explicit component lets the system resolve the URL to any
                // matching app-link handler or browser. If there is no handler, startActivity
                // throws and the method returns false.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                successLaunchApp = true;
            } catch (Exception e) {
                successLaunchApp = false;
                CmnLogUtils.w(TAG, "", e);
            }
        }
        CmnLogUtils.d(TAG, "launchAppPage url=" + (url == null ? "null" : url) + "result=" + successLaunchApp);
        return successLaunchApp;

    }

    public static final boolean openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // Uses the browser whose package name is built from Base64Constants.COS if that
            // package is installed, otherwise the stock com.android.browser component. If the
            // chosen class cannot be started, the exception is logged and false is returned.
            if (hasPkgInstalled(context, "com." + Base64Constants.COS + ".browser")) {
                intent.setClassName("com." + Base64Constants.COS + ".browser", "com.android.browser.BrowserActivity");
            } else {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return false;
    }

    /**
     * A blank name, a null context and any lookup failure, including a package that is not found,
     * all give false.
     */
    private static final boolean hasPkgInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
