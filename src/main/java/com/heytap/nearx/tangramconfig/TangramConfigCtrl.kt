/*
 * Remote config controller that can be obtained only through Builder.build. build keeps one
 * instance per productId, apiEnv and buildInfo in the weakly held ccMap and calls start() on each
 * new one. Construction runs top to bottom: the region code feeds the device snapshot
 * matchConditions, which together with dirConfig feeds dataSourceManager. The init block then
 * registers the default ICloudHttpClient, the area host and a retry policy in components, and sets
 * up request-interval timing. start() validates hardcoded and cached configs, marks the controller
 * initialized once they load, listens for connectivity broadcasts and issues a first non-forced
 * checkUpdate. Reads go through from() queries, create() proxies or newEntityProvider(), and
 * destroy() undoes the receiver registration and the cache entry.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.QueryBuilder
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.datasource.DiscreteTimeManager
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.device.BuildKey
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler
import com.heytap.nearx.tangramconfig.impl.EntitiesAdapterImpl
import com.heytap.nearx.tangramconfig.impl.EntityConverterImpl
import com.heytap.nearx.tangramconfig.impl.EntityDBProvider
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.proxy.ConfigDef
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.proxy.ProxyManager
import com.heytap.nearx.tangramconfig.receiver.NetStateChangeReceiver
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.util.ProcessProperties
import com.heytap.nearx.tangramconfig.util.SPUtils
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 远程配置控制器: 每个产品(productId)一个。加载本地配置，向配置服务检查并下载新版本，
 * 通过 [from] 的查询或 [create] 的服务接口读取配置。
 */
