/*
 * Callback notified when the web view is shown or closed.
 */
package com.ixtavio.ad.overseas.base.webview.listener;

public interface IWebActionListener {
    void onWebViewShow();
    void onWebViewClose();
}
