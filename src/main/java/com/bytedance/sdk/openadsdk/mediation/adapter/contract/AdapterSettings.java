/*
 * Adapter-side name for AdapterSettingsBase that adds no members.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.contract;

import com.bytedance.sdk.openadsdk.mediation.bridge.api.ad.settings.AdapterSettingsBase;

public interface AdapterSettings extends AdapterSettingsBase {
}
