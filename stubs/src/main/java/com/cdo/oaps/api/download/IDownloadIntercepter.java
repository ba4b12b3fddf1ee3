/*
 * Stand-in for the download listener of the maker's market-download SDK (com.cdo.oaps), which can't be had.
 */
package com.cdo.oaps.api.download;

public interface IDownloadIntercepter {
    void onChange(DownloadInfo downloadInfo);
}
