/*
 * Interface that adds nothing beyond the shared ad event callback it extends.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.feed;

import com.bytedance.sdk.openadsdk.mediation.common.callback.AdEventCallback;

public interface NativeAdBase extends AdEventCallback {
}
