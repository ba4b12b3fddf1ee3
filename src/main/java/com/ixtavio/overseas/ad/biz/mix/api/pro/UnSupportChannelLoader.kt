/*
 * Acts as the loader for a channel number with no supported implementation. Initialisation,
 * request building, requesting, parsing, filtering, filling, persistence, resource loading and ad
 * transformation all throw a ChannelException built from that channel. So any request routed here
 * fails at its first step. The only exception is the show-report hook, which quietly returns null.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class UnSupportChannelLoader(channel:Int) : BaseChannelLoaderPro<Any, Any, Any>(channel) {

    private val loaderTag = "UnSupportChannelLoader"

    /**
     * Builds a new exception on each call with the CHANNEL_UN_SUPPORT code and the channel number,
     * both as text and as an Int, so the failure identifies the rejected channel.
     */
    private fun createChannelException():ChannelException{
        return ChannelException(ResponseErr.Show.Common.L2.CHANNEL_UN_SUPPORT,channel.toString(),channel)
    }

    override fun transformAd(
        channelReqContext: ChannelReqContext,
        ad: Any?
    ): IMultipleAd {
        throw createChannelException()
    }

    override val tag = loaderTag

    /**
     * Delegates to verifyChannel, so initialisation itself throws before any request is built.
     */
    override fun initChannel(channelReqContext: ChannelReqContext){
        verifyChannel()
    }

    override fun verifyChannel() {
        throw createChannelException()
    }

    override fun buildRequest(channelReqContext: ChannelReqContext):Any{
        throw createChannelException()
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: Any): Any {
        throw createChannelException()
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: Any?): Any {
        throw createChannelException()
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: Any?) {
        throw createChannelException()
    }

    override fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        request: Any,
        ad: Any?
    ) {
        throw createChannelException()
    }

    /**
     * Returns null instead of throwing, so the show-report path gets no data rather than an
     * exception.
     */
    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: Any?): Pair<IMultipleAd, String>? = null

    override fun dataPersistence(
        channelReqContext: ChannelReqContext,
        response: Any?,
        ad: Any?
    ) {
        throw createChannelException()
    }

    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: Any?) {
        throw createChannelException()
    }
}
