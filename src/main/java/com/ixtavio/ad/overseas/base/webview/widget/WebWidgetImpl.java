/*
 * Builds a WebView in code inside a FrameLayout and manages it for a host Activity. The
 * constructor creates the view at once; showWebPage loads a URL, closeWebView tears the WebView
 * down, and reInitWebView makes a fresh one. The host forwards key events to the listener from
 * getIActivityActionListener for back handling. WebClient keeps web links in the page and hands
 * every other scheme to an outside opener.
 */
package com.ixtavio.ad.overseas.base.webview.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.webview.BrandAdUrlJumpUtil;
import com.ixtavio.ad.overseas.base.webview.WebViewInitParams;
import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;

import java.util.Map;

/***
 * 代码构建的WebView：网络链接在页内加载，intent/深链交给BrandAdUrlJumpUtil或系统打开，
 * 注册初始化参数中的JS对象，处理返回键，页面关闭时通知监听器
 */
public class WebWidgetImpl {
    private final static String TAG = "WebWidgetImpl";
    private static final String SCHEME_INTENT = "intent:";
    private static final String SCHEME_MARKET = "market:";

    private final Activity mActivity;
    private final WebViewInitParams mWebViewInitParams;
    private final FrameLayout mRootView;
    /**
     * Null after closeWebView until reInitWebView runs. showWebPage and the back handler both
     * check for that.
     */
    private WebView mWebView;

    private final IActivityActionListener mIActivityActionListener = new IActivityActionListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Back steps through page history first. With no history left, or no WebView, the
            // listener is told the page closed.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                notifyWebViewClose();
            }
            // Consumes the back key in both cases, so the host does not also run its default back
            // action.
            return true;
        }
    };

    public WebWidgetImpl(Activity activity, WebViewInitParams webViewInitParams) {
        mActivity = activity;
        mWebViewInitParams = webViewInitParams;
        mRootView = new FrameLayout(activity);
        initWebView();
    }

    private void initWebView() {
        mWebView = new WebView(mActivity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebClient());
        Map<String, Object> jsInterfaceMap = mWebViewInitParams.jsInterfaceMap;
        if (jsInterfaceMap != null) {
            for (Map.Entry<String, Object> entry : jsInterfaceMap.entrySet()) {
                // Registered before any page is loaded. The object comes first and its JavaScript
                // name second.
                mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        mRootView.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getRootView() {
        return mRootView;
    }

    public void showWebPage(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void closeWebView() {
        if (mWebView != null) {
            // Detached from the layout before being destroyed, so no destroyed view is left in the
            // hierarchy.
            mRootView.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void reInitWebView() {
        // Closing first keeps at most one WebView in the root layout.
        closeWebView();
        initWebView();
    }

    public void notifyWebViewClose() {
        if (mWebViewInitParams.iWebActionListener != null) {
            mWebViewInitParams.iWebActionListener.onWebViewClose();
        }
    }

    public IActivityActionListener getIActivityActionListener() {
        return mIActivityActionListener;
    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null, http and https links return false, so the WebView loads them itself.
            if (url == null || URLUtil.isNetworkUrl(url)) {
                return false;
            }
            boolean opened;
            if (url.startsWith(SCHEME_INTENT)) {
                opened = BrandAdUrlJumpUtil.openRedirectUrl(mActivity, url);
            } else if (url.startsWith(SCHEME_MARKET)) {
                opened = BrandAdUrlJumpUtil.openAppDetailsOnGooglePlayImpl(mActivity, url);
            } else {
                opened = openDeepLink(url);
            }
            CmnLogUtils.d(TAG, "shouldOverrideUrlLoading url=" + url + ",opened=" + opened);
            // Returns true even when opening failed, so the WebView never tries to load a non-web
            // scheme. For example, "tel:123" goes to openDeepLink and the current page stays put.
            return true;
        }
    }

    private boolean openDeepLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no app handles the link, starting it throws; the exception is logged and false
            // is returned.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "openDeepLink", e);
            return false;
        }
    }
}
