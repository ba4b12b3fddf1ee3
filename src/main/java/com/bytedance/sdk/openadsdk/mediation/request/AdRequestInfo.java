/*
 * Mutable record of one ad event's identity (placement, type, request id, source name and id), an
 * error code and string extras, with value equality over all of them. String fields start empty
 * and the code at 0, so getters return non-null strings unless a setter is given null; extras
 * starts null.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

import android.text.TextUtils;

import java.util.Map;

/**
 * 通用广告信息承载类
 */
public class AdRequestInfo {
    /**
     * Public constant that equals does not compare.
     */
    public final String sdkName = "PAGMediationSDK";
    private Map<String, String> extras;
    //广告位id
    private String placementId = "";
    //广告类型
    private String adType = "";
    //请求id
    private String requestId = "";
    //错误码
    private int errorCode = 0;

    private String adSourceName = "";

    private String adSourceId = "";

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AdRequestInfo eventModel = (AdRequestInfo) obj;
        // TextUtils.equals treats two nulls as equal, so a field set to null on both sides still
        // matches.
        boolean super_bool = getErrorCode() == eventModel.getErrorCode()
                && TextUtils.equals(getAdSourceId(), eventModel.getAdSourceId())
                && TextUtils.equals(getPlacementId(), eventModel.getPlacementId())
                && TextUtils.equals(getAdType(), eventModel.getAdType())
                && TextUtils.equals(getRequestId(), eventModel.getRequestId())
                && TextUtils.equals(getAdSourceName(), eventModel.getAdSourceName());

        Map<String, String> eventModelExtras = eventModel.getExtras();
        boolean mapBool = false;
        // Extras match when both are null, or when both are non-null with the same size and equal
        // values for every non-empty key of this map; one null and one non-null is unequal.
        if (extras != null && eventModelExtras != null) {
            if (extras.size() == eventModelExtras.size()) {
                mapBool = true;
                for (String key : extras.keySet()) {
                    // Keys that are null or empty are skipped, so values stored under them never
                    // affect the result. For example, {k:v} against {k:w} fails at k, and {k:v}
                    // against {j:v} fails too because the second map has no k.
                    if (!TextUtils.isEmpty(key) && !TextUtils.equals(extras.get(key), eventModelExtras.get(key))) {
                        mapBool = false;
                        break;
                    }
                }
            }
        } else if (extras == null && eventModelExtras == null) {
            mapBool = true;
        }
        return super_bool && mapBool;
    }

    @Override
    public int hashCode() {
        int result = errorCode;
        result = 31 * result + (adSourceId != null ? adSourceId.hashCode() : 0);
        result = 31 * result + (placementId != null ? placementId.hashCode() : 0);
        result = 31 * result + (adType != null ? adType.hashCode() : 0);
        result = 31 * result + (requestId != null ? requestId.hashCode() : 0);
        result = 31 * result + (adSourceName != null ? adSourceName.hashCode() : 0);
        // Only the size of extras is used, since equals may match maps whose keys differ.
        result = 31 * result + (extras != null ? extras.size() : -1);
        return result;
    }

}
