/*
 * Contract for the host actions a web ad page can trigger. These are opening app, home, browser
 * and market download pages, launching an instant app, reading values by key, and reporting
 * instant-app versions. It extends Serializable so an implementation can be carried in an Intent
 * extra to WebContainerActivity.
 */
package com.ixtavio.ad.overseas.base.webview;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

public interface IAdStrategy extends Serializable {
    boolean launchAppPage(Activity context, String url);
    boolean launchAppHomePage(Activity context, String url);
    boolean launchBrowserViewPage(Activity context, String url);
    String getCryptValueByKey(Context context, String key, String defaultValue);
    void launchInstant(Activity context, String instantUrl, String origin, String appKey, String traceId,
                       String fallbackUrl); //即时应用跳转
    /**
     * Older overload without tkCon and tkRef; WebContainerActivity still forwards to both.
     */
    @Deprecated
    void launchMarketDLPage(Activity context, String pkg, String transactionId, String key, String chan, boolean downloadWidget);
    void launchMarketDLPage(Activity context, String pkg, String transactionId, String key, String chan, String tkCon, String tkRef, boolean downloadWidget);
    String getInstantVer(Context context);//即时应用版本
    String getInstantSdkVer();//即时应用sdk版本
}
