/*
 * Keeps a bounded in-memory list of track-link records awaiting retry, mirrors it to an MMKV store
 * as JSON, and starts uploads through RetryDataUploader. init registers a single network listener
 * and, after a 10 second delay, loads the disk cache, merges it with whatever was queued
 * meanwhile, sets isInitSuccess and uploads if the network is up. Every add or remove runs under
 * lock and writes to disk only once isInitSuccess is true. Writing earlier would replace the
 * stored list before it had been read and merged. Later reconnects start an upload after a 3
 * second delay.
 */
package com.ixtavio.overseas.ad.api.tracklink

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackDataList
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.FixedSizeLinkedList
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.RetryDataUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object RetryTrackLinkManager {

    private const val TAG = "RetryReportTrackLinkManager"

    /**
     * All access goes through safe calls, so if createMMKV yields null, reads return null and
     * writes and clears do nothing.
     */
    private val mmkv by lazy {
        MMKVUtils.createMMKV("OVERSEA-SDK-Retry-Track-List")
    }

    /**
     * Built with capacity MAX_SIZE (50). It is the source that both the disk copy and the uploader
     * work from.
     */
    private val retryList = FixedSizeLinkedList<RetryTrackData>(MAX_SIZE)

    /**
     * Guards mutations of retryList so that the add/remove step and the snapshot written to disk
     * see one consistent list.
     */
    private val lock = Any()

    private const val MAX_SIZE = 50

    private const val KEY = "retry_track_list"

    private var networkListener: NetChangeListener? = null

    private const val RETRY_DELAY = 3000L

    @Volatile
    var isUploading = false

    // 异步预加载磁盘缓存标识
    @Volatile
    private var hasPreload = false

    /**
     * Stays false until the delayed disk load finishes. Until then, changes live only in memory
     * and network events start no upload.
     */
    var isInitSuccess = false

    var lastUploaderTime = 0L

    const val INIT_DELAY = 10000L

    /**
     * The value is 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    var UPLOADER_TIME_INTERVAL = 10 * 60 * 1000

    private fun getRetryTrackString() = mmkv?.getString(KEY, "")

    private fun clearDisk() {
        ThreadPoolTool.executeIOTask {
            mmkv?.clear()
        }
    }

    @JvmStatic
    fun saveRetryDataToDisk(data: RetryTrackData) {
        synchronized(lock) {
            retryList.add(data)
            if(isInitSuccess){
                asyncSaveRetryDataListToDisk(retryList)
            }
            addNetworkListener()
        }
    }

    fun removeRetryDataToDisk(bean: RetryTrackData?) {
        synchronized(lock) {
            bean?.let { data ->
                retryList.remove(data)
            }
            if(isInitSuccess) {
                asyncSaveRetryDataListToDisk(retryList)
            }
        }
    }

    fun removeRetryDataListToDisk(list: List<RetryTrackData>?) {
        synchronized(lock) {
            list?.let { data ->
                retryList.removeAll(data)
            }
            if(isInitSuccess){
                asyncSaveRetryDataListToDisk(retryList)
            }
        }
    }

    /**
     * When the removal empties the list, the whole store is cleared instead of writing an empty
     * JSON list.
     */
    fun removeAllTrackLink(list: List<RetryTrackData>) {
        synchronized(lock) {
            retryList.removeAll(list)
            if(isInitSuccess) {
                if (retryList.size == 0) {
                    clearDisk()
                } else {
                    asyncSaveRetryDataListToDisk(retryList)
                }
            }
        }
    }

    /**
     * Lowers every record's retryCount by one. It then rewrites the disk copy synchronously on the
     * calling thread, with no isInitSuccess check.
     */
    fun retryListEachDecrement() {
        synchronized(lock) {
            for (data in retryList) {
                data.retryCount--
            }
            saveRetryDataListToDisk(retryList)
        }
    }

    /**
     * Returns a separate list taken under lock, so callers can iterate while other threads keep
     * adding or removing.
     */
    fun getRetryListCopy(): List<RetryTrackData> {
        synchronized(lock) {
            return retryList.toList()
        }
    }

    @JvmStatic
    fun init() {
        addNetworkListener()
        asyncInitDiskCacheIntoPool()
    }

    private fun asyncInitDiskCacheIntoPool(){
        // Makes repeated init calls start the disk load only once. Later calls only re-check the
        // listener.
        if (hasPreload) { return }
        hasPreload = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                delay(INIT_DELAY)
                val bean = readDiskIntoPoolSuspend()
                isInitSuccess = true
                // The read already succeeded here. This block reconciles the in-memory records
                // queued during the delay with the records read from disk.
                synchronized(lock) {
                    // 可能磁盘缓存为空
                    // 可能读取磁盘缓存失败
                    // 但是内存池记录和磁盘缓存内容应该保持数据同步
                    if (retryList.isNotEmpty()) {
                        // 当前内存池内有数据
                        // 磁盘缓存为空，直接保存内存池记录
                        // 磁盘缓存不为空，合并数据
                        bean?.list?.let {
                            // Example: 2 records queued in memory and 3 on disk give 5 records,
                            // which are written back so that the disk matches memory.
                            retryList.addAll(it)
                        }
                        // 数据合并完成，把合并后内存池记录，保存至磁盘
                        saveRetryDataListToDisk(retryList)
                    } else {
                        // 当前内存池无数据
                        // 磁盘缓存为空，无需做任何操作
                        // 磁盘缓存不为空，内存池初始化
                        bean?.list?.let {
                            // Memory was empty, so the disk already holds exactly these records
                            // and no write-back is needed.
                            retryList.addAll(it)
                        }
                    }
                }

                // 扇出有数据时
                AdLogUtils.d(TAG, "retryList.isEmpty()${retryList.isEmpty()}")
                if (!retryList.isEmpty()) {
                    // 检查本地是否有网络
                    val appContext = ContextHelper.getAppContext()!!
                    // 扇出成功， 开始上传
                    AdLogUtils.d(TAG, "retryList.size${retryList.size}")
                    // Without connectivity nothing is sent now. The registered network listener
                    // starts the upload on the next reconnect.
                    if(NetworkStateManager.isNetAvailable(appContext)){
                        retryDataUploader.uploadRetryData()
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.d(TAG, "error:${e.message}")
            }
        }
    }

    interface ReadDiskListener {
        fun onSuccess(bean: RetryTrackDataList?)
        fun onFailed()
    }

    // 协程读取数据成功与失败
    private fun readDiskIntoPool(listener: ReadDiskListener) {
        try {
            val retryTrackBean = parseTrackDataListFromMMKV()
            listener.onSuccess(retryTrackBean)
        } catch (e: JsonSyntaxException) { // 解析失败
            listener.onFailed()
            throw StrategyException(
                ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED,
                e.message ?: ""
            )
        } catch (e: Throwable) { // 其它失败
            listener.onFailed()
            throw StrategyException(
                ResponseErr.Res.L2.Strategy.GET_POSINFOFATA_FROM_MMKV_FAILED,
                e.message ?: ""
            )
        }
    }

    /**
     * Turns the callback into a suspend call that resumes with the parsed list. A
     * StrategyException thrown by the read leaves the suspending block, reaches the catch in
     * asyncInitDiskCacheIntoPool and leaves isInitSuccess false.
     */
    private suspend fun readDiskIntoPoolSuspend(): RetryTrackDataList? {
        return suspendCancellableCoroutine {
            readDiskIntoPool(object : ReadDiskListener {
                override fun onSuccess(bean: RetryTrackDataList?) {
                    it.resume(bean)
                }

                override fun onFailed() {
                    AdLogUtils.d(TAG, "initDiskCacheIntoPool on failed")
                }
            })
        }
    }

    private fun addNetworkListener() {
        AdLogUtils.d(TAG, "addNetworkListener")
        // The listener is created and registered with NetworkStateManager only once. After that it
        // is kept in networkListener.
        if (networkListener == null) {
            AdLogUtils.d(TAG, "addNetworkListener--->mNetworkListener == null")
            networkListener = object : NetChangeListener {
                override fun onNetChange(isNetConnected: Boolean, netType: String?) {
                    AdLogUtils.d(TAG, "onNetChanged  ====> $isNetConnected $netType")
                    if (isNetConnected) {
                        try {
                            // Reconnects before the disk load are ignored. After it, each
                            // reconnect waits RETRY_DELAY (3000 ms) and uploads only when records
                            // are pending.
                            if(isInitSuccess) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    if (!retryList.isEmpty()) {
                                        delay(RETRY_DELAY)
                                        retryDataUploader.uploadRetryData()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            AdLogUtils.e(TAG, "addNetworkListener.onNetChange.err:${e.message}")
                        }
                    }
                }
            }
            NetworkStateManager.registerNetChangeListener(networkListener!!)
        }
    }

    private fun saveRetryDataListToDisk(list: List<RetryTrackData>) {
        // Wraps the records in RetryTrackDataList and overwrites the single value under KEY with
        // its JSON.
        val content = RetryTrackDataList(list).toJson()
        mmkv?.putString(KEY, content)
    }

    private fun asyncSaveRetryDataListToDisk(list: List<RetryTrackData>) {
        val snapshot = list.toList()
        ThreadPoolTool.executeIOTask {
            saveRetryDataListToDisk(snapshot)
        }
    }

    /**
     * Returns null when the stored text is missing or empty, because Gson yields null for empty
     * input. It also returns null when parsing throws an Exception.
     */
    fun parseTrackDataListFromMMKV(): RetryTrackDataList? {
        val jsonContent = getRetryTrackString()
        val type = object : TypeToken<RetryTrackDataList>() {}.type
        return try {
            Gson().fromJson<RetryTrackDataList>(
                jsonContent,
                type  //因为泛型擦除，所以还需要传一个类型进去，Gson就知道解析成啥了
            )
        } catch (t: Exception) {
            null
        }
    }

    /**
     * Builds a new RetryDataUploader on every access rather than caching it; its state lives in this manager.
     */
    val retryDataUploader: RetryDataUploader
        get() = RetryDataUploader.create()
}
