/*
 * Sends upload requests for one appId either to in-process workers and upload tasks, or, when
 * tracking is disabled in the current process, to a content provider through ContentResolver.call.
 * flushChecked and flushWithTrackBean hand work to RealtimeWorker or Worker. flush, flushAll and
 * flushCache instead build TrackUploadTask objects for each combination of upload type, data type
 * and network type and run them directly. The direct upload and flush paths first require the CTA
 * flag and a connected network, and Wi-Fi-only queues are flushed only while on Wi-Fi.
 */
package com.oplus.nearx.track.internal.upload

import android.content.Context
import android.os.Bundle

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.upload.worker.RealtimeWorker
import com.oplus.nearx.track.internal.upload.worker.Worker
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.logger

internal class TrackUploadManager(private val appId: Long, private val trackEventDao: TrackEventDao, private val remoteConfigManager: IRemoteConfig) : ITrackUpload {

    /**
     * Property initializers run in declaration order, so both workers are created with this
     * manager before the init block assigns context.
     */
    internal val worker = Worker(appId, this)
    internal val realTimeWorker = RealtimeWorker(appId, this)

    companion object {
        private const val TAG = "TrackUploadManager"
    }

    /**
     * Read once at construction and used for every cross-process ContentResolver call.
     */
    private val context: Context

    init {
        context = GlobalConfigHelper.getContext()
    }


    /**
     * 根据上报策略决定是直接提交task，还是延迟上报task
     *
     * @param count      上报数量
     * @param uploadType 上报类型
     * @param dataType   数据类型
     */
    override fun flushChecked(count: Int, uploadType: Int, dataType: Int) {
        logger.d(TAG, "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${GlobalConfigHelper.enableTrackInCurrentProcess}")
        // In process, REALTIME goes to the realtime worker at once, while HASH and TIMING are
        // delayed by intervals from remote config; any other uploadType value falls into the
        // timing branch. count is used only on the remote path.
        if (GlobalConfigHelper.enableTrackInCurrentProcess) {
            if (uploadType == UploadType.REALTIME.value()) {
                realTimeWorker.sendFlushMessage(dataType)
            } else if (uploadType == UploadType.HASH.value()) {
                worker.sendHashDelayFlushMessage(remoteConfigManager.getHashUploadIntervalTime(), dataType)
            } else {
                worker.sendTimingDelayFlushMessage(remoteConfigManager.getUploadIntervalTime(), dataType)
            }
        } else {
            // All four values, including count, go to the provider method flushCheck.
            flushCheckRemote(appId, count, uploadType, dataType)
        }


    }

    /**
     * 将一条track事件立即上传
     *
     * @param trackBean track数据
     */
    override fun flushWithTrackBean(trackBean: TrackBean) {
        // Only a REALTIME bean goes to the realtime worker; every other upload_type, unknown
        // values included, goes to Worker.
        if (GlobalConfigHelper.enableTrackInCurrentProcess) {
            if (trackBean.upload_type == UploadType.REALTIME.value())
                realTimeWorker.sendFlushWithTrackBeanMessage(trackBean)
            else
                worker.sendFlushWithTrackBeanMessage(trackBean)
        } else {
            flushWithTrackBeanRemote(appId, trackBean)
        }

    }

