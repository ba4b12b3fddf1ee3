/*
 * Stand-in for the maker's dev-env library (com.ixtavio.cmn.envdev), which is not in the tree: it gives the
 * statistics stack (ststrategyenv EnvConfig / EnvTestConfig) the URL of its test server. Here that URL is the
 * system property "envdev.st.url", handed out once a test env type has been switched on.
 */
package com.ixtavio.cmn.envdev.api;

import android.content.Context;

public final class EnvDevConfig {
    public static final String URL_PROPERTY = "envdev.st.url";

    private static volatile int sEnvType;

    public static void switchSTConfigEnvType(int type) {
        sEnvType = type;
    }

    public static String getSTConfigUrl(Context context) {
        return sEnvType > 0 ? System.getProperty(URL_PROPERTY, "") : "";
    }
}
