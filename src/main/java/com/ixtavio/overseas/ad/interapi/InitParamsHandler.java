package com.ixtavio.overseas.ad.interapi;

import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.api.utils.ActionUtils;

/**
 * Hands the app's init params to the parts that use them: the SDK delegate holders (event
 * reporter among them) and the app's action delegate; the WebView warm-up comes with the channel init.
 */
public final class InitParamsHandler {

    private InitParamsHandler() {
    }

    public static void handle(InitParams initParams) {
        AdSdkInitializer.initialize(initParams);
        ActionUtils.init(initParams.getActionDelegate());
    }
}
