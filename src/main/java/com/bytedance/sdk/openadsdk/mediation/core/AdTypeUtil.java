/*
 * Maps between numeric ad network ids and their names, and turns numeric ad type codes into
 * display labels; every method is static and keeps no state.
 */
package com.bytedance.sdk.openadsdk.mediation.core;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.model.NativeRenderConfig;

public final class AdTypeUtil {
	/**
	 * Null or empty gives 0; the id-2 name matches as a case-sensitive prefix, the other two names
	 * match whole and case-insensitively, and anything else gives -1.
	 */
	public static int adnIdOf(String adnName) {
		if (TextUtils.isEmpty(adnName)) return 0;
		if (adnName.startsWith("admob")) return 2;
		if (adnName.equalsIgnoreCase("pangle")) return 1;
		if (adnName.equalsIgnoreCase("unity")) return 5;
		return -1;
	}

	/**
	 * Inverse of adnIdOf for the known ids; 0 and any unmapped id give an empty string.
	 */
	public static String adnNameOf(int adnId) {
		if (adnId == 2) return "admob";
		if (adnId == 1) return "pangle";
		if (adnId == 5) return "unity";
		if (adnId == -1) return "custom";
		return "";
	}

	/**
	 * Codes 3 and 4 share one label; code 10 needs subType 1 or 2, and any other code or subtype
	 * falls out of the switch to null.
	 */
	public static String adTypeName(int adType, int subType) {
		switch (adType) {

			case 1:
				return "Banner";
			case 2:
				return "Interstitial";
			case 3:
			case 4:
				return "Splash";
			case 5:
				return "Native";
			case 7:
				return "RewardVideo";
			case 8:
				return "FullVideo";
			case 9:
				return "Draw";
			case 10:
				if (subType == 1) {
					return "Interstitial";
				} else if (subType == 2) {
					return "FullVideo";
				}
		}
		return null;
	}

	public static String adTypeNameDetailed(int adType, int subType, NativeRenderConfig config, int fallbackRenderType) {
		switch (adType) {
			case 1:
				return "Banner";
			case 2:
				return "Interstitial";
			case 3:
			case 4:
				return "Splash";
			case 5:
				// 首先检查NativeRenderConfig
				if (config != null) {
					int renderType = config.getRenderType();
					if (renderType == 1) {
						return "native-template rendering";
					} else if (renderType == 2) {
						return "native-self-rendering";
					}
				}
				
				// 如果NativeRenderConfig不可用，使用传入的fallback参数
				if (fallbackRenderType == 1) {
					return "native-template rendering";
				} else {
					// 默认为自渲染
					return "native-self-rendering";
				}
			case 7:
				return "RewardVideo";
			case 8:
				return "FullVideo";
			case 9:
				return "NativeDraw";
			case 10:
				if (subType == 1) {
					return "intersertialfull -interstital";
				} else if (subType == 2) {
					return "Internal Full — Full Video";
				}
		}
		return null;
	}
}
