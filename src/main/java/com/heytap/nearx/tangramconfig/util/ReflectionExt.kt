/*
 * Offers extension-function forms of the reflection helpers, each forwarding to the top-level
 * function of the same name, plus a check that a service class is an interface with no type
 * parameters on itself or its direct superinterfaces.
 */
@file:JvmName("ReflectionExt")

package com.heytap.nearx.tangramconfig.util

import java.lang.reflect.Method
import java.lang.reflect.Type

fun Type.getRawType(): Class<*> = getRawType(this)

fun Type.hasUnresolvableType(): Boolean = hasUnresolvableType(this)

fun Method.parameterError(p: Int, message: String, vararg args: Any?): RuntimeException =
    parameterError(this, p, message, *args)

/**
 * 服务接口校验: 必须是接口且不带类型参数
 */
fun Class<*>.validateServiceInterface() {
    require(isInterface) { "API declarations must be interfaces." }
    require(typeParameters.isEmpty() && interfaces.all { it.typeParameters.isEmpty() }) {
        "Type parameters are unsupported on $name"
    }
}
