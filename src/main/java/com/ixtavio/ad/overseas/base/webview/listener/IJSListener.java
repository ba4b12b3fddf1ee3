/*
 * Actions a WebView JavaScript bridge calls on its host: launching apps, pages and downloads,
 * reading signing, URL, version and crypt values, and closing the activity.
 */
package com.ixtavio.ad.overseas.base.webview.listener;

public interface IJSListener {
    public boolean forceJsInit();
    public void launchInstant(String pkgName, String appIconUrl, String appName, String gameDesc, String extraParams);
    public boolean launchAppHomePage(String packageName);
    public boolean launchAppPage(String url);
    public boolean launchBrowserViewPage(String url);
    /**
     * Parameter order differs between the two overloads: this one takes downloadUrl before webUrl,
     * the newer one takes webUrl before downloadUrl.
     */
    @Deprecated
    public void launchMarketDLPage(String pkgName, String downloadUrl,String webUrl, String extendMap, boolean callerByOS);
    public void launchMarketDLPage(String pkgName,String webUrl, String downloadUrl, String extendMap, String extraInfo, String extraParams, boolean callerByOS);
    public String getJsSign();
    public String getLoadUrl();
    public String getInstantVer();
    public String getInstantSdkVer();
    public String getCryptValueByKey(String key, String defaultValue);
    public void closeWebviewActivity() ;
}
