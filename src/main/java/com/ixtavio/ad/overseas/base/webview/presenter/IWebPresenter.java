/*
 * Presenter contract for showing, re-initialising and closing a web widget and its activity.
 */
package com.ixtavio.ad.overseas.base.webview.presenter;

import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;

public interface IWebPresenter {
    void showWebPageWithString(String html);
    IActivityActionListener getIActivityActionListener();
    void closeWebWidget();
    void reInitWebView();
    void closeWebViewActivity();
}
