/*
 * Process-wide singleton that forwards init to a MixAdManagerImpl it creates and owns, so callers
 * only ever see the public interface.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

import com.ixtavio.overseas.ad.biz.mix.interapi.MixAdManagerImpl;

public final class MixAdManager implements IMixAdManager {
    private final IMixAdManager mDelegate = new MixAdManagerImpl();

    private MixAdManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder { private static final MixAdManager INSTANCE = new MixAdManager(); }

    public static MixAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void init(final MixInitParam config) {
        mDelegate.init(config);
    }
}
