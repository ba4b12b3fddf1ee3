// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

public class VungleError extends Exception {
    public static final int INVALID_APP_ID = 2;
    public static final int NO_SERVE = 10001;
    public static final int AD_CONSUMED = 10002;
    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) { super(errorMessage); this.code = code; this.errorMessage = errorMessage; }
    public int getCode() { return code; }
    public String getErrorMessage() { return errorMessage; }
    @Override public String getLocalizedMessage() { return code + ": " + errorMessage; }
}
