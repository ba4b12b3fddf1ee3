/*
 * Stand-in for the download settings of the maker's market-download SDK (com.cdo.oaps), which can't be had.
 */
package com.cdo.oaps.api.download;

public class DownloadConfig {
    String key;
    String secret;
    String basePkg;
    int maxCount;
    boolean autoDelApk;
    boolean isolatedDownload;

    public DownloadConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public DownloadConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public DownloadConfig setBasePkg(String basePkg) {
        this.basePkg = basePkg;
        return this;
    }

    public DownloadConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public DownloadConfig setAutoDelApk(boolean autoDelApk) {
        this.autoDelApk = autoDelApk;
        return this;
    }

    public DownloadConfig setIsolatedDownload(boolean isolatedDownload) {
        this.isolatedDownload = isolatedDownload;
        return this;
    }
}
