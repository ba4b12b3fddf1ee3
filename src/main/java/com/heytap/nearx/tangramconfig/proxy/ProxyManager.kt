/*
 * Turns service interfaces into dynamic proxies and keeps the registries they depend on. A proxy
 * call to a method declared on Any runs against the invocation handler itself. Any other call is
 * parsed once into a ServiceMethod, cached per Method, and invoked with the configId given to
 * newProxy. Config info for each service class is looked up first among registered entries.
 * Failing that, it comes from the class's registered ConfigParser, or ConfigParser.DEFAULT, and
 * the result is stored for later calls. Parameter annotations are resolved through the registered
 * AnnotationParser list.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.api.IConfigParserRegister
import com.heytap.nearx.tangramconfig.util.configError
import com.heytap.nearx.tangramconfig.util.validateServiceInterface
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ProxyManager(private val cloudConfigCtrl: TangramConfigCtrl) : ConfigParser, IConfigParserRegister {
    /**
     * Keyed by the reflective Method, so annotation parsing happens once per method until clear()
     * empties it.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    private val parameterAnnotationHandlers = CopyOnWriteArrayList<AnnotationParser>()

    private val configParserMap = ConcurrentHashMap<Class<*>, ConfigParser>()
    /**
     * The first entry for a class is the one kept; it is filled by registerConfigInfo or lazily by
     * configInfo.
     */
    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String?, Int>>()

    internal fun <T : Any> newProxy(service: Class<T>, configId: String? = null, @ConfigDef.ConfigType configType: Int = 1): T {
        // Validation runs before the proxy is built, so an invalid interface fails here rather
        // than on the first call.
        service.validateServiceInterface()
        return (Proxy.newProxyInstance(
                service.classLoader,
                arrayOf<Class<*>>(service),
                object : InvocationHandler {
                    private val emptyArgs = arrayOfNulls<Any>(0)

                    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                        if (method.declaringClass == Any::class.java) {
                            // Invoking on the handler object means equals, hashCode and toString
                            // reflect the handler, not a ServiceMethod.
                            return method(this, *(args ?: emptyArgs))
                        }
                        // A no-argument call passes null args, which becomes an empty array before
                        // reaching the ServiceMethod.
                        return loadServiceMethod(method).invoke(configId, args ?: emptyArgs)
                    }
                }
        )) as T
    }


    /**
     * Synchronized so that concurrent first calls for one method cannot parse its annotations
     * twice.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<*> {
        var result: ServiceMethod<Any>? = serviceMethodCache[method]
        if (result == null) {
            result = ServiceMethod.parseAnnotations(cloudConfigCtrl, method)
            serviceMethodCache.put(method, result)
        }
        return result
    }

    /**
     * With a custom parser, each class is checked through that parser's own configInfo (the apply
     * receiver), and an empty configId goes to configError.
     */
    override fun registerConfigParser(configParser: ConfigParser?, apiEnv: Env, logger: Logger, vararg clazz: Class<*>) {
        configParser?.apply {
            clazz.forEach {
                val (configId) = configInfo(it)
                if (configId.isNullOrEmpty()) configError("custom configParser ${it.name} configCode must not be null or empty !!!",
                        apiEnv,
                        logger)
            }
        }
        // Classes that already have a parser keep it; a null configParser maps the remaining
        // classes to ConfigParser.DEFAULT.
        clazz.filterNot { configParserMap.containsKey(it) }
                .forEach { configParserMap[it] = configParser ?: ConfigParser.DEFAULT }
    }

    /**
     * A repeat registration is not applied; it only logs a warning that shows the existing pair.
     */
    fun registerConfigInfo(service: Class<*>, configId: String, @ConfigDef.ConfigType configType: Int = 0) {
        if (configServiceCache.containsKey(service).not()) {
            configServiceCache[service] = Pair(configId, configType)
        } else {
            cloudConfigCtrl.logger.w("ProxyManager", "you have already registered $service, ${configServiceCache[service]}")
        }
    }

    /**
     * For an unregistered class, the parser lookup runs once and its pair is cached, so a second
     * call for that class returns the stored pair.
     */
    override fun configInfo(service: Class<*>): Pair<String?, Int> {
        return if (configServiceCache.containsKey(service)) configServiceCache[service]!!
        else (configParserMap[service] ?: ConfigParser.DEFAULT).configInfo(service).also { configServiceCache[service] = it }
    }

    fun <R : Any> parseParamsHandler(method: Method, p: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<R>? {
        // The earliest registered parser that supports the annotation wins; if none does, the
        // result is null.
        return parameterAnnotationHandlers.firstOrNull { it.isSupport(annotation) }?.parseParamAnnotationHandler(cloudConfigCtrl, method, p, type, annotations, annotation)
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        // Duplicates are ignored, so registration order alone decides precedence in
        // parseParamsHandler.
        if (!parameterAnnotationHandlers.contains(annotationParser)) parameterAnnotationHandlers.add(annotationParser)
    }

    /**
     * configServiceCache is not cleared, so registered config info survives this call.
     */
    fun clear() {
        serviceMethodCache.clear()
        parameterAnnotationHandlers.clear()
        configParserMap.clear()
    }
}
