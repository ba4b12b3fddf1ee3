/*
 * Tracks the device's network state in process-wide volatile fields and pushes changes to
 * registered listeners. init starts an IO coroutine that snapshots the active network through
 * initNetState, then registers a default-network callback. That callback's events rewrite the same
 * fields, either through refreshNetInfo or directly. Each rewrite ends in onNetChange, which sends
 * the connected flag and simple type to every listener on a Default-dispatcher coroutine.
 * isNetAvailable can take the snapshot synchronously when nothing has initialised yet, and
 * refreshNetInfoPre24 is a broadcast-driven path that fills the fields from ConnMgrTool instead.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 网络状态管理（监测，记录，分发）
 */
object NetworkStateManager {
    private const val TAG = "NetworkStateManager"

    /**
     * Set only at the end of a completed initNetState. Until then, isNetAvailable takes its own
     * snapshot on each call.
     */
    @Volatile
    private var hasInit: Boolean = false

    /**
     * Starts as true, so callers asking before any snapshot see a connected network. After
     * refreshNetInfo it means the network passed validation, not merely that it offers internet.
     */
    @JvmStatic
    @Volatile
    internal var isConnected: Boolean = true

    /**
     * Coarse label such as "4G", "WIFI" or "NO_NET". This is the type value listeners receive.
     */
    @JvmStatic
    @Volatile
    var currentNetTypeSimple: String = NET_TYPE_UNKNOW

    /**
     * Finer label. For cellular with permission it names the radio technology, e.g. "HSPA+";
     * otherwise it mirrors the simple label or holds "mobile".
     */
    @JvmStatic
    @Volatile
    var currentNetTypeDetail: String = NET_TYPE_UNKNOW

    /**
     * Copy-on-write so onNetChange can iterate on a background coroutine while listeners are added
     * or removed. Each iteration sees the list as it stood when the iteration began.
     */
    internal val netChangeListeners = CopyOnWriteArrayList<NetChangeListener>()
    /**
     * Handle of the latest dispatch, replaced on every onNetChange call.
     */
    var job: Job? = null

    /**
     * NO_NET is written both when no active network exists at snapshot time and when the default
     * network is lost.
     */
    const val NET_TYPE_WIFI = "WIFI"
    const val NET_TYPE_NO_NET = "NO_NET"
    const val NET_TYPE_UNKNOW = "UNKNOWN"

    /**
     * WiFi 已连接，但网络验证未通过
     */
    const val NET_TYPE_WIFI_NOT_VALID = "WIFI_NOT_VALID"

    /**
     * Used by refreshNetInfo to decide whether the cellular radio type may be queried at all.
     */
    private fun hasPhoneStatePermission(context: Context): Boolean {
        return PkgMgrTool.checkCallingOrSelfPermission(context, "android.permission.READ_PHONE_STATE")
    }

