/*
 * Suspend block built with the init start time and a ChannelInitCallback: it waits three seconds,
 * logs a warning with the time elapsed since startTime, and then calls callbackSuccess on the
 * callback with AppLovinChannelLoader in scope.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AppLovinChannelLoaderChannelInitClosure(
    private val startTime: Long,
    private val callback: ThirdBaseChannelLoader.ChannelInitCallback
) : suspend (CoroutineScope) -> Unit {

    // Reports success anyway if the SDK has not called back within 3 seconds
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3 * 1000)
        // The warning text is built and logged only when ad logging is switched on.
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.w(
                AppLovinChannelLoader.tag,
                "channelInit ==> SDK NO CALLBACK IN 3 SECONDS !!, cost time: ${System.currentTimeMillis() - startTime}"
            )
        }
        with(AppLovinChannelLoader) { callback.callbackSuccess() }
    }
}
