/*
 * Activity that hosts an ad web page and links it to an IAdStrategy. start packs the URL, JS sign,
 * force flag and strategy into Intent extras. handleAction reads them back from onCreate, and
 * again from onNewIntent once an engine exists. It builds a WebViewEngine once, with a JSEngine
 * registered under mixad, then loads the URL. The listener methods forward to the strategy when
 * one was passed and return defaults when it was not. Key events go to the engine's action
 * listener, and the web widget is closed in onDestroy.
 */
package com.ixtavio.ad.overseas.base.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.webview.js.IJSEngine;
import com.ixtavio.ad.overseas.base.webview.js.JSEngine;
import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener;
import com.ixtavio.ad.overseas.base.webview.listener.IJSListener;
import com.ixtavio.ad.overseas.base.webview.listener.IWebActionListener;

import java.util.HashMap;
import java.util.Map;

public class WebContainerActivity extends Activity implements IWebActionListener, IJSListener {
    private static final String TAG = "WebContainerActivity";

    public static final int ACTION_TYPE_OPEN_WEBVIEW = 1;

    public static final String EXTRA_KEY_LOAD_URL = "loadUrl";
    public static final String EXTRA_KEY_JS_SIGN = "jsSign";
    public static final String EXTRA_KEY_AD_STRATEGY = "adStrategy";
    /**
     * Carries the forceJsInit boolean, read back into mForceJsInit.
     */
    public static final String EXTRA_KEY_FORCE_JS_SIGN = "forceJsSign";

    /**
     * Key under which the JSEngine is placed in the JS interface map given to the engine.
     */
    public static final String KEY_MOB_AD_JS_NAME = "mixad";

    private WebViewEngine mWebViewEngine;
    private String mLoadUrl;
    private String mJsSign;
    /**
     * Defaults to true, and stays true when the intent lacks the extra, since handleAction passes
     * the current value as the default.
     */
    private boolean mForceJsInit = true;
    private IActivityActionListener mIActivityStatusListener;
    /**
     * Makes initWebView run its setup at most once per activity instance, including across
     * onNewIntent.
     */
    private boolean isInitWebView = false;
    private IAdStrategy mAdStrategy;
    private IJSEngine mIJSEngine;

    /**
     * Launch with no forced JS init, an empty sign and no strategy, so every strategy-backed
     * method returns its default.
     */
    public static final void start(Context context, String loadUrl) {
        WebContainerActivity.start(context, false, "", loadUrl, null);
    }

    /**
     * NEW_TASK lets callers pass an application or service context. A null strategy is allowed and
     * leaves the listener methods on their defaults.
     */
    public static final void start(Context context, boolean forceJsInit, String
            jsSign, String loadUrl, IAdStrategy adStrategy) {
        Intent intent = new Intent(context, WebContainerActivity.class);
        intent.putExtra(EXTRA_KEY_FORCE_JS_SIGN, forceJsInit);
        intent.putExtra(EXTRA_KEY_JS_SIGN, jsSign);
        intent.putExtra(EXTRA_KEY_LOAD_URL, loadUrl);
        intent.putExtra(EXTRA_KEY_AD_STRATEGY, adStrategy);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CmnLogUtils.d(TAG, "start, loadUrl=" + loadUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CmnLogUtils.d(TAG, "onCreate");
        handleAction(getIntent());
    }

    /**
     * Reads the four extras into fields, then either builds and shows the page or finishes the
     * activity. It finishes when the URL is null or empty, or when any step throws, for example a
     * strategy extra of another type failing the cast.
     */
    private void handleAction(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            mLoadUrl = intent.getStringExtra(EXTRA_KEY_LOAD_URL);
            mJsSign = intent.getStringExtra(EXTRA_KEY_JS_SIGN);
            mForceJsInit = intent.getBooleanExtra(EXTRA_KEY_FORCE_JS_SIGN, mForceJsInit);
            // The strategy arrives as a deserialized object, so it is a separate instance from the
            // one given to start.
            mAdStrategy = (IAdStrategy) intent.getSerializableExtra(EXTRA_KEY_AD_STRATEGY);
            CmnLogUtils.d(TAG, "handleAction: mLoadUrl:" + mLoadUrl);
            if (!TextUtils.isEmpty(mLoadUrl)) {
                initWebView();
                showWebView();
            } else {
                destroyActivity();
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "handleAction", e);
            destroyActivity();
        }
    }

