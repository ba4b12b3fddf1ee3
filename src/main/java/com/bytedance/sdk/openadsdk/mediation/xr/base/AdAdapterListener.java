/*
 * Declares an empty public interface with no methods to implement.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base;

public interface AdAdapterListener {
}
