/*
 * Schedules upload and remote-config work for one appId onto a dedicated background thread, and
 * runs the matching ITrackUpload or TrackApi call there. The public send methods pack each request
 * into a Message: a message id, the appId in arg1, the data type or product version in arg2, and
 * an optional payload in obj. They route through runMessage or runMessageOnce, which drop a
 * request while one with the same id is still queued. AnalyticsMessageHandler then unpacks the
 * message on the thread and picks the call from the id.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.ITrackUpload
import com.oplus.nearx.track.internal.utils.logger

internal class Worker(private val appId: Long, trackUploadManager: ITrackUpload) {
    private val mHandler: Handler
    /**
     * Held around every hasMessages-then-send pair, so two callers on this Worker cannot both see
     * "no pending message" and queue duplicates.
     */
    private val mHandlerLock: Any

    init {
        mHandlerLock = Any()
        val messageThread: HandlerThread = HandlerThread(
            "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker." + appId,
            Thread.NORM_PRIORITY
        )
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive and otherwise waits until the looper is ready.
        messageThread.start()
        mHandler = AnalyticsMessageHandler(messageThread.getLooper(), trackUploadManager)
    }

    /**
     * 延时通知CC更新消息
     *
     * @param messageId
     * @param productId
     */
    fun sendDelayNotifyUpdateMessage(
        messageId: Int,
        delayIntervalTime: Long,
        productId: String,
        productIdVersion: Int
    ) {
        // The handler acts only on the two DELAY_CC ids; any other messageId just logs as
        // unexpected. While a message with this id is pending, later calls are dropped, so the
        // queued productId and version win.
        val msg: Message = Message.obtain()
        msg.what = messageId
        msg.arg1 = appId.toInt()
        msg.arg2 = productIdVersion
        msg.obj = productId
        runMessageOnce(msg, delayIntervalTime)
    }

    /**
     * 时间触发消息
     *
     * @param dataType
     */
    fun sendTimingFlushMessage(dataType: Int) {
        val msg: Message = Message.obtain()
        // Any dataType other than BIZ takes the TECH id, but arg2 still carries the raw dataType
        // that flush receives. Separate ids keep a pending BIZ flush from suppressing a TECH one.
        msg.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_TIMING_BIZ
        } else {
            FLUSH_TIMING_TECH
        }
        msg.arg1 = appId.toInt()
        msg.arg2 = dataType
        // If the same flush id is already queued, this request is dropped without a log, since the
        // queued flush covers it.
        runMessage(msg)
    }

    /**
     * 定时重试触发消息
     *
     * @param dataType
     */
    fun sendTimingDelayFlushMessage(uploadIntervalTime: Long, dataType: Int) {
        val msg: Message = Message.obtain()
        // The delayed ids differ from the immediate ones, so a pending retry does not block an
        // immediate flush of the same type, nor the reverse.
        msg.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_DELAY_TIMING_BIZ
        } else {
            FLUSH_DELAY_TIMING_TECH
        }
        msg.arg1 = appId.toInt()
        msg.arg2 = dataType
        // Example: a retry queued with 30000 ms stays in place; a second call with 5000 ms is
        // dropped rather than rescheduled.
        runMessageOnce(msg, uploadIntervalTime)
    }

    /**
     * hash触发消息
     *
     * @param dataType
     */
    fun sendHashFlushMessage(dataType: Int) {
        val msg: Message = Message.obtain()
        msg.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_HASH_BIZ
        } else {
            FLUSH_HASH_TECH
        }
        msg.arg1 = appId.toInt()
        msg.arg2 = dataType
        runMessage(msg)
    }

    /**
     * 定时重试触发消息
     *
     * @param dataType
     */
    fun sendHashDelayFlushMessage(uploadIntervalTime: Long, dataType: Int) {
        val msg: Message = Message.obtain()
        msg.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_DELAY_HASH_BIZ
        } else {
            FLUSH_DELAY_HASH_TECH
        }
        msg.arg1 = appId.toInt()
        msg.arg2 = dataType
        runMessageOnce(msg, uploadIntervalTime)
    }

    /**
     * 全量上传
     */
    fun sendFlushAllMessage() {
        val msg: Message = Message.obtain()
        // arg2 keeps the 0 that obtain gives it; flushAll ignores the data type.
        msg.what = FLUSH_All
        msg.arg1 = appId.toInt()
        runMessage(msg)
    }

    /**
     * 实时事件直接触发上传
     */
    fun sendFlushWithTrackBeanMessage(trackBean: TrackBean) {
        val msg: Message = Message.obtain()
        // This id is exempt from deduplication in runMessage, so every bean is queued even when
        // others are pending.
        msg.what = FLUSH_TIMING_WITH_TRACK_BEAN
        msg.obj = trackBean
        msg.arg1 = appId.toInt()
        runMessage(msg)
    }

    private fun runMessage(msg: Message) {
        synchronized(mHandlerLock) {
            if (mHandler == null) {
                logger.i(
                    TAG,
                    "Dead worker dropping a message: " + msg.what
                )
            } else {
                // Only immediate sends come here; deduplication is by message id alone, so
                // payloads on a dropped message are lost.
                if (msg.what == FLUSH_TIMING_WITH_TRACK_BEAN || !mHandler.hasMessages(msg.what)) {
                    logger.d(
                        TAG, "appId=[" + appId + "] send immediately messageId=[" + msg.what
                                + "]---current thread[" + Thread.currentThread() + "]"
                    )
                    mHandler.sendMessage(msg)
                }
            }
        }
    }

    private fun runMessageOnce(msg: Message, delay: Long) {
        synchronized(mHandlerLock) {
            if (mHandler == null) {
                logger.i(
                    TAG,
                    "Dead worker dropping a message: " + msg.what
                )
            } else {
                // A later request is dropped, so the earlier one's delay and payload stand.
                if (!mHandler.hasMessages(msg.what)) {
                    logger.d(
                        TAG,
                        "appId=[" + appId + "] delay " + delay + "ms send messageId=[" + msg.what
                                + "]---current thread[" + Thread.currentThread() + "]"
                    )
                    mHandler.sendMessageDelayed(msg, delay)
                } else {
                    logger.i(TAG, "appId=[" + appId + "] mHandler has Messages what: " + msg.what)
                }
            }
        }
    }

    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    private class AnalyticsMessageHandler(
        looper: Looper,
        val trackUploadManager: ITrackUpload
    ) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            try {
                // arg1 holds appId.toInt(); reading it back with toLong gives the same appId only
                // while it fits in an Int. For FLUSH_All, arg2 is 0.
                val appId = msg.arg1.toLong()
                val dataType = msg.arg2
                logger.d(TAG, "appId[" + appId + "] do upload messageId=[" + msg.what + "]")
                when (msg.what) {
                    FLUSH_TIMING_WITH_TRACK_BEAN -> {
                        // The cast throws ClassCastException if obj is not a TrackBean. The catch
                        // below handles it.
                        val trackBean = msg.obj as TrackBean
                        trackUploadManager.uploadWithTrackBean(trackBean)
                    }
                    // Immediate and delayed ids reach the same TIMING flush; the id only matters
                    // for deduplication.
                    FLUSH_TIMING_BIZ, FLUSH_DELAY_TIMING_BIZ, FLUSH_TIMING_TECH, FLUSH_DELAY_TIMING_TECH -> {
                        trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    }
                    FLUSH_HASH_BIZ, FLUSH_DELAY_HASH_BIZ, FLUSH_HASH_TECH, FLUSH_DELAY_HASH_TECH -> {
                        trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    }
                    FLUSH_All -> trackUploadManager.flushAll()
                    // Both update cases run the same notifyUpdate on the TrackApi instance for the
                    // appId in arg1, with productId from obj and the version from arg2.
                    DELAY_CC_1281_GATEWAY_UPDATE -> {
                        val productId1281 = msg.obj as String
                        val productVersion1281 = msg.arg2
                        logger.d(
                            TAG,
                            "do delay notifyUpdate($productId1281, $productVersion1281)"
                        )
                        val api1281 = TrackApi.getInstance(appId)
                        api1281.remoteConfigManager.notifyUpdate(productId1281, productVersion1281)
                    }
                    DELAY_CC_50351_GATEWAY_UPDATE -> {
                        val productId50351 = msg.obj as String
                        val productVersion50351 = msg.arg2
                        logger.d(
                            TAG,
                            "do delay notifyUpdate($productId50351, $productVersion50351)"
                        )
                        val api50351 = TrackApi.getInstance(appId)
                        api50351.remoteConfigManager.notifyUpdate(productId50351, productVersion50351)
                    }
                    else -> {
                        logger.i(
                            TAG,
                            "Unexpected message received by TrackData worker: $msg"
                        )
                    }
                }
            } catch (e: RuntimeException) {
                logger.i(TAG, "Worker throw an unhandled exception", e)
            }
        }
    }

    companion object {
        private const val TAG: String = "Worker"
        /**
         * Immediate ids end in 0 and their delayed retries in 1. TECH ids are the BIZ ids plus 10.
         */
        const val FLUSH_TIMING_BIZ: Int = 100
        const val FLUSH_DELAY_TIMING_BIZ: Int = 101
        const val FLUSH_TIMING_TECH: Int = 110
        const val FLUSH_DELAY_TIMING_TECH: Int = 111
        const val FLUSH_HASH_BIZ: Int = 300
        const val FLUSH_DELAY_HASH_BIZ: Int = 301
        const val FLUSH_HASH_TECH: Int = 310
        const val FLUSH_DELAY_HASH_TECH: Int = 311

        const val FLUSH_TIMING_WITH_TRACK_BEAN: Int = 10

        const val FLUSH_All: Int = 400

        const val DELAY_CC_1281_GATEWAY_UPDATE: Int = 1281
        const val DELAY_CC_50351_GATEWAY_UPDATE: Int = 50351
    }
}
