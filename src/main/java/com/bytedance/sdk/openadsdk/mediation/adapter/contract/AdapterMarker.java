/*
 * Empty marker interface that other adapter contract types extend.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.contract;

public interface AdapterMarker {
}
