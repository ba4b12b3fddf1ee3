package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IResultCallback;
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams;

public interface IActionDelegate {

    /**
     * onDownloadImpl
     *
     * @param params MarketParams
     * @return 是否被处理
     */
    boolean onDownloadImpl(MarketParams params);

    /**
     * executeDeepLink
     * @param context Context
     * @param deepLink deeplink
     * @return 是否被处理
     */
    boolean executeDeepLink(Context context, String deepLink);

    /**
     * executeBrowserWeb
     *
     * @param url url
     * @param type url type
     * @param iResultCallback clickCallback
     */
    void executeBrowserWeb(String url, AdUrlType type, IResultCallback iResultCallback);

    /**
     * jumpDownloadDetail
     *
     * @param params MarketParams
     * @return 是否被处理
     */
    boolean jumpDownloadDetail(MarketParams params);
}
