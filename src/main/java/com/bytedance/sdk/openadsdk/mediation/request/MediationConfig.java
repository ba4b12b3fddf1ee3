/*
 * Collects the settings used to initialize the mediation SDK through the nested Builder, then
 * exposes them read-only through getters. build() passes the Builder to the private constructor,
 * which copies each field across and substitutes a fresh AdRequestInfo when no network config was
 * set. Lists, maps and the JSONObject are stored by reference, so later changes to a list handed
 * to the builder show through the built config.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化配置类
 */
public class MediationConfig {
    private String slotId;                    // 广告位ID
    private boolean debugMode;                // 调试模式
    private String appName;                   // 应用名称
    private boolean sdkLogEnabled;            // SDK日志启用
    private AdRequestInfo networkConfig;      // 网络配置
    private Map<String, Object> extraParams;  // 额外参数
    private boolean privacyMode;              // 隐私模式
    private JSONObject options; // 初始化参数
    private Map<String, Object> localExtras;  // 本地额外参数
    private List<String> allowedSources;      // 允许的广告源
    private List<String> excludedNames;       // 排除的名称列表

    private MediationConfig(Builder builder) {
        this.slotId = builder.slotId;
        this.debugMode = builder.debugMode;
        this.appName = builder.appName;
        this.sdkLogEnabled = builder.sdkLogEnabled;
        // Defaulting here means getNetworkConfig never returns null; for example, a builder that
        // never called setNetworkConfig yields an AdRequestInfo with empty placement, type and
        // request ids and error code 0.
        if(builder.networkConfig != null){
            this.networkConfig = builder.networkConfig;
        } else {
            this.networkConfig = new AdRequestInfo();
        }
        this.extraParams = builder.extraParams;
        this.privacyMode = builder.privacyMode;
        this.options = builder.options;
        this.localExtras = builder.localExtras;
        this.allowedSources = builder.allowedSources;
        this.excludedNames = builder.excludedNames;
    }

    public String getSlotId() {
        return slotId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isSdkLogEnabled() {
        return sdkLogEnabled;
    }

    public AdRequestInfo getNetworkConfig() {
        return networkConfig;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    public JSONObject getOptions() {
        return options;
    }

    public Map<String, Object> getLocalExtras() {
        return localExtras;
    }

    public List<String> getAllowedSources() {
        return allowedSources;
    }

    public List<String> getExcludedNames() {
        return excludedNames;
    }

    /**
     * Fluent builder: every setter returns this so calls chain, and build() may be called
     * repeatedly, each time producing a new config from the current values.
     */
    public static class Builder {
        private String slotId;                    // 广告位ID
        private boolean debugMode = false;        // 调试模式
        /**
         * appName, sdkLogEnabled, extraParams, privacyMode and localExtras have no setter in this
         * builder, so every built config carries these starting values: an empty name, both flags
         * false and both maps null.
         */
        private String appName = "";              // 应用名称
        private boolean sdkLogEnabled = false;    // SDK日志开关
        private AdRequestInfo networkConfig;      // 网络配置
        private Map<String, Object> extraParams;  // 额外参数
        private boolean privacyMode = false;      // 隐私模式
        private JSONObject options; // 初始化参数
        private Map<String, Object> localExtras;  // 本地额外参数
        /**
         * The source and name lists pass through unchanged; null means none was set.
         */
        private List<String> allowedSources;      // 允许的广告源
        private List<String> excludedNames;       // 排除的名称列表

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode){
            this.debugMode = debugMode;
            return this;
        }

        public Builder setNetworkConfig(AdRequestInfo networkConfig){
            this.networkConfig = networkConfig;
            return this;
        }

        public Builder setOptions(JSONObject options) {
            this.options = options;
            return this;
        }

        public Builder setAllowedSources(List<String> sources) {
            this.allowedSources = sources;
            return this;
        }

        public Builder setExcludedNames(List<String> names) {
            this.excludedNames = names;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
