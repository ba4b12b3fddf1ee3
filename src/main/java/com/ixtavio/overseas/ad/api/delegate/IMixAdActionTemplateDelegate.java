package com.ixtavio.overseas.ad.api.delegate;

import com.ixtavio.overseas.ad.api.IDownloadResultCallback;
import com.ixtavio.overseas.ad.api.IResultCallback;

/**
 * 混合渲染的广告点击处理的委托接口。
 *
 */
public interface IMixAdActionTemplateDelegate {

    class Detail{
        public final String url ;
        public final String pkgName ;
        public final String posId ;
        public final String channel ;
        public final String traceId ;

        public Detail(String url, String pkgName, String posId, String channel, String traceId) {
            this.url = url;
            this.pkgName = pkgName;
            this.posId = posId;
            this.channel = channel;
            this.traceId = traceId;
        }

    }

    /**
     * 广告开始下载
     * @param pkgName  包名
     * @param url     拼接后的下载url
     * @param ration  传给三方下载的rationId,可用于之后更新包名
     * @param posId  传给三方下载的posId
     * @param channel 传给三方下载的channel
     */
    void onStart(String pkgName, String url, String ration, String posId, int channel);

    /**
     *
     * 广告暂停下载
     * @param ration  传给三方下载的rationId,可用于之后更新包名
     */
    void onPause(String ration);

    /**
     * 返回false:SDK通知；返回true：不通知，并且无后续的通知
     * @return 返回false:SDK通知；返回true：不通知，并且无后续的通知
     */
    boolean justDelegateExecuteBrowserWeb() ;

    /**
     * 通知至 APP 广告点击
     * @param url url
     * @param type url type
     * @param iResultCallback clickCallback
     */
    void executeBrowserWeb(String url, AdUrlType type, IResultCallback iResultCallback);

    /**
     * @param detail 下载详情
     * @param iActionResultDelegate clickCallback
     */
    void jumpDownloadDetail(Detail detail, IDownloadResultCallback iActionResultDelegate);

    /**
     * 通知 APP 下载状态
     * @param iDownloadStatus 下载状态回调
     */
    void onDownloadStatus(IDownloadStatus iDownloadStatus);

    void onDestroy();
}
