/*
 * Builds a PAGMConfig by extending the base config builder with custom local JSON, segment user
 * info, and lists of ADN names to selectively init or disable. The builder only collects these
 * values in its own fields. build() runs the base build, then pushes them onto the config through
 * private setters, so they can't be changed through the config afterwards. A static global
 * selective list serves as a fallback, read at build time when the builder's own list is null or
 * empty.
 */
package com.bytedance.sdk.openadsdk.api.init;

import com.bytedance.sdk.openadsdk.api.PAGMUserInfoForSegment;

import java.util.List;

import org.json.JSONObject;

public class PAGMConfig extends PAGConfig {
	private JSONObject customLocalConfig;
	private PAGMUserInfoForSegment configUserInfoForSegment;
	private List<String> selectiveInitAdn;
	/**
	 * Shared by every PAGMConfig and read only inside setSelectiveInitAdn2, so it must be set
	 * before build() to affect a config.
	 */
	private static List<String> globalSelectiveInitAdn;
	private List<String> disableInitAdn;

	public JSONObject getCustomLocalConfig() {
		return customLocalConfig;
	}

	private void setCustomLocalConfig2(JSONObject customLocalConfig) {
		this.customLocalConfig = customLocalConfig;
	}

	public PAGMUserInfoForSegment getConfigUserInfoForSegment() {
		return configUserInfoForSegment;
	}

	private void setConfigUserInfoForSegment2(PAGMUserInfoForSegment configUserInfoForSegment) {
		this.configUserInfoForSegment = configUserInfoForSegment;
	}

	private void setSelectiveInitAdn2(List<String> selectiveInitAdn) {
		// Fallback rule: a builder list of null or [] yields the global list, e.g. global ["a"]
		// with builder [] gives ["a"]; a non-empty builder list such as ["b"] is used as is.
		if (selectiveInitAdn == null || selectiveInitAdn.isEmpty()) {
			this.selectiveInitAdn = globalSelectiveInitAdn;
		} else {
			this.selectiveInitAdn = selectiveInitAdn;
		}
	}

	public List<String> getSelectiveInitAdn() {
		return selectiveInitAdn;
	}

	/**
	 * Stores the list reference without copying, so configs already built keep the list they
	 * captured, yet later edits made to that same list object are visible to them.
	 */
	public static void setGlobalSelectiveInitAdn(List<String> selectiveInitAdn) {
		globalSelectiveInitAdn = selectiveInitAdn;
	}

	private void setDisableInitAdn2(List<String> disableInitAdn) {
		this.disableInitAdn = disableInitAdn;
	}

	public List<String> getDisableInitAdn() {
		return disableInitAdn;
	}

	@Override
	public int isFromPanglem() {
		return 2;
	}

	public static class Builder extends PAGConfig.Builder {
		private JSONObject customLocalConfig;
		private PAGMUserInfoForSegment configUserInfoForSegment;
		private List<String> selectiveInitAdn;
		private List<String> disableInitAdn;

		/**
		 * build() casts QF back to PAGMConfig, which relies on this assignment.
		 */
		public Builder() {
			QF = new PAGMConfig();
		}

		/**
		 * Each override below only delegates to the base builder and returns this as
		 * PAGMConfig.Builder, so a chain of calls can still reach the mediation-only setters.
		 */
		@Override
		public PAGMConfig.Builder setUserData(String userData) {
			super.setUserData(userData);
			return this;
		}

		@Override
		public PAGMConfig.Builder appId(String app_id) {
			super.appId(app_id);
			return this;
		}

		@Override
		public PAGMConfig.Builder debugLog(boolean debugLog) {
			super.debugLog(debugLog);
			return this;
		}

		@Override
		public PAGMConfig.Builder appIcon(int resId) {
			super.appIcon(resId);
			return this;
		}

		@Override
		public PAGMConfig.Builder setChildDirected(int isChild) {
			super.setChildDirected(isChild);
			return this;
		}

		@Override
		public PAGMConfig.Builder setGDPRConsent(int isGDPRConsent) {
			super.setGDPRConsent(isGDPRConsent);
			return this;
		}

		@Override
		public PAGMConfig.Builder setPAConsent(int isPAConsent) {
			super.setPAConsent(isPAConsent);
			return this;
		}

		@Override
		public PAGMConfig.Builder setDoNotSell(int isDoNotSell) {
			super.setDoNotSell(isDoNotSell);
			return this;
		}

		@Override
		public PAGMConfig.Builder titleBarTheme(int titleBarTheme) {
			super.titleBarTheme(titleBarTheme);
			return this;
		}

		@Override
		public PAGMConfig.Builder supportMultiProcess(boolean multiProcess) {
			super.supportMultiProcess(multiProcess);
			return this;
		}

		@Override
		public PAGMConfig.Builder needClearTaskReset(String... activityName) {
			super.needClearTaskReset(activityName);
			return this;
		}

		@Override
		public PAGMConfig.Builder setPackageName(String packageName) {
			super.setPackageName(packageName);
			return this;
		}

		/**
		 * Custom local configuration
		 */
		public PAGMConfig.Builder setCustomLocalConfig(JSONObject customLocalConfig) {
			this.customLocalConfig = customLocalConfig;
			return this;
		}

		/**
		 * Traffic group user info used for segmentation
		 */
		public PAGMConfig.Builder setConfigUserInfoForSegment(PAGMUserInfoForSegment userInfoForSegment) {
			this.configUserInfoForSegment = userInfoForSegment;
			return this;
		}

		/**
		 * Sets the ADNs to initialize selectively
		 */
		public PAGMConfig.Builder setSelectiveInitAdn(List<String> selectiveInitAdn) {
			// Stored as given; the null-or-empty fallback to the global list is applied later,
			// inside build().
			this.selectiveInitAdn = selectiveInitAdn;
			return this;
		}

		public PAGMConfig.Builder setDisableInitAdn(List<String> disableInitAdn) {
			this.disableInitAdn = disableInitAdn;
			return this;
		}

		@Override
		public PAGMConfig build() {
			// The base build runs first, then the four mediation fields are copied onto the object
			// in QF; fields never set on the builder reach the config as null, except the
			// selective list, which may take the global one.
			super.build();
			((PAGMConfig) QF).setCustomLocalConfig2(this.customLocalConfig);
			((PAGMConfig) QF).setConfigUserInfoForSegment2(this.configUserInfoForSegment);
			((PAGMConfig) QF).setSelectiveInitAdn2(this.selectiveInitAdn);
			((PAGMConfig) QF).setDisableInitAdn2(this.disableInitAdn);
			return (PAGMConfig) QF;
		}
	}
}
