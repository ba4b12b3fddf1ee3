// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.models.IAdLoadingError;

public class MyTargetManager {
    public static void initSdk(Context context) {}
    public static void setSdkConfig(MyTargetConfig config) {}
    public static void setDebugMode(boolean b) {}

    /** Callbacks come on the main thread. */
    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** A slot id above 0 fills; others answer "no ad". */
    public static IAdLoadingError checkFill(int slotId) {
        if (slotId > 0) return null;
        return new IAdLoadingError() {
            public int getCode() { return 1000; }
            public String getMessage() { return "No ad for slot " + slotId; }
        };
    }
}