    /**
     * Returns at once, because the snapshot and callback registration run on an IO coroutine. A
     * null context makes the !! throw inside the try, so the failure is only logged and nothing is
     * initialised.
     */
    @JvmStatic
    fun init(context: Context?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                initInternal(context!!)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "initInternal error:!!!", e)
            }
        }
    }

    /**
     * Does nothing without an application context. The snapshot runs before callback registration
     * so the fields hold real values before callbacks start overwriting them.
     */
    private fun initInternal(context: Context) {
        val appContext = context.applicationContext
        AdLogUtils.d(TAG, "initInternal ====> context:$context")
        if (null != appContext) {
            val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // 初始化网络状态信息 当前网络状态
            initNetState(connectivityManager, appContext)

            // 初始化网络状态信息 系统回调
            initNetStateCallback(appContext, connectivityManager)
        }
    }

    /**
     * 初始化网络状态信息 当前网络状态
     */
    @Synchronized
    private fun initNetState(connectivityManager: ConnectivityManager, appContext: Context) {
        // Synchronized because init's IO coroutine and isNetAvailable on the caller's thread may
        // both run it, so their snapshots cannot interleave.
        AdLogUtils.d(TAG, "initNetState ====>")
        val startTime = System.currentTimeMillis()
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // 网络未连接
        if (activeNetwork == null) {
            // With no active network the fields are set to NO_NET here. The refresh below runs
            // only when capabilities were returned.
            isConnected = false
            currentNetTypeSimple = NET_TYPE_NO_NET
            currentNetTypeDetail = NET_TYPE_NO_NET
        }

        // Sets all three fields and also dispatches to listeners. firstInit only appears in the
        // log.
        networkCapabilities?.also {
            refreshNetInfo(firstInit = true, appContext, activeNetwork, it)
        }
        val costTime = System.currentTimeMillis() - startTime
        AdLogUtils.d(
            TAG, "initNetState ====> " +
                " isConnected:$isConnected " +
                "\ncurrentNetTypeSimple:$currentNetTypeSimple " +
                "\ncurrentNetTypeDetail:$currentNetTypeDetail " +
                "\nactiveNetwork:$activeNetwork " +
                "\nnetworkCapabilities is null?:${networkCapabilities == null}" +
                "\ncost time:$costTime"

        )
        // Set even when no capabilities were found, so isNetAvailable stops taking snapshots from
        // here on.
        hasInit = true
    }

    /**
     * 初始化网络状态信息 系统回调
     */
    private fun initNetStateCallback(appContext: Context, connectivityManager: ConnectivityManager) {
        AdLogUtils.d(TAG, "initNetStateCallback ====>")
        // Events follow only the system's default network, so a switch from Wi-Fi to cellular
        // arrives as events for the new network.
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                AdLogUtils.d(TAG, "onAvailable  ====> The default network is now: $network")
                // Listeners are told connected with type UNKNOWN at once. The real type arrives
                // when onCapabilitiesChanged runs refreshNetInfo for this network.
                currentNetTypeSimple = NET_TYPE_UNKNOW
                currentNetTypeDetail = NET_TYPE_UNKNOW
                isConnected = true
                onNetChange(network)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                try {
                    AdLogUtils.d(TAG, "onCapabilitiesChanged ====> network:$network")
                    // Recomputes every field and dispatches again. Errors are logged, so a failing
                    // update does not leave the callback with an exception.
                    refreshNetInfo(firstInit = false, appContext, network, networkCapabilities)
                } catch (e: Exception) {
                    AdLogUtils.e(TAG, "onCapabilitiesChanged err!!", e)
                }
            }

            // Only logged: address or route changes leave the fields and listeners untouched.
            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                AdLogUtils.d(
                    TAG,
                    "onLinkPropertiesChanged " +
                        " ====> TThe default network changed link properties:" +
                        "\nNetwork:$network" +
                        "\nLinkProperties:$linkProperties"
                )
            }

            override fun onLost(network: Network) {
                AdLogUtils.e(
                    TAG,
                    "onLost " +
                        " ====> The application no longer has a default network. The last default network was" +
                        "\nNetwork:$network"
                )
                // The default network is gone, so every field reports no connection before
                // listeners are told.
                currentNetTypeSimple = NET_TYPE_NO_NET
                currentNetTypeDetail = NET_TYPE_NO_NET
                isConnected = false
                onNetChange(network)
            }
        })
    }

    /**
     * 通过广播监听网络变化
     */
    private fun initNetStateCallbackPre24(appContext: Context) {
        AdLogUtils.d(TAG, "initNetStateCallbackPre24 ====>")
        // Each connectivity broadcast triggers a full refresh through ConnMgrTool. The intent's
        // extras are not read.
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                refreshNetInfoPre24(appContext)
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        appContext.registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * The four predicates below each read a single flag, and refreshNetInfo combines them. For
     * example, INTERNET without VALIDATED on a Wi-Fi transport gives WIFI_NOT_VALID.
     */
    private fun isNetConnected(cap: NetworkCapabilities): Boolean {
        return cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun isWifiConnected(cap: NetworkCapabilities): Boolean {
        return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    private fun isMobileConnected(cap: NetworkCapabilities): Boolean {
        return cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    // 检测网络是否已通过验证
    private fun isConnectedValidated(cap: NetworkCapabilities): Boolean {
        return cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * 将网络变化分发给监听者
     */
    internal fun onNetChange(network: Network?) {
        // Listeners read isConnected and currentNetTypeSimple when the coroutine runs, not when
        // this is called. Two quick changes may therefore both deliver the later state.
        AdLogUtils.d(TAG, "onNetChange  ====>   network:$network isConnected:$isConnected netType:$currentNetTypeSimple")
        // 取消上一次尚未完成的分发
        job?.cancel()
        // Cancelling stops a dispatch only before it begins, because forEach has no suspension
        // point and a running one finishes. Listeners are called on a Default-dispatcher thread,
        // not the main thread.
        job = CoroutineScope(Dispatchers.Default).launch {
            netChangeListeners.forEach { it.onNetChange(isConnected, currentNetTypeSimple) }
        }
        job?.start()
    }

    /**
     * 根据 NetworkCapabilities 刷新网络状态
     */
    internal fun refreshNetInfo(
        firstInit: Boolean,
        appContext: Context,
        network: Network?,
        networkCapabilities: NetworkCapabilities
    ) {
        // Wi-Fi is tested before cellular, so a network carrying both transports is reported as
        // Wi-Fi.
        val isNetConnected = isNetConnected(networkCapabilities)
        val isWifiConnected = isWifiConnected(networkCapabilities)
        val isMobileConnected = isMobileConnected(networkCapabilities)
        val connectedValid = isConnectedValidated(networkCapabilities)

        // isConnected follows validation alone. A Wi-Fi network with INTERNET but without
        // VALIDATED yields isConnected=false and the type WIFI_NOT_VALID.
        isConnected = connectedValid
        if (!isNetConnected) {
            currentNetTypeSimple = NET_TYPE_NO_NET
            currentNetTypeDetail = NET_TYPE_NO_NET
        } else if (isWifiConnected) {
            if (connectedValid) {
                currentNetTypeSimple = NET_TYPE_WIFI
                currentNetTypeDetail = NET_TYPE_WIFI
            } else {
                // WiFi 已连接，但网络未通过验证
                currentNetTypeSimple = NET_TYPE_WIFI_NOT_VALID
                currentNetTypeDetail = NET_TYPE_WIFI_NOT_VALID
            }
        } else {
            // 优先判断 手机权限
            if (isMobileConnected && hasPhoneStatePermission(appContext)) {
                // 网络制式类型: GPRS,EDGE,HSDPA 等
                val type = getDataNetworkType(appContext)
                // Example: with permission granted and a type of NETWORK_TYPE_HSPAP, detail
                // becomes "HSPA+" and simple becomes "3G".
                currentNetTypeDetail = getNetworkTypeNameDetail(type)
                currentNetTypeSimple = getNetworkTypeNameSimple(type)
            } else if (isMobileConnected) {
                // Without READ_PHONE_STATE the radio type is not queried, so only these fixed
                // labels are used.
                currentNetTypeSimple = SimpleNetType.NET_TYPE_NO_PERMISSION
                currentNetTypeDetail = DetailNetType.NET_TYPE_MOBILE
            } else {
                // Reached when the network has internet but neither a Wi-Fi nor a cellular
                // transport, e.g. Ethernet.
                currentNetTypeSimple = NET_TYPE_UNKNOW
                currentNetTypeDetail = NET_TYPE_UNKNOW
            }
        }
        // Dispatches on every capability update, even when none of the fields changed.
        onNetChange(network)
        AdLogUtils.d(
            TAG, "refreshNetInfo  ====> " +
                "The default network changed capabilities: " +
                "\nfirstInit:$firstInit" +
                "\nNetwork:$network" +
                "\nNetworkCapabilities:$networkCapabilities" +
                "\nisNetConnected:$isNetConnected" +
                "\nwifiConnected:$isWifiConnected" +
                "\nmobileConnected:$isMobileConnected" +
                "\nconnectedValid:$connectedValid" +
                "\nisConnected:$isConnected" +
                "\ncurrentNetTypeSimple:$currentNetTypeSimple" +
                "\ncurrentNetTypeDetail:$currentNetTypeDetail"
        )
    }

    /**
     * 通过 ConnMgrTool 刷新网络状态
     */
    internal fun refreshNetInfoPre24(appContext: Context) {
        AdLogUtils.d(TAG, "refreshNetInfoPre24 ====>")
        // Fills the fields one by one from ConnMgrTool and dispatches with a null network.
        isConnected = ConnMgrTool.isNetAvailable(appContext)

        // 重置网络类型
        val type = ConnMgrTool.getNetType(appContext)
        // The ConnMgrTool code goes through the same mapping as telephony types, while detail
        // below takes ConnMgrTool's name string unchanged.
        currentNetTypeSimple = getNetworkTypeNameSimple(type)

        val netTypeName = ConnMgrTool.getNetTypeName(appContext)
        currentNetTypeDetail = netTypeName
        onNetChange(null)
        AdLogUtils.d(
            TAG,
            "refreshNetInfoPre24  ===>" +
                " isConnected:$isConnected" +
                " currentNetTypeSimple:$currentNetTypeSimple" +
                " currentNetTypeDetail:$currentNetTypeDetail"
        )
    }

    /**
     * Returns TelephonyManager's current data network type, or -1 when the context is null or the
     * service is unavailable. The lint suppression covers the permission requirement, and
     * refreshNetInfo calls this only after hasPhoneStatePermission passes.
     */
    @SuppressLint("MissingPermission")
    fun getDataNetworkType(context: Context?): Int {
        var dataNetworkType = -1
        context?.apply {
            ContextCompat.getSystemService(this, TelephonyManager::class.java)?.apply {
                dataNetworkType = getDataNetworkType()
            }
        }
        return dataNetworkType
    }

    /**
     * 未初始化时先同步初始化网络状态，返回当前是否已连接
     */
    fun isNetAvailable(context: Context?): Boolean {
        // Only the snapshot is taken here; no callback is registered. Once hasInit is set, each
        // call just returns the cached flag. A null context or a failure leaves the current value,
        // which is true by default.
        if (!hasInit) {
            try {
                val applicationContext: Context? = context?.applicationContext
                if (applicationContext != null) {
                    val connectivityManager: ConnectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
                    initNetState(connectivityManager, applicationContext)
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }

        return isConnected
    }

    /**
     * Null is ignored, and addIfAbsent skips a listener already present, so registering twice
     * still yields one callback per change.
     */
    fun registerNetChangeListener(listener: NetChangeListener?) {
        AdLogUtils.d(TAG, "registerNetChangeListener ====> $listener")
        listener ?: return
        netChangeListeners.addIfAbsent(listener)
    }

    /**
     * Removes by equals. A null listener or one that was never added changes nothing.
     */
    fun unRegisterNetChangeListener(listener: NetChangeListener?) {
        AdLogUtils.d(TAG, "unRegisterNetChangeListener ====> $listener")
        listener ?: return
        netChangeListeners.remove(listener)
    }

    /**
     * Maps a TelephonyManager network type to a readable name. Unmatched values keep their number,
     * e.g. 99 becomes "UNKNOWN(99)".
     */
    private fun getNetworkTypeNameDetail(dataNetworkType: Int): String {
        return when (dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> {
                "CDMA - 1xRTT"
            }
            TelephonyManager.NETWORK_TYPE_CDMA -> {
                "CDMA"
            }
            TelephonyManager.NETWORK_TYPE_EDGE -> {
                "EDGE"
            }
            TelephonyManager.NETWORK_TYPE_EHRPD -> {
                "CDMA - eHRPD"
            }
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> {
                "CDMA - EvDo rev. 0"
            }
            TelephonyManager.NETWORK_TYPE_EVDO_A -> {
                "CDMA - EvDo rev. A"
            }
            TelephonyManager.NETWORK_TYPE_EVDO_B -> {
                "CDMA - EvDo rev. B"
            }
            TelephonyManager.NETWORK_TYPE_GPRS -> {
                "GPRS"
            }
            TelephonyManager.NETWORK_TYPE_HSDPA -> {
                "HSDPA"
            }
            TelephonyManager.NETWORK_TYPE_HSPA -> {
                "HSPA"
            }
            TelephonyManager.NETWORK_TYPE_HSPAP -> {
                "HSPA+"
            }
            TelephonyManager.NETWORK_TYPE_HSUPA -> {
                "HSUPA"
            }
            TelephonyManager.NETWORK_TYPE_IDEN -> {
                "iDEN"
            }
            TelephonyManager.NETWORK_TYPE_LTE -> {
                "LTE"
            }
            TelephonyManager.NETWORK_TYPE_UMTS -> {
                "UMTS"
            }
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> {
                "TD_SCDMA"
            }
            TelephonyManager.NETWORK_TYPE_NR -> {
                "NR"
            }
            TelephonyManager.NETWORK_TYPE_IWLAN -> {
                "IWLAN"
            }
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> {
                "UNKNOWN"
            }
            TelephonyManager.NETWORK_TYPE_GSM -> {
                "GSM"
            }
            // LTE_CA
            19 -> {
                "LTE_CA"
            }
            else -> {
                "UNKNOWN($dataNetworkType)"
            }
        }
    }

    /**
     * Groups telephony types by generation, e.g. EDGE becomes "2G" and HSPAP becomes "3G". The
     * negative codes are handled alongside them.
     */
    private fun getNetworkTypeNameSimple(dataNetworkType: Int): String {
        return when (dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GPRS -> {
                SimpleNetType.NET_TYPE_2G
            }
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_UMTS -> {
                SimpleNetType.NET_TYPE_3G
            }
            TelephonyManager.NETWORK_TYPE_LTE -> {
                SimpleNetType.NET_TYPE_4G
            }
            TelephonyManager.NETWORK_TYPE_NR -> {
                SimpleNetType.NET_TYPE_5G
            }
            -1 -> {
                // -1 对应 WiFi
                NET_TYPE_WIFI
            }

            -2 -> {
                // -2 对应缺少 READ_PHONE_STATE 权限
                SimpleNetType.NET_TYPE_NO_PERMISSION
            }

            else -> {
                // 其余类型（如 UNKNOWN、GSM、TD_SCDMA、IWLAN、LTE_CA）均视为未知
                NET_TYPE_UNKNOW
            }
        }
    }

    /**
     * Simple-label values used in addition to WIFI, NO_NET, UNKNOWN and WIFI_NOT_VALID.
     */
    object SimpleNetType {
        const val NET_TYPE_5G = "5G"
        const val NET_TYPE_4G = "4G"
        const val NET_TYPE_3G = "3G"
        const val NET_TYPE_2G = "2G"
        const val NET_TYPE_NO_PERMISSION = "NO_PERMISSION(READ_PHONE_STATE)"
    }

    /**
     * Detail label for cellular when the radio type cannot be read.
     */
    object DetailNetType {
        const val NET_TYPE_MOBILE = "mobile"
    }
}
