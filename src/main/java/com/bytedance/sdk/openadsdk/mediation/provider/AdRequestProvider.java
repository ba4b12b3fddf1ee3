package com.bytedance.sdk.openadsdk.mediation.provider;

import com.bytedance.sdk.openadsdk.mediation.core.MediationAdSettings;

/**
 * 广告请求提供者接口
 */
public interface AdRequestProvider {

    /**
     * 获取主请求广告信息
     */
    MediationAdSettings getPrimaryRequest();

    /**
     * 获取次请求广告信息
     */
    MediationAdSettings getSecondaryRequest();
}
