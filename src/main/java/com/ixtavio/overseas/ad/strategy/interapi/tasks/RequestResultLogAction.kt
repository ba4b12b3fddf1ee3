/*
 * Deferred log task that writes one multi-line summary of a strategy request: total cost, URL,
 * headers, the request object as JSON, encoded size, per-step network times, exception stack trace
 * and response. Most inputs are AtomicReferences, so their values are read when invoke runs, not
 * when the task is built. The caller can therefore create the task first and fill in the
 * references before it executes.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import androidx.collection.ArrayMap

import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

import java.util.concurrent.atomic.AtomicReference

/**
 * @FileName: RequestResultLogAction
 * @Description: 请求结果
 */
internal class RequestResultLogAction(
    private val tag: String,
    private val endTime: Long,
    private val startTime: AtomicReference<Long?>,
    private val url: String,
    private val headers: Map<String, String>,
    private val strategy: OnlineStrategyImpl,
    private val bytes: AtomicReference<ByteArray?>,
    private val netCostTimes: ArrayMap<Int, Long>?,
    private val exception: AtomicReference<Exception?>,
    private val netResponse: AtomicReference<HttpResponse?>
) : () -> Unit {

    companion object {
        private const val TAG = "OnlineStrategyImpl"
    }

    /**
     * @FunctionName: printLog
     * @Description: 打印请求结果
     */
    private fun printLog() {
        // startTime must hold a value by the time this runs; the !! throws a NullPointerException
        // if it is still null.
        val totalCostTime = endTime - startTime.get()!!
         // An unset bytes reference prints its size as "null", and the request is serialised from
         // strategy.mStrategyReq as it stands at print time.
         StrategyLog.info(
            TAG, tag + "\n" +
                    " [ RESULT ]" + "\n" +
                    " totalCostTime " + totalCostTime + "\n" +
                    " url: " + url + "\n" +
                    " strategyReq head: " + headers + "\n" +
                    " strategyReq data: " + strategy.mStrategyReq.toJson() + "\n" +
                    " strategyReq data to pb size: " + bytes.get()?.size + "\n" +
                    " netCstTimeRecord: " + netCostTimes + "\n" +
                    " exception: " + ExceptionUtil.stackTraceToString(exception.get()) + "\n" +
                    " netResponse: " + netResponse.get() + "\n "
        )
    }

    override fun invoke() {
        printLog()
    }
}
