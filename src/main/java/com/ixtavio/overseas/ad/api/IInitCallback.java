package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

/**
 * 初始化结果回调监听器
 * @see AdLoaderManager#init(android.content.Context, String, String, String, com.ixtavio.overseas.ad.api.params.InitParams)
 * @see AdLoaderManager#init(com.ixtavio.overseas.ad.api.params.InitParams, IInitCallback)
 * @see AdLoaderManager#removeInitCallback(IInitCallback)
 *
 */
public interface IInitCallback {

    /**
     * 初始化成功时回调
     */
    void onInitComplete();

    /**
     * 广告策略初始化完成回调。
     */
    void onStrategyInitComplete();

    /**
     * 混排广告初始化完成回调
     */
    void onMixAdInitComplete();

    /**
     * 渠道AppInfo初始化回调。
     */
    void onChannelInitComplete(int channel, ChannelAppInfoData appInfoData);
}