    /**
     * 远程app调用SDK的flushWithTrackBean
     */
    private fun flushWithTrackBeanRemote(appId: Long, trackBean: TrackBean) {
        logger.d(TAG, "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${GlobalConfigHelper.enableTrackInCurrentProcess}")
        // Any exception from the provider call is caught and only logged, and the call's result is
        // discarded, so the bean is not resent here.
        kotlin.runCatching {
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI, "flushWithTrackBean", null, Bundle().also {
                it.putLong("appId", appId)
                // The bean is carried as a JSON string because it is put into the Bundle with
                // putString.
                it.putString("trackBean", TrackBean.toJsonWhenRemote(trackBean).toString())
            })
        }.onFailure {
            logger.e(TAG, "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$it")
        }
    }

    /**
     * 直接上传一条track事件
     */
    override fun uploadWithTrackBean(trackBean: TrackBean) {
        logger.d(TAG, "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}")
        // Unlike flush, this method does not check enableTrackInCurrentProcess, so it uploads in
        // whichever process calls it.
        if (!isCanUpload()) return
        val dataType = trackBean.data_type
        // Hosts follow the bean's own data_type; a type other than BIZ or TECH gets empty hosts
        // from the helper.
        val uploadHost = TrackUploadHelper.getUploadHost(dataType, remoteConfigManager)
        val backupHost = TrackUploadHelper.getBackupHost(dataType)
        TrackUploadWithTrackBeanTask(appId, uploadHost, backupHost, trackBean, remoteConfigManager).run()
    }

    /**
     * 远程app调用SDK的checkUpload
     *
     * @param appId      appId
     * @param count      上报数量
     * @param uploadType 上报类型
     * @param dataType   数据类型
     */
    internal fun flushCheckRemote(appId: Long, count: Int, uploadType: Int, dataType: Int) {
        logger.d(TAG, "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${GlobalConfigHelper.enableTrackInCurrentProcess}")
        kotlin.runCatching {
            // The method name and the keys appId, num, uploadType and dataType must match what the
            // provider reads.
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI, "flushCheck", null, Bundle().also {
                it.putLong("appId", appId)
                it.putInt("num", count)
                it.putInt("uploadType", uploadType)
                it.putInt("dataType", dataType)
            })
        }.onFailure {
            logger.d(TAG, "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it")
        }

    }

    /**
     * Forwards only appId, so the receiving process flushes without the caller's uploadType or
     * dataType; it is called from enableTrackInCurrentProcess whenever a local flush is refused.
     */
    internal fun flushRemote(appId: Long) {
        logger.d(TAG, "appId=[$appId] flushRemote")

        kotlin.runCatching {
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI, "flush", null, Bundle().also {
                it.putLong("appId", appId)
            })
        }.onFailure {
            logger.d(TAG, "appId=[$appId] flushRemote: error=$it")
        }

    }

    override fun flush(uploadType: Int, dataType: Int) {
        logger.d(TAG, "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}, uploadType=$uploadType")

        // The connectivity check comes first, so a process without network or CTA consent returns
        // without forwarding anything to the remote side.
        if (!isCanUpload()) return
        if (!enableTrackInCurrentProcess()) return

        // For example, uploadType=HASH and dataType=BIZ on Wi-Fi sends a realtime flush message,
        // then runs the hash all-net task and the hash Wi-Fi task, and leaves the timing queues
        // untouched. REALTIME only runs the realtime task directly.
        if (uploadType == UploadType.REALTIME.value()) {
            flushRealTimeEvent(dataType)//立即触发所有实时上传事件的task
        } else if (uploadType == UploadType.HASH.value()) {
            realTimeWorker.sendFlushMessage(dataType)//立即触发所有实时上传事件的task
            flushHashAllNetEvent(dataType)
            if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.getContext())) {
                flushHashWifiEvent(dataType)//触发所有hash上传事件的task
            }
        } else if (uploadType == UploadType.TIMING.value()) {
            realTimeWorker.sendFlushMessage(dataType)//立即触发所有实时上传事件的task
            flushTimingAllNetEvent(dataType)
            if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.getContext())) {
                flushTimingWifiEvent(dataType)//触发所有计时事件上传的task
            }
        } else {
            // An unknown uploadType only logs a warning; nothing is flushed.
            logger.w(TAG, "uploadType=[$uploadType] is error")
        }
    }

    /**
     * 触发所有事件队列的上报检测
     */
    override fun flushAll() {
        logger.d(TAG, "appId=[$appId] flushAll isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}")
        if (!isCanUpload()) return
        if (!enableTrackInCurrentProcess()) return
        // BIZ is flushed before TECH, and each runs the realtime message plus the timing and hash
        // all-net tasks.
        flushAll(DataType.BIZ.value());
        flushAll(DataType.TECH.value());
    }

    /**
     * 触发realTimeEvent事件实时检测
     */
    override fun flushCache() {
        logger.d(TAG, "appId=[$appId] flushCache isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}")
        if (!isCanUpload()) return
        if (!enableTrackInCurrentProcess()) return
        // Only the realtime queues are flushed, by running tasks directly rather than messaging
        // the realtime worker.
        flushRealTimeEvent(DataType.BIZ.value());
        flushRealTimeEvent(DataType.TECH.value());
    }


    private fun flushAll(dataType: Int) {
        // The Wi-Fi state is read on each call, so the result can differ between the BIZ and TECH
        // passes of flushAll.
        realTimeWorker.sendFlushMessage(dataType)//立即触发所有实时上传事件的task
        flushTimingAllNetEvent(dataType)
        flushHashAllNetEvent(dataType)
        if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.getContext())) {
            flushTimingWifiEvent(dataType)//触发所有计时事件上传的task
            flushHashWifiEvent(dataType)//触发所有hash上传事件的task
        }
    }

    override fun notifyFlushUpload() {
        // No CTA, network or process check is made here; gating is left to Worker.
        worker.sendFlushAllMessage()
    }

    /**
     * 触发所有全网络计时事件上传的task
     */
    private fun flushTimingAllNetEvent(dataType: Int) {
        // Each flush builds a new task and calls run() directly instead of handing it to an
        // executor.
        TrackUploadTask(appId, UploadType.TIMING.value(), dataType, EventNetType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).run()
    }

    /**
     * 触发wifi网络计时事件上传的task
     */
    private fun flushTimingWifiEvent(dataType: Int) {
        TrackUploadTask(appId, UploadType.TIMING.value(), dataType, EventNetType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).run()
    }

    /**
     * 触发所有realTime全网络事件上传的task
     */
    private fun flushRealTimeEvent(dataType: Int) {
        TrackUploadTask(appId, UploadType.REALTIME.value(), dataType, EventNetType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).run()
    }

    /**
     * 触发所有Hash全网络事件上传的task
     */
    private fun flushHashAllNetEvent(dataType: Int) {
        TrackUploadTask(appId, UploadType.HASH.value(), dataType, EventNetType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).run()

    }

    /**
     * 触发wifi网络hash事件上传的task
     */
    private fun flushHashWifiEvent(dataType: Int) {
        TrackUploadTask(appId, UploadType.HASH.value(), dataType, EventNetType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).run()
    }

    /** ********************内部判断方法********************  */
    /**
     * 判断是否可以上传，ctaOpen为true和有网络连接
     */
    private fun isCanUpload(): Boolean {
        // Both conditions must hold; the refusal is logged under the tag UploadTaskStart, not TAG.
        val canUpload = GlobalConfigHelper.isCtaOpen && NetworkUtil.isNetworkConnected(GlobalConfigHelper.getContext())
        if (!canUpload) {
            logger.d("UploadTaskStart", "appId=[$appId], flush isCanUpload:$canUpload")
        }
        return canUpload

    }

    private fun enableTrackInCurrentProcess(): Boolean {
        // Returning false also forwards a flush to the provider, so callers that return on false
        // have already handed the work over.
        return if (!GlobalConfigHelper.enableTrackInCurrentProcess) {
            logger.d(TAG, "appId=[$appId] not allow upload in this process, it will be execute in main process")
            flushRemote(appId)
            false
        } else
            true
    }
}
