package com.ixtavio.overseas.ad;

/**
 * Flags fixed when the SDK is built. This build is a development SDK: isDevSDK() is true and the
 * SDK may use the test environments (cloud config TEST env, strategy test hosts).
 */
public final class BuildFlags {
    public static final boolean IS_RELEASE = false;

    private BuildFlags() {
    }
}
