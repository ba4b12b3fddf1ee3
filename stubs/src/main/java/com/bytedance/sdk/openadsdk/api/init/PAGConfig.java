// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.init;

/** The SDK settings; PAGMConfig (in the tree) extends it and its Builder fills the protected QF. */
public class PAGConfig {
    String appId;
    String packageName;
    String userData;
    boolean debugLog;
    int appIconId;
    int childDirected = -1;
    int gdprConsent = -1;
    int paConsent = -1;
    int doNotSell = -1;
    int titleBarTheme;
    boolean supportMultiProcess;
    String[] needClearTaskReset = new String[0];

    public PAGConfig() {}

    public String getAppId() { return appId; }
    public String getPackageName() { return packageName; }
    public String getUserData() { return userData; }
    public boolean isDebugLog() { return debugLog; }
    public int getAppIconId() { return appIconId; }
    public int isFromPanglem() { return 0; }

    public static class Builder {
        protected PAGConfig QF = new PAGConfig();

        public Builder setUserData(String userData) { QF.userData = userData; return this; }
        public Builder appId(String appId) { QF.appId = appId; return this; }
        public Builder debugLog(boolean debugLog) { QF.debugLog = debugLog; return this; }
        public Builder appIcon(int resId) { QF.appIconId = resId; return this; }
        public Builder setChildDirected(int v) { QF.childDirected = v; return this; }
        public Builder setGDPRConsent(int v) { QF.gdprConsent = v; return this; }
        public Builder setPAConsent(int v) { QF.paConsent = v; return this; }
        public Builder setDoNotSell(int v) { QF.doNotSell = v; return this; }
        public Builder titleBarTheme(int v) { QF.titleBarTheme = v; return this; }
        public Builder supportMultiProcess(boolean b) { QF.supportMultiProcess = b; return this; }
        public Builder needClearTaskReset(String... activityNames) { QF.needClearTaskReset = activityNames; return this; }
        public Builder setPackageName(String packageName) { QF.packageName = packageName; return this; }
        public PAGConfig build() { return QF; }
    }
}
