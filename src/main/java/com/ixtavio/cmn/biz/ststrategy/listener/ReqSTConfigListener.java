/*
 * Callback for a config request: onSuccess receives the HTTP response, while onFail carries no
 * details.
 */
package com.ixtavio.cmn.biz.ststrategy.listener;

import com.ixtavio.ad.net.api.HttpResponse;

/**
 * 请求结果回调
 */

public interface ReqSTConfigListener {
    public void onSuccess(final HttpResponse httpResponse);
    public void onFail();
}
