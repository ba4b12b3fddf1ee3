package com.bytedance.sdk.openadsdk.mediation.settings;

import com.bytedance.sdk.openadsdk.mediation.core.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.loader.MediationAd;

import org.json.JSONArray;

/**
 * RIT 管理器接口
 * 定义了管理广告位配置的基本操作
 */
public interface RitManager {

    /**
     * 更新广告位配置信息
     *
     * @param rits 包含广告位配置数据的JSONArray
     */
    void updateRits(JSONArray rits);

    /**
     * 根据slotId获取特定的广告位配置
     *
     * @param slotId 要获取的广告位ID
     * @return 对应的RitConfig对象，如果找不到则返回null
     */
    RitConfig getRitConfig(String slotId);

    /**
     * 检查广告位配置是否为空
     *
     * @return true表示配置为空，false表示配置已存在
     */
    boolean isConfigEmpty();

    /**
     * 广告请求分发
     *
     * @param adWrapper   adWrapper类
     * @param mediaAdSlot mediaAdSlot类
     */
    void dispatchRequest(AdWrapper adWrapper, MediationAd mediaAdSlot);


}
