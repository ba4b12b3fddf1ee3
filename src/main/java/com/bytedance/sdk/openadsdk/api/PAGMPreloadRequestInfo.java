/*
 * Pairs a PAGRequest with a list of slot id strings; both references are stored exactly as passed,
 * with no copying, validation or null check.
 */
package com.bytedance.sdk.openadsdk.api;

import java.util.List;

public class PAGMPreloadRequestInfo {
    private PAGRequest pagRequest;
    private List<String> slotIds;

    public PAGMPreloadRequestInfo(PAGRequest pagRequest, List<String> slotIds) {
        this.pagRequest = pagRequest;
        this.slotIds = slotIds;
    }

    public PAGRequest getPagRequest() {
        return pagRequest;
    }

    public List<String> getSlotIds() {
        return slotIds;
    }
}
