/*
 * Exposes four string constants, each built at class load by Base64-decoding a literal with
 * default flags and converting the bytes with the platform charset.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.common;

import android.util.Base64;

public final class NetworkKeys {
    public static final String mediationKey = new String(Base64.decode("YWRtb2JfbQ==", 0));
    public static final String networkKey = new String(Base64.decode("YWRtb2I=", 0));
    public static final String networkAdKey = new String(Base64.decode("YWRtb2JfYWQ=", 0));
    public static final String paramKey = new String(Base64.decode("YWRfdHlwZQ==", 0));
}