    /**
     * Window setup comes before the engine is built because Android accepts requestWindowFeature
     * only before window content is added. A second call returns at once, keeping the existing
     * engine.
     */
    public void initWebView() {
        if (isInitWebView) {
            return;
        }
        try {
            WebViewEngine.setWindowNoTitle(this);
            WebViewEngine.setImmersiveStatusBar(this);

            // The activity is passed as both constructor arguments, so the JS engine reaches this
            // class's listener methods.
            mIJSEngine = new JSEngine(this, this);
            Map<String, Object> jsObjMap = new HashMap<>();
            jsObjMap.put(KEY_MOB_AD_JS_NAME, mIJSEngine);
            WebViewInitParams params = new WebViewInitParams.Builder().setiWebActionListener(this)
                    .setJsInterfaceMap(jsObjMap).build();
            mWebViewEngine = new WebViewEngine(this, params);
            // May be null, in which case onKeyDown falls back to the default handling.
            mIActivityStatusListener = mWebViewEngine.getIActivityStatusListener();
            // Set only after every step succeeds. On an exception the flag stays false and the
            // activity finishes.
            isInitWebView = true;
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "initWebView", e);
            destroyActivity();
        }
    }

    /**
     * If initWebView failed, mWebViewEngine is null; the exception here is caught and logged while
     * the finish already requested proceeds.
     */
    private void showWebView() {
        try {
            mWebViewEngine.showWebPageWithString(mLoadUrl);
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "showWebView", e);
        }
    }

    private void destroyActivity() {
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CmnLogUtils.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CmnLogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CmnLogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        CmnLogUtils.d(TAG, "onStop");
    }

    /**
     * Closes the web widget before the superclass teardown, whether the activity ends from the
     * page, the back key or the system.
     */
    @Override
    protected void onDestroy() {
        CmnLogUtils.d(TAG, "onDestroy");
        CmnLogUtils.d(TAG, "closeWebWidget");
        if (mWebViewEngine != null) {
            mWebViewEngine.closeWebWidget();
        }
        super.onDestroy();
    }

    /**
     * When the engine supplies an action listener, its answer alone decides whether the key is
     * consumed. Default handling runs only without one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CmnLogUtils.d(TAG, "onKeyDown");
        if (mIActivityStatusListener != null) {
            return mIActivityStatusListener.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A close from the web side finishes the activity, and onDestroy then closes the widget.
     */
    @Override
    public void onWebViewClose() {
        CmnLogUtils.d(TAG, "onWebViewClose");
        destroyActivity();
    }

    @Override
    public void onWebViewShow() {
        CmnLogUtils.d(TAG, "onWebViewShow");
    }

    /**
     * Failures are logged at debug level and swallowed, so callers see no error.
     */
    public void closeWebview() {
        if (mWebViewEngine != null) {
            try {
                mWebViewEngine.closeWebWidget();
            } catch (Exception e) {
                CmnLogUtils.d(TAG, "", e);
            }
        }
    }

    @Override
    public void closeWebviewActivity() {
        if (mWebViewEngine != null) {
            try {
                mWebViewEngine.closeWebViewActivity();
            } catch (Exception e) {
                CmnLogUtils.d(TAG, "", e);
            }
        }
    }

    /**
     * Posted with runOnUiThread so the strategy always runs on the main thread with this activity
     * as context, whichever thread calls. With no strategy it does nothing, and failures are only
     * logged.
     */
    @Override
    public void launchMarketDLPage(final String pkg, final String transactionId, final String key,
                                   final String chan, final boolean downloadWidget) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdStrategy != null) {
                        mAdStrategy.launchMarketDLPage(WebContainerActivity.this, pkg, transactionId, key, chan, downloadWidget);
                    }
                } catch (Exception e) {
                    CmnLogUtils.d(TAG, "launchMarketDLPage fail", e);
                }
            }
        });
    }

    /**
     * Same as the overload above, but it also passes tkCon and tkRef to the strategy's newer
     * variant.
     */
    @Override
    public void launchMarketDLPage(final String pkg, final String transactionId, final String key,
                                   final String chan, final String tkCon, final String tkRef ,final boolean downloadWidget) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdStrategy != null) {
                        mAdStrategy.launchMarketDLPage(WebContainerActivity.this, pkg, transactionId, key, chan, tkCon, tkRef, downloadWidget);
                    }
                } catch (Exception e) {
                    CmnLogUtils.d(TAG, "launchMarketDLPage fail", e);
                }
            }
        });
    }

    @Override
    public String getLoadUrl() {
        return mLoadUrl;
    }

    @Override
    public String getJsSign() {
        return mJsSign;
    }

    @Override
    public boolean forceJsInit() {
        return mForceJsInit;
    }

    /**
     * Also posted to the main thread and ignored without a strategy; the fallback URL is handed on
     * untouched for the strategy to use.
     */
    @Override
    public void launchInstant(final String instantUrl, final String origin, final String appKey,
                              final String traceId, final String fallbackUrl) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdStrategy != null) {
                        mAdStrategy.launchInstant(WebContainerActivity.this, instantUrl,
                                origin, appKey, traceId, fallbackUrl);
                    }
                } catch (Exception e) {
                    CmnLogUtils.d(TAG, "launchInstant fail", e);
                }
            }
        });
    }

    /**
     * Unlike the launch methods above, this runs the strategy on the caller's thread and returns
     * its result. It returns false when no strategy was passed.
     */
    @Override
    public boolean launchBrowserViewPage(String url) {
        if (mAdStrategy != null) {
            return mAdStrategy.launchBrowserViewPage(this, url);
        }
        return false;
    }

    /**
     * Synchronous like launchBrowserViewPage; false without a strategy.
     */
    @Override
    public boolean launchAppHomePage(String url) {
        if (mAdStrategy != null) {
            return mAdStrategy.launchAppHomePage(this, url);
        }
        return false;
    }

    /**
     * Synchronous like launchBrowserViewPage; false without a strategy.
     */
    @Override
    public boolean launchAppPage(String url) {
        if (mAdStrategy != null) {
            return mAdStrategy.launchAppPage(this, url);
        }
        return false;
    }

    /**
     * Uses the application context and returns defaultValue unchanged when there is no strategy.
     */
    @Override
    public String getCryptValueByKey(String key, String defaultValue) {
        if (mAdStrategy != null) {
            return mAdStrategy.getCryptValueByKey(getApplicationContext(), key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns an empty string, not null, when there is no strategy.
     */
    @Override
    public String getInstantVer() {
        if (mAdStrategy != null) {
            return mAdStrategy.getInstantVer(getApplicationContext());
        }
        return "";
    }

    @Override
    public String getInstantSdkVer() {
        if (mAdStrategy != null) {
            return mAdStrategy.getInstantSdkVer();
        }
        return "";
    }

    /**
     * Loads another URL into the existing engine, ignoring empty URLs and a missing engine; errors
     * are logged.
     */
    private void loadUrl(String loadUrl) {
        try {
            CmnLogUtils.d(TAG, "loadUrl=" + (loadUrl == null ? "null" : loadUrl));
            if (!TextUtils.isEmpty(loadUrl)) {
                if (mWebViewEngine != null) {
                    mWebViewEngine.showWebPageWithString(loadUrl);
                }
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        CmnLogUtils.d(TAG, "onNewIntent");
        // setIntent makes later getIntent calls return this intent rather than the launch one.
        setIntent(newIntent);
        handleNewIntentAction(newIntent);
    }

    /**
     * Acts only after a first engine was created; otherwise the new intent is ignored. It closes
     * the current widget, has the engine rebuild its view, then re-reads the extras. Since
     * isInitWebView stays true, handleAction skips setup and just loads the new URL, or finishes
     * if it is empty.
     */
    public void handleNewIntentAction(Intent newIntent) {
        CmnLogUtils.d(TAG, "reInitWebView");
        if (mWebViewEngine != null) {
            closeWebview();
            mWebViewEngine.reInitWebView();
            handleAction(newIntent);
        }
    }
}
