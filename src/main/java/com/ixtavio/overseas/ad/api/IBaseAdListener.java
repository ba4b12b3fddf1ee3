package com.ixtavio.overseas.ad.api;

public interface IBaseAdListener {

    /**
     * 广告加载失败时回调
     *
     * @param errResult 详细错误信息
     */
    void onError(IErrorResult errResult);
}
