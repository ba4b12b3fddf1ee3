/*
 * Interface that adds nothing beyond the NativeLoadCallback it extends.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.feed;

public interface NativeLoadListener extends NativeLoadCallback {
}
