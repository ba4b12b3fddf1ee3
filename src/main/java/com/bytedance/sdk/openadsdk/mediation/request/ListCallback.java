/*
 * Single-method callback receiving a list of string tags on success.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

import java.util.List;

public interface ListCallback {

    /**
     * 列表回调
     */
    void onSuccess(List<String> tags);
}
