/*
 * Single entry point that starts the mixed ad module from a MixInitParam.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

public interface IMixAdManager {
    void init(MixInitParam mixInitParam);
}
