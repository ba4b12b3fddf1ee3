package com.bytedance.sdk.openadsdk.api.model;

public class PAGRevenueInfo {

    /**
     * winEcpm info from AdN in ad mediation
     */
    public PAGAdEcpmInfo getWinEcpm() {
        return null;
    }

    /**
     * showEcpm info in ad mediation sdk
     */
    public PAGAdEcpmInfo getShowEcpm() {
        return null;
    }
}
