/*
 * Deferred log task for a decoded strategy response. It first writes one summary line with the
 * unzip cost, byte count, decode cost, channel and ad counts and the full response. It then queues
 * one small task per channelAppInfo entry and per posIdInfo entry through
 * AdLogUtils.delayAsyncLog, rather than printing every entry inline. Each nested task logs a
 * single entry with a 1-based number.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/**
 * @ClassName: ResponseDetailLogAction
 * @Description: 日志详情
 */
internal class ResponseDetailLogAction(
    private val unzipEndTime: Long,
    private val unzipStartTime: Long,
    private val bytes: ByteArray,
    private val strategyResponse: StrategyResponse
) : () -> Unit {

    companion object {
        private const val TAG = "OnlineStrategyImpl"
    }

    /**
     * @FunctionName: printLog
     * @Description: 打印
     */
    private fun printLog() {
        try {
            val startTimePrint = System.currentTimeMillis()
            val unzipCostTime = unzipEndTime - unzipStartTime
            val bytesSize = bytes.size
            val pbEndTime = System.currentTimeMillis()
            // pbEndTime is read when this log runs, so pbCostTime spans from the end of unzip to
            // this moment.
            val pbCostTime = pbEndTime - unzipEndTime
            val channelCount: Int = strategyResponse.channelAppInfo.size
            // posIdInfoList is read with a safe call, so a null list prints the ad count as
            // "null".
            val adsCount = strategyResponse.posIdInfoList?.size
            StrategyLog.info(
                TAG, "doStrategyResponse ====> unzipBytes cost time:" + unzipCostTime + ", bytes size:"
                        + bytesSize + ", ADAPTER.decode cost time:" + pbCostTime + ",  channel size:" + channelCount
                        + " ads size:" + adsCount + "   \n strategyResponse =" + strategyResponse
            )
            if (strategyResponse != null) {
                StrategyLog.info(TAG, "\n\n")
                StrategyLog.info(TAG, "doStrategyResponse ====>   channelAppInfo list start: ")
                var index = 0
                for (channelAppInfo in strategyResponse.channelAppInfo) {
                    // The index passed here is 0-based; the entry task adds 1 when it prints.
                    AdLogUtils.delayAsyncLog(ChannelAppInfoLogAction(index, channelAppInfo))
                    index++
                }
                StrategyLog.info(TAG, "\n\n")
                StrategyLog.info(TAG, "doStrategyResponse ====>   posIdInfo list start: ")
                // The counter is reset, so posIdInfo numbering starts again at 1.
                index = 0
                if (null != strategyResponse.posIdInfoList) {
                    for (posIdInfo in strategyResponse.posIdInfoList) {
                        AdLogUtils.delayAsyncLog(PosIdInfoLogAction(index, posIdInfo))
                        index++
                    }
                }
                // This cost runs from startTimePrint, so it covers the summary line and the
                // queuing of the entry tasks.
                val endTime = System.currentTimeMillis()
                StrategyLog.info(
                    TAG, "doStrategyResponse ====>   posIdInfo list end , print log cost time:"
                            + (endTime - startTimePrint)
                )
                StrategyLog.info(TAG, "\n\n")
            }
        } catch (e: Exception) {
            // Any exception raised while building these logs is caught and logged here, so it
            // never escapes invoke.
            StrategyLog.error(TAG, e)
        }
    }

    override fun invoke() {
        printLog()
    }


    /**
     * Logs one channel entry, e.g. index 0 prints "channelAppInfo:1 = ...".
     */
    private class ChannelAppInfoLogAction(
        private val index: Int,
        private val channelAppInfo: ChannelAppInfo
    ) : () -> Unit {

        private fun printLog() {
            StrategyLog.info(
                TAG,
                "doStrategyResponse ====>   channelAppInfo:" + (index + 1) + " = " + channelAppInfo
            )
        }

        override fun invoke() {
            printLog()
        }
    }

    /**
     * Logs one ad position entry, e.g. index 2 prints "posIdInfo:3 = ...".
     */
    private class PosIdInfoLogAction(private val index: Int, private val posIdInfo: PosIdInfo) :
        () -> Unit {

        private fun printLog() {
            StrategyLog.info(
                TAG,
                "doStrategyResponse ====>   posIdInfo:" + (index + 1) + " = " + posIdInfo
            )
        }

        override fun invoke() {
            printLog()
        }
    }
}
