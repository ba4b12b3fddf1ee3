/*
 * Stand-in for the maker's market-download SDK (com.cdo.oaps, "Oaps"), which can't be had: only the members the SDK
 * calls. The SDK keeps the app key it was started with; no market app is present on this host.
 */
package com.cdo.oaps.api;

public final class Oaps {
    private static String key;
    private static String secret;
    private static String basePkg;

    private Oaps() {
    }

    public static void init(String key, String secret, String basePkg) {
        Oaps.key = key;
        Oaps.secret = secret;
        Oaps.basePkg = basePkg;
    }

    public static boolean isInited() {
        return key != null && secret != null;
    }
}
