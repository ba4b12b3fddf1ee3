/*
 * Stand-in for MspCoreState of the maker's MSP SDK (com.heytap.mspsdk.core), which can't be had: the state of the
 * MSP core app on the device. No such app is installed here, so it has no package name and version 0.
 */
package com.heytap.mspsdk.core;

import android.content.Context;

public final class MspCoreState {
    private static final MspCoreState NOT_INSTALLED = new MspCoreState();

    public static MspCoreState of(Context context) {
        return NOT_INSTALLED;
    }

    public String packageName() {
        return null;
    }

    public long versionCode() {
        return 0;
    }
}
