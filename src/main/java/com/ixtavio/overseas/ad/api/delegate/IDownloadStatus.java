package com.ixtavio.overseas.ad.api.delegate;

public interface IDownloadStatus {
    /**
     * 下载进度回调方法
     * @param status 下载状态
     * @param progress 下载进度
     * @param speed 下载速度
     */
    void onChange(int status, int progress, float speed) ;
}
