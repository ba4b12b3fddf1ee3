/*
 * Declares the extension points of the config subsystem. They cover the update host, hardcoded
 * sources, the provider, adapter and converter chain that turns config rows into service return
 * values, service-to-config parsing, config state events, device ids, and stats and exception
 * reporting. TangramConfigCtrl calls several of them: onAttach in its init block, Factory.get in
 * list order, and EntityProvider.onConfigChanged through its trace observer.
 */
package com.heytap.nearx.tangramconfig.api

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.MethodParams
import java.lang.reflect.Type

const val NETWORK_UNKNOWN = "UNKNOWN"

/**
 * 配置更新域名服务
 */
interface AreaHost {
    fun getConfigUpdateUrl(): String

    /**
     * TangramConfigCtrl's init block calls this last, after components already holds the client,
     * this host and the retry policy, and before start() loads any config.
     */
    fun onAttach(cloudConfig: TangramConfigCtrl)
}

/**
 * 默认域名区域。正式环境的地址不在本仓库中，为空时不会访问任何正式服务器。
 */
enum class AreaCode(private val host: String) {
    CN(""),
    SEA("");

    fun host(): String = host
}

/**
 * 内置(预置)配置源
 */
interface IHardcodeSources {
    /**
     * The asset-backed implementation reads the whole file on each call and may throw IOException.
     */
    fun sourceBytes(): ByteArray
}

interface Callback<T> {
    fun onResult(result: T)

    fun onFailure(t: Throwable)
}

/**
 * 配置处理流程中的一步
 */
interface ICloudStepTask<I, O> {
    fun configId(): String

    fun process(): O
}

/**
 * 按配置项提供实体数据
 */
interface EntityProvider<T> {
    fun hasInit(): Boolean

    /**
     * Called by the trace observer that newEntityProvider registers, once the traced config exists
     * or has loaded successfully.
     */
    fun onConfigChanged(configId: String, version: Int, path: String)

    fun queryEntities(queryParams: EntityQueryParams): List<T>
}

/**
 * 把查询结果适配为服务接口方法的返回类型
 */
interface EntityAdapter<T, R> {
    fun entityType(): Type

    fun adapt(configId: String?, methodParams: MethodParams, args: Array<out Any?>): R

    interface Factory {
        /**
         * Returning null declines the return type. TangramConfigCtrl.entityAdapter asks each
         * factory in list order and uses the first non-null answer.
         */
        fun get(returnType: Type, annotations: Array<out Annotation>, cloudConfig: TangramConfigCtrl): EntityAdapter<*, *>?
    }
}

/**
 * 把配置表行转换为实体
 */
interface EntityConverter<In, Out> {
    fun convert(value: In): Out

    abstract class Factory {
        abstract fun <T> entityConverter(
            type: Type,
            annotations: Array<out Annotation>,
            cloudConfigCtrl: TangramConfigCtrl
        ): EntityConverter<CoreEntity, T?>
    }

    open class ConverterFactory {
        /**
         * The default answer of null means this factory has no converter for the pair of types.
         */
        open fun <In, Out> createConverter(cloudConfigCtrl: TangramConfigCtrl, inType: Type, outType: Type): EntityConverter<In, Out>? = null
    }
}

/**
 * 把按字段名的查询条件转换为按列的查询条件
 */
interface QueryConverter {
    fun convertQuery(value: Any): Any
}

/**
 * 解析服务接口的配置信息: Pair(配置项编码, 配置类型)
 */
interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String?, Int>

    companion object {
        val DEFAULT: ConfigParser = object : ConfigParser {
            // An interface without @Config yields Pair(null, 0); TangramConfigCtrl.innerConfigInfo
            // then turns the null code into "". With @Config(configCode = "c") the result is ("c",
            // 1), because the annotation's type defaults to 1.
            override fun configInfo(service: Class<*>): Pair<String?, Int> {
                val config = service.getAnnotation(Config::class.java)
                return Pair(config?.configCode, config?.type ?: 0)
            }
        }
    }
}

interface IConfigParserRegister {
    fun registerConfigParser(configParser: ConfigParser?, apiEnv: Env, logger: Logger, vararg clazz: Class<*>)
}

/**
 * 配置流程状态监听
 */
interface IConfigStateListener {
    fun addConfigStateListener(stateListener: IConfigStateListener)

    fun onConfigBuild(configIdList: List<String?>)

    fun onHardCodeLoaded(configList: List<ConfigData>)

    fun onCacheConfigLoaded(configList: List<ConfigData>)

    fun onConfigVersionChecking(configId: String)

    fun onConfigNewVersion(configType: Int, configId: String, version: Int)

    fun onConfigLoading(configType: Int, configId: String, step: Int)

    fun onConfigUpdated(configData: ConfigData, path: String)

    fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String)

    fun onConfigLoadFailed(configType: Int, configId: String, currentStep: Int, e: Throwable?)

    fun onNetStateChanged(networkType: String)
}

interface IFilePath {
    /**
     * configType defaults to 0 and endfix to "", so a caller can pass just the id and version.
     */
    fun filePath(configId: String, configVersion: Int, configType: Int = 0, endfix: String = ""): String
}

/**
 * TangramConfigCtrl.getIdProvider returns null, so no implementation of this supplies ids there.
 */
interface IIdProvider {
    fun getImei(): String?

    fun getDuid(): String?

    fun getOuid(): String?

    fun getGuid(): String?
}

interface StatHandler {
    fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)
}

interface ExceptionHandler {
    fun onUnexpectedException(msg: String, throwable: Throwable)
}
