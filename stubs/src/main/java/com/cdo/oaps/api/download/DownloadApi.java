/*
 * Stand-in for the download entry of the maker's market-download SDK (com.cdo.oaps), which can't be had. The real
 * SDK hands downloads to the maker's market app; no such app is present on this host, so support() answers false
 * (the SDK then falls back to oaps:// links or the browser), and a started download is reported as FAILED to the
 * registered listeners.
 */
package com.cdo.oaps.api.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadApi {
    private static final DownloadApi INSTANCE = new DownloadApi();
    private final List<IDownloadIntercepter> intercepters = new CopyOnWriteArrayList<>();
    private DownloadConfig config;

    private DownloadApi() {
    }

    public static DownloadApi getInstance() {
        return INSTANCE;
    }

    public DownloadApi init(Context context, DownloadConfig config) {
        this.config = config;
        return this;
    }

    /** Whether the market app that performs downloads is present: never here. */
    public boolean support() {
        return false;
    }

    public void register(IDownloadIntercepter intercepter) {
        intercepters.add(intercepter);
    }

    public void unRegister(IDownloadIntercepter intercepter) {
        intercepters.remove(intercepter);
    }

    /** Reports the current state of the package: nothing was downloaded here. */
    public void sync(String pkgName) {
        notify(new DownloadInfo(pkgName, DownloadStatus.UNINITIALIZED.index(), 0, 0f));
    }

    public void start(DownloadParams params) {
        notify(new DownloadInfo(params.getPkgName(), DownloadStatus.FAILED.index(), -1, 0f));
    }

    public void pause(String pkgName) {
        notify(new DownloadInfo(pkgName, DownloadStatus.PAUSED.index(), 0, 0f));
    }

    private void notify(DownloadInfo info) {
        for (IDownloadIntercepter intercepter : intercepters) {
            intercepter.onChange(info);
        }
    }
}
