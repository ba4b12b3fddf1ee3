// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.init;

/** The SDK settings; PAGMConfig (in the tree) extends it and its Builder fills the protected QF. */
public class PAGConfig {
    String appId;

    public PAGConfig() {}

    public String getAppId() { return appId; }
    public int isFromPanglem() { return 0; }

    public static class Builder {
        protected PAGConfig QF = new PAGConfig();

        public Builder setUserData(String userData) { return this; }
        public Builder appId(String appId) { QF.appId = appId; return this; }
        public Builder debugLog(boolean debugLog) { return this; }
        public Builder appIcon(int resId) { return this; }
        public Builder setChildDirected(int v) { return this; }
        public Builder setGDPRConsent(int v) { return this; }
        public Builder setPAConsent(int v) { return this; }
        public Builder setDoNotSell(int v) { return this; }
        public Builder titleBarTheme(int v) { return this; }
        public Builder supportMultiProcess(boolean b) { return this; }
        public Builder needClearTaskReset(String... activityNames) { return this; }
        public Builder setPackageName(String packageName) { return this; }
        public PAGConfig build() { return QF; }
    }
}
