/*
 * Provides reflection helpers for checking service-interface methods: reducing a Type to its raw
 * class, reading a parameterized type's argument, and detecting types that still contain type
 * variables or wildcards. The error helpers build IllegalArgumentException messages that name the
 * declaring class and method, and for parameter errors the 1-based parameter position. configError
 * throws in debug environments and only logs otherwise. Java callers see these functions on
 * ReflectionUtil.
 */
@file:JvmName("ReflectionUtil")

package com.heytap.nearx.tangramconfig.util

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Examples: List<String> gives List, a generic array T[] gives Object[] through a zero-length
 * instance, T gives Object, and "? extends Number" gives Number.
 */
fun getRawType(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
    is TypeVariable<*> -> Any::class.java
    is WildcardType -> getRawType(type.upperBounds[0])
    else -> throw IllegalArgumentException("Unexpected type: $type")
}

fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
    val types = type.actualTypeArguments
    require(index in types.indices) { "Index $index not in range [0,${types.size}) for $type" }
    val paramType = types[index]
    // A wildcard argument is replaced by its first upper bound, e.g. index 1 of Map<String, ?
    // extends Number> gives Number.
    return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
}

/**
 * Type variables, wildcards, null and any other Type count as unresolvable, and the check recurses
 * into type arguments and array components.
 */
fun hasUnresolvableType(type: Type?): Boolean = when (type) {
    is Class<*> -> false
    is ParameterizedType -> type.actualTypeArguments.any { hasUnresolvableType(it) }
    is GenericArrayType -> hasUnresolvableType(type.genericComponentType)
    else -> true
}

fun methodError(method: Method, message: String, vararg args: Any?): RuntimeException =
    methodError(method, null, message, *args)

/**
 * The arguments are formatted into the message first, then a line naming the method, e.g. "\n
 * for method Api.get".
 */
fun methodError(method: Method, cause: Throwable?, message: String, vararg args: Any?): RuntimeException =
    IllegalArgumentException(
        String.format(message, *args) + "\n    for method ${method.declaringClass.simpleName}.${method.name}", cause
    )

/**
 * p is 0-based, so p = 0 appears as "(parameter #1)".
 */
fun parameterError(method: Method, p: Int, message: String, vararg args: Any?): RuntimeException =
    methodError(method, "$message (parameter #${p + 1})", *args)

fun configError(message: String, apiEnv: Env, logger: Logger) {
    // Debug environments fail at once; otherwise the message is only logged and execution
    // continues.
    if (apiEnv.isDebug()) throw IllegalArgumentException(message)
    logger.e("ConfigError", message)
}
