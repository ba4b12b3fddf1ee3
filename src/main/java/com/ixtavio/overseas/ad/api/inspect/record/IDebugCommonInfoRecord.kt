package com.ixtavio.overseas.ad.api.inspect.record

/**
 * Interface for debug common info record in debugtool package
 */
interface IDebugCommonInfoRecord {
    /**
     * Record common info
     */
    fun record(key: String, value: Any)

    /**
     * Record channel init start
     */
    fun recordChannelInitStart(channel: Int)

    /**
     * Record channel init success
     */
    fun recordChannelInitSuccess(channel: Int)

    /**
     * Record channel init failed
     */
    fun recordChannelInitFailed(channel: Int, errCode: Int, errMsg: String)

    /**
     * Record channel init status
     */
    fun recordChannelInit(channel: Int)

    /**
     * Get record by key
     */
    fun getRecord(key: String): String?
}
