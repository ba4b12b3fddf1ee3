/*
 * Adapter-side name for AdapterInfoBase that adds no members.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.contract;

import com.bytedance.sdk.openadsdk.mediation.bridge.api.ad.info.AdapterInfoBase;

public interface AdapterBase extends AdapterInfoBase {
}
