package com.ixtavio.overseas.ad.interapi;

import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.api.utils.ActionUtils;
import com.ixtavio.overseas.ad.api.utils.WebViewHelper;

/**
 * Hands the app's init params to the parts that use them: the SDK delegate holders (event
 * reporter among them), the app's action delegate and the WebView warm-up.
 */
public final class InitParamsHandler {

    private InitParamsHandler() {
    }

    public static void handle(InitParams initParams) {
        AdSdkInitializer.initialize(initParams);
        ActionUtils.init(initParams.getActionDelegate());
        WebViewHelper.initWebComponents(initParams.getContext(), initParams.getWebViewOptimizeType());
    }
}
