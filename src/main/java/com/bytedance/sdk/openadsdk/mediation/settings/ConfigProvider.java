/*
 * Declares the operations on per-name HookTarget entries: a readiness check, single and full
 * lookups, cache clearing and storing a JSON config.
 */
package com.bytedance.sdk.openadsdk.mediation.settings;

import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;

import java.util.List;

import org.json.JSONObject;

/**
 * 初始化配置管理器接口
 * 定义了管理广告初始化阶段配置的基本操作
 */
public interface ConfigProvider {

    /**
     * 检查初始化配置的状态
     */
    boolean isReady();

    /**
     * 根据名称获取特定的初始化配置
     *
     * @param name 要获取的配置名称
     * @return 对应的HookTarget对象，如果找不到则返回null
     */
    HookTarget getRit(String name);

    /**
     * 获取所有可用的配置列表
     *
     * @return 包含所有HookTarget对象的列表
     */
    List<HookTarget> getAllRits();

    void clearCache();

    /**
     * 保存配置信息
     *
     * @param config 包含配置数据的JSON对象
     */
    void storeConfig(JSONObject config);

}
