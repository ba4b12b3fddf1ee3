package com.bytedance.sdk.openadsdk.mediation.settings;

import org.json.JSONObject;

/**
 * 事件设置配置接口
 * 定义了应用事件相关的配置管理功能，包括事件收集、发送策略等
 */
public interface EventSettings {

    /**
     * 应用事件设置配置
     *
     * @param settings 包含事件设置信息的JSON对象
     */
    void applySettings(JSONObject settings);

    /**
     * 获取事件设置定时发送间隔
     *
     * @return 返回事件例行上报的时间间隔（毫秒）
     */
    long getRoutineInterval();

}
