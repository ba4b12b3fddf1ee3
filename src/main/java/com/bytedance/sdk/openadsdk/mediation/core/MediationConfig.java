/*
 * Holds a shared log tag and a global enabled switch that starts true.
 */
package com.bytedance.sdk.openadsdk.mediation.core;

import com.bytedance.sdk.openadsdk.mediation.common.SdkConstants;

public class MediationConfig {
	public static final String LOG_TAG = SdkConstants.getTag();

	public static boolean enabled = true;

}
