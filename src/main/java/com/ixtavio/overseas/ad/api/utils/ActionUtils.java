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

    private static void checkInit() {
        if (sIActionDelegate == null) {
            sIActionDelegate = new DefaultActionDelegate();
        }
    }

    public static boolean executeAppHome(Context aContext, String aPkgNm) {
        boolean result = false;
        try {
            if (aContext != null && !TextUtils.isEmpty(aPkgNm)) {
                result = PkgMgrTool.launchAppHomePage(aContext, aPkgNm);
            }
        } catch (Throwable e) {
            AdLogUtils.w("DefaultActionDelegate", "executeAppHome fail", e);
        }
        AdLogUtils.d("DefaultActionDelegate", "launchAppHomePage pkgName=" + (aPkgNm == null ? "null" : aPkgNm) + ",result=" + result);
        return result;
    }

    public static void executeBrowserWeb(String url, AdUrlType adUrlType, IResultCallback iBrowserWebDelegate) {
        checkInit();
        if (sIActionDelegate != null) {
            sIActionDelegate.executeBrowserWeb(url, adUrlType, iBrowserWebDelegate);
        }
    }

    public static boolean executeDeepLink(Context context, String pkgname) {
        checkInit();
        if (sIActionDelegate != null) {
            return sIActionDelegate.executeDeepLink(context, pkgname);
        }
        return false;
    }

    public static void init(IActionDelegate actionDelegate) {
        long start = System.currentTimeMillis();
        if (actionDelegate == null) {
            sIActionDelegate = new DefaultActionDelegate();
        } else {
            sIActionDelegate = actionDelegate;
        }
        AdLogUtils.d("ActionUtils", "init" + " cost time" + (System.currentTimeMillis() - start));
    }

    public static boolean jumpDownloadDetail(MarketParams iAdItemData) {
        checkInit();
        if (sIActionDelegate != null) {
            return sIActionDelegate.jumpDownloadDetail(iAdItemData);
        }
        return false;
    }

    public static boolean onDownloadImpl(MarketParams aMarketParams) {
        checkInit();
        if (sIActionDelegate == null) {
            return false;
        }
        return sIActionDelegate.onDownloadImpl(aMarketParams);

    }

}
