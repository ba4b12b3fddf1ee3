/*
 * Writes the argument of one service-interface parameter into an EntityQueryParams, with one
 * handler subclass per kind of parameter. DefaultValue stores the argument as the default value,
 * QueryName puts one named entry into the query map, and QueryMap and QueryLike copy the entries
 * of a Map argument into the query map and the like-map respectively. ConfigDef holds a
 * source-only annotation for config-type parameters.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.util.parameterError
import java.lang.reflect.Method

/**
 * 把服务接口方法的参数写入查询参数
 */
abstract class ParameterHandler<T> {

    abstract fun apply(params: EntityQueryParams, value: T?)

    /**
     * Any value, including null, replaces the default value.
     */
    class DefaultValue(private val method: Method, private val p: Int) : ParameterHandler<Any>() {
        override fun apply(params: EntityQueryParams, value: Any?) {
            params.defaultValue = value
        }
    }

    class QueryName(private val method: Method, private val p: Int, private val fieldName: String) :
        ParameterHandler<Any>() {
        override fun apply(params: EntityQueryParams, value: Any?) {
            // A null argument fails fast with a message naming the field and the 1-based parameter
            // position.
            if (value == null) throw parameterError(method, p, "Query value for \"$fieldName\" must not be null.")
            // If queryMap is null, the entry is dropped without an error.
            params.queryMap?.put(fieldName, value.toString())
        }
    }

    class QueryMap(private val method: Method, private val p: Int) : ParameterHandler<Any>() {
        /**
         * An argument that is not a Map is ignored; entries with a null key or null value are
         * skipped, and the rest are stored as strings.
         */
        override fun apply(params: EntityQueryParams, value: Any?) {
            (value as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) params.queryMap?.put(k.toString(), v.toString()) }
        }
    }

    class QueryLike(private val method: Method, private val p: Int) : ParameterHandler<Any>() {
        /**
         * Same rules as QueryMap, but queryLike is written directly and is expected to be
         * non-null.
         */
        override fun apply(params: EntityQueryParams, value: Any?) {
            (value as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) params.queryLike[k.toString()] = v.toString() }
        }
    }
}

/**
 * SOURCE retention: the annotation is only a marker for readers and tools and cannot be seen at
 * runtime.
 */
object ConfigDef {
    /** 配置类型: 1 数据库, 2 文件, 3 插件 */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class ConfigType
}
