/*
 * Retries a failed config update on a single-thread scheduler. A failure with a new tag starts a
 * fixed-rate task while the counter is above zero. A tick that finds the device online spends one
 * count, calls checkUpdate(true) and cancels the stored task. Once the counter is exhausted, the
 * next failure refills it and records a statistics event built from the attach map, so attach must
 * run first.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class CustomRetryPolicy(retryNum: Int = 1, retryTime: Long = 30) : IRetryPolicy {
    private var mContext: Context? = null
    private var mConfigCtrl: TangramConfigCtrl? = null
    private var mDeviceInfo: DeviceInfo? = null
    private var mStatisticsData: MutableMap<String, String>? = null
    private var mScheduleService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    private var retryNum: Int = 1
    private var retrySeconds: Long = 30
    private var calculationNum: Int = 0
    private var mNetState: Boolean = false
    private var mScheduledFuture: ScheduledFuture<*>? = null
    private var lastFailedTag: String = ""

    private fun retry(): ScheduledFuture<*> {
        return mScheduleService.scheduleAtFixedRate({
            if (mScheduleService.isShutdown) return@scheduleAtFixedRate
            mNetState = mDeviceInfo!!.isConnectNet()
            if (Thread.currentThread().isInterrupted) {
                mConfigCtrl?.logger?.apply {
                    d("CustomPolicyTAG", "custom retry policy exception")
                }
                return@scheduleAtFixedRate
            }
            synchronized(this) {
                if (mNetState) {
                    if (calculationNum > 0) {
                        retryExecute()
                    } else {
                        calculationNum = retryNum
                    }
                } else {
                    calculationNum = retryNum
                }
            }
        }, retrySeconds, retrySeconds, TimeUnit.SECONDS)
    }

    private val netDownStateErrorMsg : String = "网络处于关闭状态....重试失败"
    private val netConnectStateErrorMsg : String = "网络处于连接状态....重试失败"

    /**
     * 取消Future任务
     */
    private fun cancelFuture() {
        // cancel(true) may interrupt a running tick; the reference is cleared only when
        // cancellation succeeds.
        if (mScheduledFuture != null) {
            mConfigCtrl?.logger?.d("CustomPolicyTAG", "custom retry policy cancel Task")
            if (mScheduledFuture?.cancel(true) == true) mScheduledFuture = null
        }
    }

    /**
     * 执行重试操作
     */
    private fun retryExecute() {
        mConfigCtrl?.logger?.d("CustomPolicyTAG", "custom retry policy netState:$mNetState start")
        // One retry consumes one count, then cancels the stored periodic task.
        calculationNum--
        mConfigCtrl?.checkUpdate(true)
        cancelFuture()
    }

    override fun attach(cloudConfigCtrl: TangramConfigCtrl, context: Context, map: Map<String, String>) {
        mContext =context
        mConfigCtrl = cloudConfigCtrl
        mDeviceInfo = DeviceInfo(context)
        mStatisticsData = map.toMutableMap()
        mStatisticsData!!["net_type"] = DeviceInfo.getNetworkType(context)
        mStatisticsData!!["client_version"] = "unspecified"
    }

    override fun onCheckUpdateFailed(tag: String) {
        // Consecutive failures with the same tag are ignored; only a tag different from the last
        // one schedules or records anything.
        if (lastFailedTag != tag) {
            lastFailedTag = tag
            retryCheckUpdate()
        }
    }

    /**
     * 安排重试任务,重试次数用完时重置次数并上报
     */
    @Synchronized
    private fun retryCheckUpdate() {
        // Example with retryNum 2: failure A schedules, a connected tick drops the count to 1;
        // failure B schedules and drops it to 0; failure C refills to 2 and records the event
        // instead of retrying.
        if (calculationNum > 0) {
            if (mScheduledFuture != null) {
                cancelFuture()
            }
            mScheduledFuture = retry()
        } else {
            calculationNum = retryNum
            recordCustomEvent()
        }
    }

    @Synchronized
    override fun onRetrySuccess() {
        calculationNum = retryNum
    }

    override val retryTime: Long
        get() = retrySeconds * 1000

    private fun statisticsRetryState(state:Int, success: String,errorMessage : String): Map<String, String> {
        mStatisticsData!!["time_stamp"] = System.currentTimeMillis().toString()
        mStatisticsData!!["step"] = state.toString()
        mStatisticsData!!["is_success"] = success
        mStatisticsData!!["error_message"] = errorMessage
        // The shared map is updated in place, and toMap returns a copy of its current entries.
        return mStatisticsData!!.toMap()
    }

    private fun recordCustomEvent() {
        // Step -10 with the connected message if the last tick saw a network, otherwise -9;
        // mNetState stays false if no tick has run.
        mConfigCtrl?.recordCustomEvent(mContext!!, "10010", "10013",
                statisticsRetryState(if (mNetState)  -10 else -9, "false",if (mNetState)  netConnectStateErrorMsg else netDownStateErrorMsg))
    }

    override fun onNetChanged() {

    }

    /**
     * Non-positive arguments fall back to 1 retry and 30 seconds, and the counter starts full.
     */
    init {

        this.retryNum = if (retryNum > 0) retryNum else 1
        this.retrySeconds = if (retryTime > 0) retryTime else 30
        this.calculationNum = this.retryNum
    }

}
