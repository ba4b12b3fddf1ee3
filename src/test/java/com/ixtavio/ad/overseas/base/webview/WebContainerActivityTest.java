/*
 * Drives WebContainerActivity under Robolectric. start launches the activity through its own start
 * method and rebuilds it from the recorded intent, and webViewOf reaches into its view tree for
 * the WebView. The tests check that a page loads with the mixad JavaScript object and closes on
 * back, that an empty URL closes the screen at once, and how links are routed.
 */
package com.ixtavio.ad.overseas.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtavio.ad.overseas.base.webview.js.JSEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebContainerActivityTest {
    private static final String PAGE_URL = "https://landing.test/ad.html";

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<WebContainerActivity> start(String url) {
        WebContainerActivity.start(app, url);
        // WebContainerActivity.start only leaves the launch intent with the shadow application.
        // buildActivity with that intent and setup then take the activity through create, start
        // and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebContainerActivity.class, intent).setup();
    }

    private static WebView webViewOf(WebContainerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the WebView is the first child of the first child of the content view.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loadsThePageWithTheMixadObjectAndBackClosesIt() {
        ActivityController<WebContainerActivity> controller = start(PAGE_URL);
        WebContainerActivity activity = controller.get();
        WebView webView = webViewOf(activity);
        assertEquals(PAGE_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("mixad") instanceof JSEngine);
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyUrlClosesTheScreen() {
        assertTrue(start("").get().isFinishing());
    }

    @Test
    public void webLinksStayInThePageAndIntentLinksGoToThePlayStore() {
        WebContainerActivity activity = start(PAGE_URL).get();
        WebView webView = webViewOf(activity);
        // false means the WebView loads the https link itself. true for the intent link means the
        // activity handled it by starting another activity.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://landing.test/2"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://details#Intent;scheme=market;package=com.example.game;end"));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market://details?id=com.example.game&referrer=" + app.getPackageName(),
                market.getDataString());
    }
}
