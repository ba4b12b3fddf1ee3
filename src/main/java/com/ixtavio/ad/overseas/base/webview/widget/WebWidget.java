/*
 * Shows a web view by attaching the root view built by WebWidgetImpl to the Activity's content
 * container, and detaches it on close. The constructor looks up that container, keeps the listener
 * from the init params and creates the impl once. The other methods forward to that impl.
 * showWebView can be called again safely because it adds the root view only while it has no
 * parent.
 */
package com.ixtavio.ad.overseas.base.webview.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.webview.WebViewInitParams;
import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;
import com.ixtavio.ad.overseas.base.webview.listener.IWebActionListener;
import com.ixtavio.ad.overseas.base.webview.presenter.IWebPresenter;
import com.ixtavio.ad.overseas.base.webview.utils.StringTool;

/***
 * 将WebView根视图挂到Activity内容区域上展示的组件
 */
public class WebWidget extends BaseWebWidget {
    private final static String TAG = "WebWidget";

    private WebWidgetImpl mWebWidgetImpl;
    private View mRootView;
    private IWebActionListener mIWebActionListener;
    private ViewGroup mActivityViewGroup;

    public WebWidget(Activity activity, IWebPresenter iWebPresenter, WebViewInitParams webViewInitParams) {
        super(activity, iWebPresenter);
        // android.R.id.content holds the Activity's own content view, so the root view is added
        // beside the existing content rather than replacing it.
        mActivityViewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        mIWebActionListener = webViewInitParams.iWebActionListener;
        mWebWidgetImpl = new WebWidgetImpl(activity, webViewInitParams);
        mRootView = mWebWidgetImpl.getRootView();
    }

    @Override
    public void showWebView() {
        CmnLogUtils.d(TAG, "showWebView");
        // If the impl produced no root view, nothing is attached and onWebViewShow is not fired.
        if (mRootView != null) {
            // mRootView加到给定Activity中
            if (mRootView.getParent() == null) {
                RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);               
                mActivityViewGroup.addView(mRootView, marginParams);
            }
            if (mIWebActionListener != null) {
            	mIWebActionListener.onWebViewShow();
            }
        }
    }

    @Override
    public void closeWebView() {
    	CmnLogUtils.d(TAG, "closeWebView");
    	// The root view is removed before the impl closes the web view; with no root view, the
    	// impl is not closed at all.
    	if(mRootView != null) {
            mActivityViewGroup.removeView(mRootView);
            if(mWebWidgetImpl != null) {
                mWebWidgetImpl.closeWebView();
            }
        }
    }

    @Override
    public void showWebPage(String url) {
    	// A null or empty URL is not loaded but is still logged, with null printed as "null".
    	if(!StringTool.isNullOrEmpty(url)) {
        	mWebWidgetImpl.showWebPage(url);
        }
        CmnLogUtils.d(TAG, "showWebPage url="+(url==null? "null" : url));
    }
    
    @Override
    public IActivityActionListener getIActivityActionListener() {
        return mWebWidgetImpl.getIActivityActionListener();
    }

    @Override
    public void reInitWebView() {
        mWebWidgetImpl.reInitWebView();
    }

    @Override
    public void closeWebViewActivity() {
        // This only notifies the impl; the root view stays attached to the Activity.
        mWebWidgetImpl.notifyWebViewClose();
    }
    
}
