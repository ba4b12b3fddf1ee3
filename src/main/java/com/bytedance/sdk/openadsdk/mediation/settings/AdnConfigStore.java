package com.bytedance.sdk.openadsdk.mediation.settings;

import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;

import org.json.JSONObject;

/**
 * ADN 配置存储接口
 * 定义了管理ADN（广告服务提供商）配置的基本操作
 */
public interface AdnConfigStore {

    /**
     * 更新ADN配置信息
     *
     * @param config 包含ADN配置数据的JSON对象
     */
    void updateAdnConfig(JSONObject config);

    /**
     * 根据名称获取特定的ADN配置
     *
     * @param name 要获取的ADN配置名称
     * @return 对应的PriceConfig对象，如果找不到则返回null
     */
    PriceConfig getAdnConfig(String name);

}
