/*
 * Prepares the WebView stack ahead of first use and sets per-process WebView data directories.
 * initWebComponents picks one warm-up path from the optimize type: load the default user agent,
 * fetch the WebView provider through reflection, or fetch the provider and also add WebView asset
 * paths and touch the provider's statics; every path past the NONE check closes the trace section
 * it opened before returning.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.internal.UnsafeAllocator;
import com.ixtavio.overseas.ad.api.TraceUtil;
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams;
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil;

import java.lang.reflect.Method;

public class WebViewHelper {
    private static final String TAG = "WebViewHelper";
    /**
     * Calls the hidden static WebViewFactory.getProvider by reflection; any failure is logged and
     * turns into null.
     */
    private static Object getWebViewFactoryProvider() {
        try {
            Class<?> clazz = Class.forName("android.webkit.WebViewFactory");
            Method method = clazz.getDeclaredMethod("getProvider");
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Throwable e) {
            AdLogUtils.e(TAG, e.getMessage());
            return null;
        }
    }

    public static boolean initWebComponents(Context context, InitBaseParams.WebViewOptimizeType webViewOptimizeType) {
        AdLogUtils.w(TAG, "initWebComponents ===>  webViewOptimizeType:" + webViewOptimizeType);
        // Returns before the trace section opens, so no endSection is needed here.
        if (webViewOptimizeType == InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_NONE) {
            return false;
        }
        TraceUtil.beginSection("OVERSEAS_AD:SDK_INIT: WebView OPTIMIZE:" + webViewOptimizeType);
        if (webViewOptimizeType == InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_NORMAL) {
            try {
                // The result is discarded; the call only serves to load WebView, and a failure
                // makes the method report false.
                WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                AdLogUtils.w(TAG, "initWebComponents ===> ", e);
                TraceUtil.endSection();
                return false;
            }
        } else if (webViewOptimizeType == InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_ONLY_PROVIDER) {
            // The provider is fetched only for its loading effect, so this path reports true even
            // when it comes back null.
            getWebViewFactoryProvider();
        } else {
            Object provider = getWebViewFactoryProvider();
            if (provider == null) {
                TraceUtil.endSection();
                return false;
            }
            try {
                Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                UnsafeAllocator unsafeAllocator = UnsafeAllocator.INSTANCE;
                // WebViewDelegate is instantiated without running a constructor; a failure in this
                // step is only logged and the statics step still runs.
                Object delegate = unsafeAllocator.newInstance(delegateClass);
                Method method = delegateClass.getMethod("addWebViewAssetPath", Context.class);
                method.invoke(delegate, context);
                AdLogUtils.d(TAG, "addWebViewAssetPath");
            } catch (Throwable e) {
                AdLogUtils.w(TAG, "initWebComponents ===> ", e);
            }

            try {
                Method method = provider.getClass().getMethod("getStatics");
                method.setAccessible(true);
                Object object = method.invoke(provider);
                AdLogUtils.d(TAG, "getStatics: " + object);
            } catch (Throwable e) {
                AdLogUtils.w(TAG, "initWebComponents ===> ", e);
                TraceUtil.endSection();
                return false;
            }
        }
        TraceUtil.endSection();
        return true;
    }

    public static void supportMultiProcess(final Context context) {
        // setDataDirectorySuffix exists from API 28; processes whose name differs from the package
        // name get that name as suffix so they do not share a data directory. The call throws once
        // WebView is loaded in the process, which the catch only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = SystemUtil.getProcessName(context);
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }

                AdLogUtils.i(TAG, "INIT  setDataDirectorySuffix " + processName);
            } catch (Throwable e) {
                AdLogUtils.e(TAG, "INIT  setDataDirectorySuffix error:", e);
            }
        }
    }

    /**
     * Same as the other form but takes the process name from the caller instead of looking it up.
     */
    public static void supportMultiProcess(final Context context, String processName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }

                AdLogUtils.i(TAG, "INIT  setDataDirectorySuffix " + processName);
            } catch (Throwable e) {
                AdLogUtils.e(TAG, "INIT  setDataDirectorySuffix error:", e);
            }
        }
    }
}
