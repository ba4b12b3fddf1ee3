/*
 * Singleton holder for one MediationConfig2. The field is static, so setConfig replaces the value
 * that every caller sees, and getConfig returns null until setConfig has run.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationConfig {

    private static MediationConfig2 config;
    private static final MediationConfig instance = new MediationConfig();

    private MediationConfig() {

    }

    public static MediationConfig getInstance() {
        return instance;
    }

    public void setConfig(MediationConfig2 config) {
        MediationConfig.config = config;
    }

    public MediationConfig2 getConfig() {
        return config;
    }
}