class TangramConfigCtrl private constructor(
    val context: Context,
    val apiEnv: Env,
    logLevel: LogLevel,
    productId: String,
    private val buildInfo: ApkBuildInfo?,
    areaHost: AreaHost
) {
    companion object {
        private const val TAG = "TangramConfig"

        /**
         * A single map is shared by every controller in the process and created on first access.
         * Both build and destroy wrap it in synchronized(ccMap), even though it is a concurrent
         * map, so that the lookup followed by the insert in build is one atomic step.
         */
        private val ccMap by lazy(TangramConfigCtrlCompanionCcMapClosure)
    }

    /**
     * The JVM name stops the property getter from clashing with the explicit getLogger() below.
     * productId, networkAvailable and osVersion use the same pattern.
     */
    @get:JvmName("logger")
    val logger: Logger = Logger(logLevel, TAG)

    fun getLogger(): Logger = logger

    @get:JvmName("productId")
    val productId: String = productId

    fun getProductId(): String = productId

    /** 联网开关: 宿主没有关闭联网的设置，始终开启 */
    @get:JvmName("networkAvailable")
    val isNetworkAvailable: Boolean = true

    fun isNetworkAvailable(): Boolean = isNetworkAvailable

    @get:JvmName("osVersion")
    val OSVersion: String = Build.DISPLAY ?: ""

    fun getOSVersion(): String = OSVersion

    /** 网络变化时是否检查更新 */
    val networkChangeUpdateSwitch: Boolean = false

    /** 首次回调是否等到从网络拉取后(而非使用本地配置) */
    val fireUntilFetched: Boolean = false

    /**
     * The value comes from buildInfo's region if it is non-empty, otherwise from
     * CountryCodeHandler; a null buildInfo or null region becomes "" and takes the second path.
     * updateRegionCode later changes only what regionCode() returns. matchConditions keeps the
     * value uppercased at construction.
     */
    @Volatile
    private var regionCode: String = buildInfo?.region.orEmpty()
        .ifEmpty { CountryCodeHandler.getCountryCode(context, logger) }

    /**
     * start() sets this inside the validateLocalConfigs callback, and only after onLoaded() has
     * returned.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Lookup table for shared services keyed by their interface class; the init block fills it.
     * getComponent returns null for any class not registered here.
     */
    private val components = ConcurrentHashMap<Class<*>, Any>()

    private val hardcodeSources = CopyOnWriteArrayList<IHardcodeSources>()

    /**
     * Order matters: entityAdapter takes the first factory that returns non-null, so the built-in
     * factory wins unless another one is inserted ahead of it.
     */
    private val adapterFactories = CopyOnWriteArrayList<EntityAdapter.Factory>(listOf(EntitiesAdapterImpl.FACTORY))

    private val proxyManager = ProxyManager(this)

    /**
     * Device and build facts captured once at construction for matching configs on the server. A
     * blank buildSetting gives an empty map, while "x" gives {buildSetting=x}.
     */
    private val matchConditions: MatchConditions = DeviceInfo(context).let { device ->
        val metrics = context.resources.displayMetrics
        MatchConditions(
            package_name = context.packageName,
            versionName = device.versionName,
            version_code = device.versionCode,
            regionCode = regionCode.uppercase(),
            platform_os_version = OSVersion,
            platform_android_version = Build.VERSION.RELEASE ?: "",
            resolution_width = metrics.widthPixels,
            resolution_height = metrics.heightPixels,
            model = device.model,
            platform_brand = device.brand,
            processName = ProcessProperties.getProcessName(context),
            map = buildInfo?.buildSetting.orEmpty().let { if (it.isEmpty()) emptyMap() else mapOf("buildSetting" to it) }
        )
    }

    /**
     * dirConfig must come after matchConditions and before dataSourceManager, because both of them
     * read it from these initializers in declaration order. needCompatibles() runs as soon as
     * dirConfig is constructed.
     */
    internal val dirConfig = DirConfig(
        context, apiEnv, productId, "", matchConditions, logger, networkChangeUpdateSwitch
    ).also { it.needCompatibles() }

    val discreteTimeManager = DiscreteTimeManager(this)

    /**
     * The 0 and the empty list are passed as given.
     */
    private val dataSourceManager = DataSourceManager.create(this, productId, 0, dirConfig, matchConditions, emptyList())

    /**
     * Kotlin runs this block after every property initializer above it, so dataSourceManager and
     * discreteTimeManager already exist. SPUtils is initialized before the time parameters that
     * use lastCheckUpdateTimeKey(), the same key that checkUpdate later writes through
     * updateLastCheckUpdateTimeWithSP.
     */
    init {
        SPUtils.init(context)
        components[ICloudHttpClient::class.java] = ICloudHttpClient.DEFAULT
        components[AreaHost::class.java] = areaHost
        components[IRetryPolicy::class.java] = DefaultRetryPolicy().also { it.attach(this, context, matchConditions.toMap()) }
        discreteTimeManager.initProductTimeParams(true, "$productId-intervalParameter", lastCheckUpdateTimeKey())
        // The host is attached last, after components already holds it together with the client
        // and the retry policy.
        areaHost.onAttach(this)
    }

    /**
     * 加载本地(内置与缓存)配置，完成初始化后检查更新
     */
    private fun start() {
        // The hardcoded sources list is passed as it stands at start(). isInitialized() reports
        // true only after the callback has run onLoaded().
        dataSourceManager.validateLocalConfigs(context, hardcodeSources, emptyList()) { configs, onLoaded ->
            logger.d(TAG, "local configs of $productId: $configs")
            onLoaded()
            initialized.set(true)
        }
        // The receiver is the lazy instance, so destroy() unregisters this same object.
        val receiver = netStateReceiver
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            // The overload that takes the exported flag exists from API 33. Older releases use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        } catch (e: Exception) {
            // A failed registration is only logged, and the first update check below still runs.
            logger.w(TAG, "register network receiver failed: $e")
        }
        // This first check is not forced, so the request interval limits it unless some known
        // config is missing locally.
        checkUpdate(false)
    }

    private val netStateReceiver by lazy { NetStateChangeReceiver(this, dirConfig) }

    /**
     * For productId "p1" the key is "p1-lastCheckUpdateTime". The init block and checkUpdate must
     * use the same string.
     */
    private fun lastCheckUpdateTimeKey() = "$productId-lastCheckUpdateTime"

    /** 释放: 注销网络监听并移出控制器缓存 */
    fun destroy() {
        // Unregistering can throw if the receiver is not registered; the exception is caught so
        // the rest of the cleanup still runs.
        try {
            context.unregisterReceiver(netStateReceiver)
        } catch (e: Exception) {
            logger.w(TAG, "unregister network receiver failed: $e")
        }
        dataSourceManager.destroy()
        proxyManager.clear()
        synchronized(ccMap) {
            // Entries are matched by identity to this controller. Entries whose referent has
            // already been collected are left in place.
            ccMap.entries.removeAll { it.value.get() === this }
        }
    }

    fun debuggable(): Boolean = apiEnv.isDebug()

    fun regionCode(): String = regionCode

    fun updateRegionCode(regionCode: String) {
        this.regionCode = regionCode
    }

    fun isInitialized(): Boolean = initialized.get()

    /** 宿主没有提供设备标识 */
    fun getIdProvider(): IIdProvider? = null

    /**
     * The cast is unchecked, so a wrong class-to-instance pairing would fail only where the caller
     * uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz] as T?

    /** 配置以网关推送更新(宿主未启用) */
    fun isGatewayUpdate(): Boolean = false

    /**
     * The result is never null here, even though the return type allows it.
     */
    fun productVersion(): Pair<String, Int>? = Pair(productId, dirConfig.productVersion())

    /**
     * 检查全部已知配置的更新。非强制时受请求间隔限制(存在从未拉取的配置时除外)，并按离散时间延迟
     */
    fun checkUpdate(force: Boolean = false): Boolean {
        if (!isNetworkAvailable) return false
        // A forced call, or one where some known config is missing locally, skips both the
        // interval check and the random delay below.
        val immediately = force || dataSourceManager.configIsNotAllExist()
        // Returns false when the request is throttled. Returns true once the task is queued, which
        // says nothing about whether the check succeeds.
        if (!immediately && !discreteTimeManager.isAllowRequestWithLimit()) {
            logger.d(TAG, "check update of $productId skipped: within the request interval")
            return false
        }
        Scheduler.executeIO {
            if (!immediately && discreteTimeManager.enableRandomTimeRequest()) {
                // The sleep blocks the IO thread for the discrete delay before the request starts.
                Thread.sleep(discreteTimeManager.getDiscreteTime())
            }
            // The timestamp is stored before the check runs, so a check that later fails still
            // counts toward the request interval.
            discreteTimeManager.updateLastCheckUpdateTimeWithSP(lastCheckUpdateTimeKey(), System.currentTimeMillis())
            // An empty key list here, as opposed to the explicit keys that innerForceUpdate
            // passes.
            dataSourceManager.checkUpdate(context, emptyList())
        }
        return true
    }

    /** 立即检查指定配置的更新 */
    fun innerForceUpdate(sync: Boolean, keyList: List<String>) {
        // This path skips the network guard, the interval, the random delay and the timestamp
        // update. With sync set, it runs on the calling thread.
        if (sync) {
            dataSourceManager.checkUpdate(context, keyList)
        } else {
            Scheduler.executeIO { dataSourceManager.checkUpdate(context, keyList) }
        }
    }

    fun preloadIfConfigUnExists(configId: String) {
        dataSourceManager.preloadIfConfigUnExists(context, configId, isNetworkAvailable)
    }

    fun updateProgress(progress: Int) {
        logger.v(TAG, "check update progress of $productId: $progress")
    }

    fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        logger.d(TAG, "new version of config[$configId, $configType]: $version")
    }

    fun onUnexpectedException(msg: String, throwable: Throwable) {
        logger.e(TAG, msg, throwable)
    }

    fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        logger.d(TAG, "event[$categoryId, $eventId]: $map")
    }

    fun configStateListener(): IConfigStateListener = dataSourceManager.stateListener

    fun trace(configId: String): ConfigTrace = dataSourceManager.stateListener.trace(configId)

    fun getConfigsCodeType(configId: String): Int = trace(configId).configType

    /**
     * 配置项的数据提供者(数据库配置; 文件与插件配置未纳入构建)，配置变化时更新，本地没有时立即拉取
     */
    fun newEntityProvider(configId: String, configType: Int): EntityProvider<out Any> {
        val trace = trace(configId)
        // The caller's type is used only to fill in an unknown one. For example, a trace with type
        // 0 and an argument of 2 becomes 2, while a trace with type 1 stays 1.
        if (trace.configType == 0 && configType > 0) trace.configType = configType
        val provider = EntityDBProvider(context, trace)
        // The observer is registered before the preload, so a load that the preload triggers can
        // reach the provider through onConfigChanged.
        trace.registerObserver(TangramConfigCtrlNewEntityProviderClosure(trace, provider))
        preloadIfConfigUnExists(configId)
        return provider
    }

    /**
     * A service without a config code gets "" rather than null.
     */
    fun innerConfigInfo(service: Class<*>): Pair<String, Int> =
        proxyManager.configInfo(service).let { Pair(it.first.orEmpty(), it.second) }

    fun parseParamsHandler(
        method: Method, p: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation
    ): ParameterHandler<Any>? = proxyManager.parseParamsHandler(method, p, type, annotations, annotation)

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    fun appendEntityAdapter(index: Int, factory: EntityAdapter.Factory) {
        // A factory already in the list is ignored. The index is clamped: with one factory
        // present, an index of 5 appends and an index of -3 inserts at the front.
        if (!adapterFactories.contains(factory)) adapterFactories.add(index.coerceIn(0, adapterFactories.size), factory)
    }

    fun appendHardcodeSource(source: IHardcodeSources) {
        hardcodeSources.add(source)
    }

    /**
     * If no factory accepts the return type, this throws IllegalArgumentException.
     */
    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> =
        adapterFactories.firstNotNullOfOrNull { it.get(returnType, annotations, this) }
            ?: throw IllegalArgumentException("no EntityAdapter for $returnType")

    fun <T> entityConverter(inClass: Class<T>, outType: Type): EntityConverter<T, Any>? =
        EntityConverterImpl.CoreEntityFactory.createConverter(this, inClass, outType)

    /** 查询配置项 [configCode] */
    fun from(configCode: String): QueryBuilder = QueryBuilder.from(this, configCode)

    /** 以服务接口读取配置项 [configId] */
    fun <T : Any> create(service: Class<T>, configId: String, @ConfigDef.ConfigType configType: Int = 1): T {
        // The config info is registered before the proxy is built, so the proxy's lookups for this
        // service find configId and configType.
        proxyManager.registerConfigInfo(service, configId, configType)
        return proxyManager.newProxy(service, configId, configType)
    }

    /**
     * Defaults: the release environment, error-level logging, no build info, and a DynamicAreaHost
     * when no area host is set. productId has no usable default.
     */
    class Builder {
        private var productId = ""
        private var apiEnv = Env.RELEASE
        private var areaHost: AreaHost? = null
        private var logLevel = LogLevel.LEVEL_ERROR
        private var buildInfo: ApkBuildInfo? = null

        fun productId(productId: String) = apply { this.productId = productId }

        fun apiEnv(env: Env) = apply { this.apiEnv = env }

        fun areaHost(areaHost: AreaHost) = apply { this.areaHost = areaHost }

        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        fun setBuildInfo(buildInfo: ApkBuildInfo) = apply { this.buildInfo = buildInfo }

        /** 同一产品、环境与构建信息返回已建的控制器 */
        fun build(context: Context): TangramConfigCtrl {
            // An empty productId throws IllegalArgumentException before the cache is touched.
            require(productId.isNotEmpty()) { "productId must not be empty" }
            // logLevel and areaHost are not part of the key. A second build with the same product,
            // environment and build info returns the existing controller, keeping its original
            // logLevel and areaHost.
            val key = BuildKey(productId, apiEnv, buildInfo)
            synchronized(ccMap) {
                // A cached controller is returned only while its weak reference still holds it.
                // Once it is collected, a new controller replaces the entry.
                ccMap[key]?.get()?.let { return it }
                val ctrl = TangramConfigCtrl(
                    context.applicationContext ?: context, apiEnv, logLevel, productId, buildInfo,
                    areaHost ?: DynamicAreaHost()
                )
                // start() runs while the ccMap lock is still held, so build calls for any product
                // on other threads wait until it returns.
                ccMap[key] = WeakReference(ctrl)
                ctrl.start()
                return ctrl
            }
        }
    }
}
