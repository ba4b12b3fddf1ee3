// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) { super(code, message, "com.google.android.gms.ads"); }
}
