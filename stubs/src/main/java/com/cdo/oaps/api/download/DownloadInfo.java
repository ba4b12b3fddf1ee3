/*
 * Stand-in for the download progress report of the maker's market-download SDK (com.cdo.oaps), which can't be had.
 */
package com.cdo.oaps.api.download;

public class DownloadInfo {
    private final String pkgName;
    private final int status;
    private final int errorCode;
    private final float percent;

    public DownloadInfo(String pkgName, int status, int errorCode, float percent) {
        this.pkgName = pkgName;
        this.status = status;
        this.errorCode = errorCode;
        this.percent = percent;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return "DownloadInfo{pkgName=" + pkgName + ", status=" + DownloadStatus.valueOf(status) + ", errorCode=" + errorCode
                + ", percent=" + percent + "}";
    }
}
