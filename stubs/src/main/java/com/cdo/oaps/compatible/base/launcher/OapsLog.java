/*
 * Stand-in for the log switch of the maker's market-download SDK (com.cdo.oaps), which can't be had.
 */
package com.cdo.oaps.compatible.base.launcher;

public final class OapsLog {
    private OapsLog() {
    }

    public static void setDebug(boolean debug) {
    }
}
