/*
 * Supplies the JVM's http.agent property and the WebView user agent. The WebView value is cached
 * in a volatile static field: the first call fills it from the copy kept by SharePrefsUtil, or
 * else from WebSettings, then starts one background thread that re-reads the WebSettings value and
 * saves it to preferences for later processes.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ixtavio.ad.overseas.base.cmn.dvcinfo.utils.SharePrefsUtil;
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * UA工具类
 *
 */
public class UATool {

    private static final String TAG = "UATool";
    /**
     * WEB UA
     */
    private static volatile String sWebUA = "";
    /**
     * WEB UA 是否有更新
     */
    private static volatile boolean sWebUAUpdated;
    /**
     * WEB UA互斥锁
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * 获取系统userAgent
     *
     * @return
     */
    public static String getSysUA() {
        String result = "";
        try {
            // The result may be null when the property is unset; it is returned as is.
            result = System.getProperty("http.agent");
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "getUA", e);
        }
        return result;
    }


    /**
     * 获取系统WEB userAgent
     *
     * @return
     */
    public static String getWebUA(Context context) {
        System.currentTimeMillis();
        try {
            if (context != null) {
                final Context appContext = context.getApplicationContext();
                //先从缓存中获取，缓存为空时再取系统默认值，并在后台线程刷新缓存
                if (TextUtils.isEmpty(sWebUA)) {
                    // Double-checked locking on LOCK lets only one thread load the value, while
                    // the volatile field makes the loaded string visible to other threads without
                    // taking the lock.
                    synchronized (LOCK) {
                        if (TextUtils.isEmpty(sWebUA)) {//双重判空
                            sWebUA = SharePrefsUtil.getWebUA(appContext);
                            if (TextUtils.isEmpty(sWebUA)) {
                                sWebUA = WebSettings.getDefaultUserAgent(appContext);
                            }
                            // The flag is set once per loaded class, so the refresh thread starts
                            // at most once even if the cache is later found empty again.
                            if (!sWebUAUpdated) {
                                sWebUAUpdated = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String fixWebUA = WebSettings.getDefaultUserAgent(appContext);
                                            if (!TextUtils.isEmpty(fixWebUA)) {
                                                SharePrefsUtil.setWebUA(appContext, fixWebUA);
                                            }
                                        } catch (Exception e) {
                                            CmnLogUtils.w(TAG, "getWebUA", e);
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "getWebUA", e);
        }
        // A null context or a failed lookup can leave the field empty or null; null is replaced by
        // "" so callers get a non-null string.
        if (sWebUA == null) {
            sWebUA = "";
        }
        return sWebUA;
    }

}
