/*
 * Declares an empty class with no fields or methods.
 */
package com.bytedance.sdk.openadsdk.mediation.xr.base.banner;

public class BannerConfig {}
