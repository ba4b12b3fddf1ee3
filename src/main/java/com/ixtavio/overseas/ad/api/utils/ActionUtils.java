/*
 * Static front for ad click actions: browser, deep link, store detail and download calls are
 * forwarded to one shared IActionDelegate, while opening an app's home page goes straight to
 * PkgMgrTool. The delegate is chosen by init, or created as a DefaultActionDelegate on the first
 * forwarded call if init never ran, so callers may use the methods in any order.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool;
import com.ixtavio.overseas.ad.api.IResultCallback;
import com.ixtavio.overseas.ad.api.delegate.AdUrlType;
import com.ixtavio.overseas.ad.api.delegate.IActionDelegate;
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams;
import com.ixtavio.overseas.ad.cmn.base.delegate.DefaultActionDelegate;


public class ActionUtils {

    private static IActionDelegate sIActionDelegate;

    /**
     * Lazily supplies the default delegate so each forwarding method works without a prior init
     * call.
     */
    private static void checkInit() {
        if (sIActionDelegate == null) {
            sIActionDelegate = new DefaultActionDelegate();
        }
    }

    public static boolean executeAppHome(Context context, String pkgName) {
        boolean result = false;
        try {
            // A null context or empty package name skips the launch and leaves the result false;
            // any Throwable from the launch is logged and also yields false.
            if (context != null && !TextUtils.isEmpty(pkgName)) {
                result = PkgMgrTool.launchAppHomePage(context, pkgName);
            }
        } catch (Throwable e) {
            AdLogUtils.w("DefaultActionDelegate", "executeAppHome fail", e);
        }
        AdLogUtils.d("DefaultActionDelegate", "launchAppHomePage pkgName=" + (pkgName == null ? "null" : pkgName) + ",result=" + result);
        return result;
    }

    public static void executeBrowserWeb(String url, AdUrlType adUrlType, IResultCallback iBrowserWebDelegate) {
        checkInit();
        if (sIActionDelegate != null) {
            sIActionDelegate.executeBrowserWeb(url, adUrlType, iBrowserWebDelegate);
        }
    }

    public static boolean executeDeepLink(Context context, String deepLink) {
        checkInit();
        if (sIActionDelegate != null) {
            return sIActionDelegate.executeDeepLink(context, deepLink);
        }
        return false;
    }

    /**
     * Unlike checkInit, this replaces whatever delegate is already set; passing null resets it to
     * a fresh default delegate.
     */
    public static void init(IActionDelegate actionDelegate) {
        long start = System.currentTimeMillis();
        if (actionDelegate == null) {
            sIActionDelegate = new DefaultActionDelegate();
        } else {
            sIActionDelegate = actionDelegate;
        }
        AdLogUtils.d("ActionUtils", "init" + " cost time" + (System.currentTimeMillis() - start));
    }

    public static boolean jumpDownloadDetail(MarketParams marketParams) {
        checkInit();
        if (sIActionDelegate != null) {
            return sIActionDelegate.jumpDownloadDetail(marketParams);
        }
        return false;
    }

    public static boolean onDownloadImpl(MarketParams marketParams) {
        checkInit();
        if (sIActionDelegate == null) {
            return false;
        }
        return sIActionDelegate.onDownloadImpl(marketParams);

    }

}
