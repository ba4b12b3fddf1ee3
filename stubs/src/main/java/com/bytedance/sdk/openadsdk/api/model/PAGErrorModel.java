// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.model;

public class PAGErrorModel {
    private final int errorCode;
    private final String errorMessage;

    public PAGErrorModel(int errorCode, String errorMessage) { this.errorCode = errorCode; this.errorMessage = errorMessage; }
    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
    @Override public String toString() { return "PAGErrorModel{" + errorCode + ", " + errorMessage + "}"; }
}
