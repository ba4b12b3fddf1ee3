/*
 * Stores the WebView user agent under one key in a private preferences file named by joining the
 * name and suffix constants, giving "com.ixtavio.cmn.an.dvcinfo.prefs". Reads fall back to an
 * empty string, and writes skip empty values.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 共同的 share pref, 对外使用该对象操作
 *
 */
public abstract class SharePrefsUtil {
    private static final String TAG = "SharePrefsUtil";
    private static final String WEB_UA = "webUA";
    private static final String COMMON_SHARED_PREFS_NAME = "com.ixtavio.cmn.an.dvcinfo";
    private static final String SHARED_PREFS_SUFFIX = ".prefs";

    /**
     * 获取共同的shared prefs
     *
     * @param context
     * @return
     */
    private static final SharedPreferences getCommonSharedPrefs(Context context) {
        return context.getSharedPreferences(COMMON_SHARED_PREFS_NAME + SHARED_PREFS_SUFFIX, Context.MODE_PRIVATE);
    }

    /**
     * 获取web UA
     *
     * @param context
     * @return
     */
    public static String getWebUA(Context context) {
        SharedPreferences sharedPreferences = getCommonSharedPrefs(context);
        // An absent key yields "", which UATool treats as a cache miss.
        return sharedPreferences != null ? sharedPreferences.getString(WEB_UA, "") : "";
    }

    /**
     * 设置web UA
     *
     * @param context
     * @param newWebUA
     */
    public static void setWebUA(Context context, String newWebUA) {
        // Empty or null values are ignored, so a stored user agent is never overwritten with an
        // empty one.
        if (!TextUtils.isEmpty(newWebUA)) {
            SharedPreferences sharedPreferences = getCommonSharedPrefs(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //存入共同sp
                editor.putString(WEB_UA, newWebUA);
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, without reporting a failure.
                editor.apply();
            }
        }
    }


}
