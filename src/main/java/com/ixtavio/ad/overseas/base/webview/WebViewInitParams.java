/*
 * Immutable carrier for the WebView's page-event listener and JavaScript objects, built through
 * Builder. Both fields may be null, and WebWidgetImpl checks each before use.
 */
package com.ixtavio.ad.overseas.base.webview;

import com.ixtavio.ad.overseas.base.webview.listener.IWebActionListener;

import java.util.Map;

/**
 * WebView 初始化参数：页面事件监听器与要注册到页面的 JS 对象（名称 -> 对象）
 */
public class WebViewInitParams {
    public final IWebActionListener iWebActionListener;
    /**
     * Each key is the JavaScript name under which its value is exposed to the page.
     */
    public final Map<String, Object> jsInterfaceMap;

    private WebViewInitParams(Builder builder) {
        iWebActionListener = builder.iWebActionListener;
        // Keeps the builder's map reference itself, so later changes to that map are seen here.
        jsInterfaceMap = builder.jsInterfaceMap;
    }

    public static final class Builder {
        private IWebActionListener iWebActionListener;
        private Map<String, Object> jsInterfaceMap;

        public Builder setiWebActionListener(IWebActionListener iWebActionListener) {
            this.iWebActionListener = iWebActionListener;
            return this;
        }

        public Builder setJsInterfaceMap(Map<String, Object> jsInterfaceMap) {
            this.jsInterfaceMap = jsInterfaceMap;
            return this;
        }

        public WebViewInitParams build() {
            return new WebViewInitParams(this);
        }
    }
}
