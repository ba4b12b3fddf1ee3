/*
 * Receives AdMob video lifecycle events for a native ad. For each event it writes a debug log line
 * tagged with posId, then forwards the same event to listener.videoLifecycleListener.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.google.android.gms.ads.VideoController
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.third.api.ThirdAdParams

/**
 * The three fields are internal, so other code in the module can read the parameters this callback
 * was built with.
 */
class AdMobChannelLoaderNativeAdListenerSetVideoListenerVideoLifecycleCallbacksClosure internal constructor(
    internal val thirdAdParams: ThirdAdParams,
    internal val posId: String,
    internal val listener: AdMobChannelLoader.NativeAdListener
) : VideoController.VideoLifecycleCallbacks() {

    override fun onVideoEnd() {
        OverseasAdLoaderLogger.d(
            AdMobChannelLoader.tag,
            "onVideoEnd  thirdAdParams:$thirdAdParams",
            posId
        )
        // Each handler logs before forwarding, so the debug line appears even if the forwarded
        // call throws.
        listener.videoLifecycleListener.onVideoEnd();
    }

    /**
     * The mute handler logs the flag rather than thirdAdParams and passes isMute through
     * unchanged.
     */
    override fun onVideoMute(isMute: Boolean) {
        OverseasAdLoaderLogger.d(AdMobChannelLoader.tag, "onVideoMute isMute=$isMute", posId)
        listener.videoLifecycleListener.onVideoMute(isMute)
    }

    override fun onVideoPause() {
        OverseasAdLoaderLogger.d(
            AdMobChannelLoader.tag,
            "onVideoPause thirdAdParams:$thirdAdParams",
            posId
        )
        listener.videoLifecycleListener.onVideoPause();
    }

    override fun onVideoPlay() {
        OverseasAdLoaderLogger.d(
            AdMobChannelLoader.tag,
            "onVideoPlay  thirdAdParams:$thirdAdParams",
            posId
        )
        listener.videoLifecycleListener.onVideoPlay();
    }

    override fun onVideoStart() {
        OverseasAdLoaderLogger.d(
            AdMobChannelLoader.tag,
            "onVideoStart thirdAdParams:$thirdAdParams",
            posId
        )
        listener.videoLifecycleListener.onVideoStart()
    }
}
