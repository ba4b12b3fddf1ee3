/*
 * Adapts Vungle's InitializationListener to the loader's ChannelInitCallback. Each Vungle event is
 * logged, when ad logging is on, with the time since startTime. It is then forwarded as one
 * matching callback call.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleError

class VungleInitListener(private val startTime: Long, private val callback: ThirdBaseChannelLoader.ChannelInitCallback) : InitializationListener {
    override fun onError(vungleError: VungleError) {
        // The log string, including the elapsed time, is only built when ad logging is enabled.
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i(VungleChannelLoader.tag, "channelInit ==> SDK INIT FAIL !!, cost time: ${System.currentTimeMillis() - startTime}\nVungleError:$vungleError")
        }
        // Vungle's own error code and message are wrapped under a fixed Vungle init error
        // category. Failures keep the SDK's detail alongside the channel-level code.
        callback.onInitFailed(ChannelException(ResponseErr.Show.Vungle.L2.VUNGLE_INIT_ERROR, vungleError.code, vungleError.errorMessage))
    }

    override fun onSuccess() {
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i(VungleChannelLoader.tag, "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - startTime}")
        }
        callback.onInitSuccess()
    }
}
