/*
 * Maps a numeric channel id from the ad strategy to the loader that serves that channel. Known
 * channels resolve to loaders referenced directly, without being constructed here. Any id without
 * a match gets an UnSupportChannelLoader that carries that id.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelLoaderPro
import com.ixtavio.overseas.ad.biz.mix.api.pro.UnSupportChannelLoader
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.pro.AdMobChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.AppLovinChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.FacebookChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.MyTargetChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.YandexChannelLoader

internal object AdChannelLoaderFactoryPro {
    /**
     * Compares the id against each Channel entry's value in turn. For example,
     * Channel.GOOGLE.value yields AdMobChannelLoader, while an unlisted id such as 999 builds a
     * new UnSupportChannelLoader(999) on every call.
     */
    fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*, *, *> {
        // Logs every lookup, including ids that fall through to the unsupported loader.
        OverseasAdLoaderLogger.d(TAG, "channel  = $channel")
        return when (channel) {
            Channel.ADSERVER.value -> MixChannelLoaderPro
            Channel.GOOGLE.value -> AdMobChannelLoader
            Channel.PANGLE.value -> PangleChannelLoader
            Channel.VUNGLE.value -> VungleChannelLoader
            Channel.FACEBOOK.value -> FacebookChannelLoader
            Channel.MYTARGET.value -> MyTargetChannelLoader
            Channel.APPLOVIN.value -> AppLovinChannelLoader
            Channel.YANDEX.value -> YandexChannelLoader
            else -> UnSupportChannelLoader(channel)
        }
    }

    private const val TAG = "AdChannelLoaderFactoryPro"
}
