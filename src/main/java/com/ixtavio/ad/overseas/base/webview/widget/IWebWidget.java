/*
 * Declares what a web view container offers: showing, closing, reloading, loading a URL and
 * exposing an activity action listener, which WebWidget implements through WebWidgetImpl.
 */
package com.ixtavio.ad.overseas.base.webview.widget;

import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;

public interface IWebWidget {
    void showWebView();

    /***
     * 移除WebView视图并关闭WebView
     */
    void closeWebView();

    /***
     * 关闭WebView，同时会退到上个Activity
     */
    void closeWebViewActivity();

    /**
     * 返回处理联动监听器，根据联动时类型进行相关操作
     */
    IActivityActionListener getIActivityActionListener();

    /***
     * 重新加载WebView
     */
    void reInitWebView();
    
    void showWebPage(String webPageUrl);
}
