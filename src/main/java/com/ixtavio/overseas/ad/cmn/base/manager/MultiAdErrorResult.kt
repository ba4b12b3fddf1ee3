/*
 * Holds the errors of one request, keyed by channel, under its reqId.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import com.ixtavio.overseas.ad.api.IErrorResult
import java.util.concurrent.ConcurrentHashMap

data class MultiAdErrorResult(var reqId: String, var errList: ConcurrentHashMap<Int, IErrorResult>)
