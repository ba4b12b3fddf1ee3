package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager

/**
 * Debug common info recorder delegating to the DebugCommonInfoRecord loaded from the debugtool package
 */
object CommonRecorder {
    /**
     * Record channel init start
     */
    fun recordChannelInitStart(channel: Int) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInitStart(channel)
    }

    /**
     * Record channel init success
     */
    fun recordChannelInitSuccess(channel: Int) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInitSuccess(channel)
    }

    /**
     * Record channel init failed
     */
    fun recordChannelInitFailed(channel: Int, errCode: Int, errMsg: String) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInitFailed(
            channel,
            errCode,
            errMsg
        )
    }

    /**
     * Record channel init status
     */
    fun recordChannelInit(channel: Int) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInit(channel)
    }

    /**
     * Record common info
     */
    fun record(key: String?, any: Any?) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.record(key ?: "", any ?: "")
    }

}
