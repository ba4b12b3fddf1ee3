/*
 * Presenter that owns a single WebWidget built from the activity and the init parameters, and
 * forwards each call to it unchanged.
 */
package com.ixtavio.ad.overseas.base.webview.presenter;

import android.app.Activity;

import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;
import com.ixtavio.ad.overseas.base.webview.WebViewInitParams;
import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;
import com.ixtavio.ad.overseas.base.webview.widget.IWebWidget;
import com.ixtavio.ad.overseas.base.webview.widget.WebWidget;

public class WebPresenter implements IWebPresenter {
    private IWebWidget mIWebWidget;
    public WebPresenter(Activity activity, WebViewInitParams webViewInitParams) {
        // Passes itself to the widget so the widget can call back into this presenter.
        mIWebWidget = new WebWidget(activity, this,webViewInitParams);
    }

    @Override
    public void showWebPageWithString(String url) {
        // A null or blank string is ignored, so the widget is neither shown nor loaded; otherwise
        // the view is made visible before the page is loaded.
        if (StringTool.isNullOrEmpty(url)) {
            return;
        }
        mIWebWidget.showWebView();
        mIWebWidget.showWebPage(url);
    }

    @Override
    public IActivityActionListener getIActivityActionListener() {
        return mIWebWidget.getIActivityActionListener();
    }

    @Override
    public void closeWebWidget() {
        mIWebWidget.closeWebView();
    }

    @Override
    public void reInitWebView() {
        mIWebWidget.reInitWebView();
    }

    @Override
    public void closeWebViewActivity() {
        mIWebWidget.closeWebViewActivity();
    }


}
