/*
 * Holds an AdRequest and its tag list for preloading; there are no setters, and the constructor
 * keeps both references exactly as passed, including null.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

import com.bytedance.sdk.openadsdk.mediation.core.request.slot.AdRequest;

import java.util.List;

/**
 * 预加载请求类
 */
public class PreloadRequest {
    private AdRequest request;
    private List<String> tags;

    /**
     * 创建预加载请求
     * @param request 广告请求
     * @param tags 标签列表
     */
    public PreloadRequest(AdRequest request, List<String> tags) {
        this.request = request;
        this.tags = tags;
    }

    public AdRequest getRequest() {
        return request;
    }

    public List<String> getTags() {
        return tags;
    }
}
