/*
 * Stand-in for the download states of the maker's market-download SDK (com.cdo.oaps), which can't be had.
 * The int values are this stand-in's own.
 */
package com.cdo.oaps.api.download;

public enum DownloadStatus {
    UNINITIALIZED(-1), STARTED(0), PAUSED(1), FAILED(2), FINISHED(3), INSTALLING(4), INSTALLED(5);

    private final int index;

    DownloadStatus(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    /** The state with this value; an unknown value is UNINITIALIZED. */
    public static DownloadStatus valueOf(int index) {
        for (DownloadStatus status : values()) {
            if (status.index == index) {
                return status;
            }
        }
        return UNINITIALIZED;
    }
}
