/*
 * Receives the result of a channel SDK initialisation and reports it back to the loader. On
 * failure, the exception is stored in the shared throwable holder. On success, the loader's init
 * latch is released. Both paths clear channelInitializing so a later init can start.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import kotlin.jvm.internal.Ref

class InitChannelInnerCallback(
    private val loader: ThirdBaseChannelLoader,
    private val logPrefix: String,
    private val throwable: Ref.ObjectRef<Throwable>
) : ThirdBaseChannelLoader.ChannelInitCallback {
    override fun onInitFailed(e: ChannelException) {
        CommonRecorder.recordChannelInitFailed(loader.channel, e.code, e.message ?: "")
        OvAdInitLogger.w(loader.tag, "$logPrefix channelInit.onInitFailed:${e.message}")
        // Failure leaves channelInitCountDown untouched, so the error reaches the caller only
        // through this holder.
        throwable.element = e
        loader.channelInitializing.set(false)
    }

    override fun onInitSuccess() {
        OvAdInitLogger.d(loader.tag, "$logPrefix channelInit.onInitSuccess")
        CommonRecorder.recordChannelInitSuccess(loader.channel)
        loader.channelInitCountDown.countDown()
        loader.channelInitializing.set(false)
    }
}
