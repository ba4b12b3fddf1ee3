/*
 * Mutable status record for an ad: result code, state, label, message, silent flag, retry count,
 * source, sort order and position. Its setters return this, so a status can be built in one
 * chained expression. Each isState... method compares state with one fixed value.
 */
package com.bytedance.sdk.openadsdk.mediation.model;

public class AdStatus {
    private int resultCode;
    private int state;
    private String label;
    private String message;
    private boolean silent;
    private int retryCount;
    private String source;
    private int sortOrder;
    private int position;
    
    public int getResultCode() { return resultCode; }
    
    public int getRetryCount() { return retryCount; }
    
    /**
     * A new status has state 0, so isStateZero() is true until setState changes it; any value
     * other than 0, 1, 2, 3 or 100 makes all five predicates false.
     */
    public boolean isStateTwo() { return state == 2; }
    public boolean isStateOne() { return state == 1; }
    public boolean isStateThree() { return state == 3; }
    public boolean isStateHundred() { return state == 100; }
    public boolean isStateZero() { return state == 0; }
    
    public int getState() { return state; }
    public int getSortOrder() { return sortOrder; }
    public int getPosition() { return position; }
    
    public AdStatus setResultCode(int code) { this.resultCode = code; return this; }
    public AdStatus setRetryCount(int count) { this.retryCount = count; return this; }
    
    public String getSource() { return source; }
    public AdStatus setMessage(String msg) { this.message = msg; return this; }
    public String getMessage() { return message; }
    public AdStatus setSource(String source) { this.source = source; return this; }
    
    public String getLabel() { return label; }
    public AdStatus setLabel(String label) { this.label = label; return this; }
    
    public AdStatus setState(int state) { this.state = state; return this; }
    public AdStatus setSortOrder(int index) { this.sortOrder = index; return this; }
    public AdStatus setPosition(int position) { this.position = position; return this; }
    public AdStatus setSilent(boolean silent) { this.silent = silent; return this; }
}
