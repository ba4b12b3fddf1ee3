/*
 * Schedules a one-time background preload of ad material lists. pullMaterialList is the only entry
 * point. It sets a one-shot flag, waits 15 seconds on an IO coroutine and then sends the preload
 * request. If the device is offline at that point, it registers a network listener that repeats
 * the request once a connection appears and then unregisters itself. The listener is kept in a
 * field so that adding and removing work on the same instance.
 */
package com.ixtavio.acs.base.ad.api

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixPreloadResourceLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Description 资源预加载
 */
object AdResourcePreLoader {
    private const val TAG = "AdResourcePreLoader"


    /**
     * This flag is set before the coroutine starts, so a later call never retries a failed
     * attempt, including one that fails because the app context is null.
     */
    @Volatile
    private var hasPreload = false



    @JvmStatic
    fun pullMaterialList() {
        if (hasPreload) { //已经拉过，无需再拉取
            return
        }
        hasPreload = true
        CoroutineScope(Dispatchers.IO).launch {
            //延迟15秒后再拉取
            delay(15000)
            try {
                // The !! throws when no app context is available; the catch below logs the error
                // and skips both the pull and the listener setup.
                val context = ContextHelper.getAppContext()!!
                synchronized(this) {
                    //1.先进行拉取素材列表
                    doPullMaterialList()

                    //2.无网络时添加网络监听，待有网络时再拉取一次
                    val isAvailable = NetworkStateManager.isNetAvailable(context)
                    // When offline, the pull just made had no network, so wait for connectivity
                    // and send the request once more.
                    if (!isAvailable) {
                        AdLogUtils.d(TAG,"pullMaterialList.noNet")
                        addNetworkListener()
                    } else { //有网络时直接进行网络监听的移除
                        AdLogUtils.d(TAG,"pullMaterialList.removeNetListener")
                        removeNetworkListener()
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG,"pullMaterialList.err:${e.message}")
            }
        }
    }

    /**
     * Created on first use by addNetworkListener and null before that, in which case
     * removeNetworkListener does nothing.
     */
    private var networkListener: NetChangeListener? = null


    private fun addNetworkListener() {
        AdLogUtils.d(TAG,"addNetworkListener...")
        // The null check stops a second listener from being registered with the manager.
        if (networkListener == null) {
            AdLogUtils.d(TAG,"addNetworkListener...mNetworkListener == null")
            networkListener = object : NetChangeListener {
                override fun onNetChange(isNetConnected: Boolean, netType: String?) {
                    AdLogUtils.d(TAG,"onNetChanged  ====> $isNetConnected $netType")
                    if (isNetConnected) {
                        try {
                            doPullMaterialList()
                            removeNetworkListener()
                        } catch (e: Exception) {
                            AdLogUtils.e(TAG,"addNetworkListener.onNetChange.err:${e.message}")
                        }
                    }
                }
            }
            networkListener?.run {
                NetworkStateManager.registerNetChangeListener(this)
            }
        }
    }

    private fun doPullMaterialList() {
        // When the cloud config turns the new ad chain off, no preload request is sent, whether
        // from the delayed pull or from the listener.
        if (!CloudJsonConfigUtil.useNewAdChain()) {
            return
        }
        AdLogUtils.d(TAG,"doPullMaterialList")
        try {
            MixPreloadResourceLoader.doPreloadRequest()
        } catch (e: Throwable) {
            AdLogUtils.w(TAG,"doPullMaterialList.err:${e.message}")
        }
    }

    private fun removeNetworkListener() {
        AdLogUtils.d(TAG,"removeNetworkListener")
        networkListener?.run {
            NetworkStateManager.unRegisterNetChangeListener(this)
        }
    }
}
