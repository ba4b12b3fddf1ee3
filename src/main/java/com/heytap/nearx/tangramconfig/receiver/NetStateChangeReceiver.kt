/*
 * Listens for connectivity broadcasts and decides when a network change should trigger a config
 * pull. After skipping the first broadcast, onReceive reports the network type to the listener. It
 * schedules a delayed check only when the type differs from the stored one. The check goes ahead
 * only if the type still matches, and checkNetWorkChangeState then picks whether to call
 * checkUpdate(true).
 */
package com.heytap.nearx.tangramconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.NETWORK_UNKNOWN
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.device.DeviceInfo

/**
 * describe :当网络状态发生变化时触发
 */
internal class NetStateChangeReceiver(
        private val cloudConfigCtrl: TangramConfigCtrl,
        private val dirConfig: DirConfig
) : BroadcastReceiver() {
    /**
     * The very first onReceive call only sets this flag and returns, so that broadcast is neither
     * reported nor compared.
     */
    private var ignoreFirst: Boolean = false
    private var currNetworkType: String = NETWORK_UNKNOWN
    /**
     * Created on first use, so it binds to the Looper of the thread that first reaches it in
     * onReceive.
     */
    private val handler by lazy { Handler() }

    /**
     * Re-reads the network type when it fires and acts only if it still equals currNetworkType, so
     * a type that did not last through the delay starts no pull.
     */
    private val checkRunnable = Runnable {
        val context = cloudConfigCtrl.context!!
        val networkType = DeviceInfo.getNetworkType(context)
        if (currNetworkType == networkType) {
            cloudConfigCtrl.logger.d("NetStateChangeReceiver", "延时过后判断当前网络状态")
            checkNetWorkChangeState(networkType)
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        //忽略第一次收到的网络变化广播
        if (!ignoreFirst) {
            ignoreFirst = true
            return
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) { //当网络发生变化后，判断当前网络类型并通知监听者
            cloudConfigCtrl.logger.d("NetStateChangeReceiver", "监听到网络变化")
            // A null context throws here rather than being skipped.
            val networkType = DeviceInfo.getNetworkType(context!!)
            //通知监听者当前网路类型
            cloudConfigCtrl.configStateListener().onNetStateChanged(networkType)
            //如果当前网络类型和之前的保存的网络类型 不相同的话
            if (currNetworkType != networkType) {
                currNetworkType = networkType
                //如果配置为空的话,会立即拉取
                if (dirConfig.productVersion() == 0) {
                    // Removing first keeps at most one pending check, so rapid changes restart the
                    // delay instead of stacking runs; with no local config the wait is only 1 ms.
                    handler.removeCallbacks(checkRunnable)
                    handler.postDelayed(checkRunnable, 1)
                } else {
                    // With the switch off, the new type is already stored and reported but no
                    // check is scheduled.
                    if (!cloudConfigCtrl.networkChangeUpdateSwitch) {
                        return
                    }
                    handler.removeCallbacks(checkRunnable)
                    //在 10000 毫秒钟过后再去判断,判断过后是否还是目前的状态,如果是则会去拉取配置
                    handler.postDelayed(checkRunnable, 10000L)
                }
            }
        }
    }

    /**
     * 检查网络变化状态   数据是否需要更新下载等等
     */
    private fun checkNetWorkChangeState(networkType: String) {
        // Missing local config forces a pull regardless of the configured state.
        if (dirConfig.productVersion() == 0) {
            cloudConfigCtrl.logger.d("NetStateChangeReceiver", "本地没有配置,现在开始拉取... ...")
            cloudConfigCtrl.checkUpdate(true)
            return
        }
        // State 0 pulls on any type except "UNKNOWN", state 1 only on "WIFI"; for example, state 1
        // with any other type does nothing, and other states only log.
        when (dirConfig.getNetWorkChangeState()) {
            0 -> //全网络时的网络更新
                if ("UNKNOWN" != networkType) {
                    cloudConfigCtrl.logger.d("NetStateChangeReceiver", "配置项设置全网络状态下载.....切换[$networkType]...开始更新")
                    cloudConfigCtrl.checkUpdate(true)
                }
            1 -> //当前如果是wifi,则去更新
                if ("WIFI" == networkType) {
                    cloudConfigCtrl.logger.d("NetStateChangeReceiver", "配置项设置仅WIFI状态下载.....切换[$networkType]...开始更新")
                    cloudConfigCtrl.checkUpdate(true)
                }
            else -> cloudConfigCtrl.logger.d("NetStateChangeReceiver", "当前网络更新类型：${dirConfig.getNetWorkChangeState()}")
        }
    }
}
