/*
 * Stand-in for the maker's market-download SDK (com.cdo.oaps, "Oaps"), which can't be had: only the member the SDK
 * calls. No market app is present on this host, so nothing reads the app key the SDK starts it with.
 */
package com.cdo.oaps.api;

public final class Oaps {
    private Oaps() {
    }

    public static void init(String key, String secret, String basePkg) {
    }
}
