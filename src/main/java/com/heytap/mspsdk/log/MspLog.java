/*
 * Writes warning logs under a fixed tag prefix. A null message is logged as the text "null".
 */
package com.heytap.mspsdk.log;

import android.util.Log;

/**
 * MSP SDK log.
 **/
public final class MspLog {
    private static final String PREFIX = "MspSdk.";

    private MspLog() {
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }
}
