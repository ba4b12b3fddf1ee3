/*
 * Thin front over an IWebPresenter, plus static helpers that style the hosting window. The
 * constructor creates a WebPresenter only when both the activity and the params are non-null.
 * Every instance method forwards to it, and does nothing or returns null when it is absent.
 * WebContainerActivity calls the two window helpers before constructing the engine.
 */
package com.ixtavio.ad.overseas.base.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;
import com.ixtavio.ad.overseas.base.webview.presenter.IWebPresenter;
import com.ixtavio.ad.overseas.base.webview.presenter.WebPresenter;
import com.ixtavio.ad.overseas.base.webview.utils.Utils;

public class WebViewEngine {
    private final static String TAG = "WebViewEngine";
    private IWebPresenter mIWebPresenter;
    private static final String STATUS_BAR_BG_COLOR = "#F5EEEEEE";
    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    public WebViewEngine(Activity context, WebViewInitParams initParams) {
        if (context != null && initParams != null) {

            mIWebPresenter = new WebPresenter(context, initParams);
        }
    }

    /**
     * 显示网页
     */
    public void showWebPageWithString(String webPageUrl) {
        if (mIWebPresenter != null) {
            mIWebPresenter.showWebPageWithString(webPageUrl);
        }
        // Logs even when no presenter exists, so this line alone does not show the page was
        // loaded.
        CmnLogUtils.d(TAG, "showWebPageWithString url=" + (webPageUrl == null?"null":webPageUrl));
    }


    /**
     * 关闭web小部件
     */
    public void closeWebWidget() {
        if (mIWebPresenter != null) {
            mIWebPresenter.closeWebWidget();
        }
    }

    /**
     * 页面操作接口
     */
    public IActivityActionListener getIActivityStatusListener() {
        if (mIWebPresenter != null) {
            return mIWebPresenter.getIActivityActionListener();
        }
        return null;
    }

    /**
     * Android accepts this request only before window content is added, so it must come early in
     * setup.
     */
    public static void setWindowNoTitle(Activity context) {
        if (null != context) {
            context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public static void setImmersiveStatusBar(Activity context) {
        try {
            if (context == null || context.getWindow() == null) {
                return;
            }

            Window window = context.getWindow();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw beneath the status bar while
            // keeping insets steady. This call replaces any earlier visibility flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(STATUS_BAR_BG_COLOR));
            // The light-status-bar flag, which gives dark icons, is set when
            // Utils.validNightUiMode is false and cleared when it is true.
            setLightStatusBarIcon(context, !Utils.validNightUiMode(context));
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "setWhiteStatusBar", e);
        }
    }

    private static void setLightStatusBarIcon(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }

        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Reads the current flags and changes only the light-status-bar bit, so the layout
            // flags set just before survive.
            int flags = window.getDecorView().getSystemUiVisibility();
            if (enable) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);

        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
    }

    /**
     * Lets WebContainerActivity rebuild the page view for a new intent while keeping this engine
     * and presenter.
     */
    public void reInitWebView() {
        if (mIWebPresenter != null) {
            mIWebPresenter.reInitWebView();
        }
    }

    public void closeWebViewActivity() {
        if (mIWebPresenter != null) {
            mIWebPresenter.closeWebViewActivity();
        }
    }
}
