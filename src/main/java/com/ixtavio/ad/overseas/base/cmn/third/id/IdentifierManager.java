/*
 * Holds an optional host-supplied OpenId provider. When none is set, callers fall back to
 * OpenIdUtil.
 */
package com.ixtavio.ad.overseas.base.cmn.third.id;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.logan.utils.OpenIdUtil;

/**
 * OpenId 提供者管理：宿主可通过 IdTool.setOpenIdProvider 传入自己的实现，否则使用系统 StdID 服务
 */
public final class IdentifierManager {

    private static volatile IOpenIdProvider sOpenIdProvider;

    public static void setOpenIdProvider(IOpenIdProvider openIdProvider) {
        sOpenIdProvider = openIdProvider;
    }

    static IOpenIdProvider getOpenIdProvider(Context context) {
        // Reads the volatile field once, so a concurrent setOpenIdProvider cannot swap providers
        // between the null check and the use.
        IOpenIdProvider provider = sOpenIdProvider;
        if (provider != null) {
            // init runs on every lookup, not once, so each caller's context reaches the provider.
            provider.init(context);
        }
        return provider;
    }

    public static boolean isSupportedOpenId(Context context) {
        IOpenIdProvider provider = getOpenIdProvider(context);
        return provider != null ? provider.isSupported() : OpenIdUtil.isSupportedOpenId(context);
    }
}
