/*
 * Turns one reflected interface method into a MethodParams. Builder first reads the method's Key
 * annotation to get the module id and the nonull flag. If the method has no Key, it falls back to
 * the config info that cloudConfigCtrl holds for the declaring interface. It then builds one
 * ParameterHandler slot per parameter from that parameter's annotations. While resolving the id it
 * also writes configType on the trace that cloudConfigCtrl returns for the module, and it passes
 * parameter annotations it does not recognise to cloudConfigCtrl.parseParamsHandler.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.Default
import com.heytap.nearx.tangramconfig.anotation.Key
import com.heytap.nearx.tangramconfig.anotation.QueryLike
import com.heytap.nearx.tangramconfig.anotation.QueryMap
import com.heytap.nearx.tangramconfig.anotation.QueryName
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import com.heytap.nearx.tangramconfig.util.methodError
import com.heytap.nearx.tangramconfig.util.parameterError

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Result of parsing one method. The constructor is private, so instances come only from
 * Builder.build. parameterHandlers has one slot per method parameter, and a slot is null where no
 * annotation produced a handler.
 */
class MethodParams private constructor(
        internal val moduleId: String,
        internal val method: Method,
        internal val parameterHandlers: Array<ParameterHandler<Any>?>) {

    companion object {

        /**
         * Runs a new Builder for the method on every call, so nothing parsed is reused here, and
         * annotation errors surface from build.
         */
        fun parseAnnotations(
                cloudConfigCtrl: TangramConfigCtrl, method: Method): MethodParams {
            return Builder(cloudConfigCtrl, method).build()
        }
    }

    class Builder(
            private val cloudConfigCtrl: TangramConfigCtrl,
            private val method: Method) {

        private val methodAnnotations: Array<Annotation> = method.annotations
        private val parameterAnnotationsArray: Array<Array<Annotation>> = method.parameterAnnotations
        /**
         * These types are indexed in step with parameterAnnotationsArray. If reading them throws,
         * the empty array makes parseParameterHandlerAnnotation skip every parameter, so all
         * handler slots stay null.
         */
        private val parameterTypes: Array<Type> = try {
            method.genericParameterTypes
        } catch (e: Exception) {
            // 获取失败时退回空数组
            arrayOf<Type>()
        }

        /**
         * Only parseParameterHandlerAnnotation assigns this, so build must call it before passing
         * the array to the constructor.
         */
        private lateinit var parameterHandlers: Array<ParameterHandler<Any>?>

        fun build(): MethodParams {
            // Method annotations are parsed first because the nonull flag they return decides
            // whether a @Default parameter is required.
            val moduleInfo = parseMethodAnnotation()
            val moduleId = moduleInfo.first
            val nonull = moduleInfo.second

            // 解析参数，并构造参数处理器
            parseParameterHandlerAnnotation(nonull)

            return MethodParams(moduleId, method, parameterHandlers)
        }

        /**
         * Returns the module id and the nonull flag. nonull comes only from a method-level Key and
         * stays false when the id is taken from the interface.
         */
        private fun parseMethodAnnotation(): Pair<String, Boolean> {
            var moduleId = ""
            var nonNull = false
            // -1 means no Key was found on the method. A method Key sets 0, so only the interface
            // value can bring the type above 0.
            var type = -1
            for (annotation in methodAnnotations) {
                when (annotation) {
                    is Key -> {
                        if (moduleId.isNotBlank()) {
                            methodError(method, "unsupport duplicate Key annotation")
                        }
                        moduleId = annotation.configId
                        nonNull = annotation.nonull
                        type = 0 // 方法注解
                    }
                }
            }

            // 方法注解没有就取接口注解
            if (moduleId.isBlank()) {
                moduleId = cloudConfigCtrl.innerConfigInfo(method.declaringClass).first
            }
            if (moduleId.isBlank()) {
                throw IllegalArgumentException("Key method annotation is required.")
            }
            // The trace comes from cloudConfigCtrl and its configType is written below, so parsing
            // changes state that other callers of trace can see.
            val trace = cloudConfigCtrl.trace(moduleId)

            var tempType = type
            if (tempType == -1) {
                // 接口注解
                tempType = cloudConfigCtrl.innerConfigInfo(method.declaringClass).second.toInt()
            }
            when {
                // Worked cases: trace 0 with tempType 2 sets the trace to 2; trace 0 with tempType
                // 0 or less sets it to 1 and logs a warning; trace 3 with tempType 2 only warns
                // and keeps 3; equal values change nothing.
                trace.configType == 0 -> {
                    if (tempType > 0) {
                        trace.configType = tempType
                    } else {
                        trace.configType = 1
                        cloudConfigCtrl.getLogger().w("MethodParams", "ConfigType类型未设置!....请检查Type类型参数设置! ")
                    }
                }
                trace.configType == tempType -> {
                }
                else -> {
                    cloudConfigCtrl.getLogger().w("MethodParams", "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：${trace.configType}  Config configType：$tempType")
                }
            }
            return Pair(moduleId, nonNull)
        }

        private fun parseParameterHandlerAnnotation(nonull: Boolean) {
            // Sized from the annotation array, which has an entry for every parameter, even one
            // that carries no annotations.
            val paramSize = parameterAnnotationsArray.size
            parameterHandlers = arrayOfNulls(paramSize)
            var default: ParameterHandler.DefaultValue? = null
            for (p in 0 until paramSize) {
                if (parameterTypes.isNotEmpty()) {
                    val type = parameterTypes[p]
                    val parameterAnnotations = parameterAnnotationsArray[p]
                    parameterHandlers[p] = parseParameter(p, type, parameterAnnotations)
                    // A non-null default at this point means an earlier parameter already produced
                    // a DefaultValue, so this is a second @Default.
                    if (parameterHandlers[p] is ParameterHandler.DefaultValue) {
                        if (default != null) {
                            methodError(method, "unspport duplicate default annotation")
                        }
                        default = parameterHandlers[p] as ParameterHandler.DefaultValue?
                    }
                }
            }
            if (nonull && default == null) {
                methodError(method, "you must annotate at least one param with @Default if you want a default value")
            }
        }

        /**
         * Each annotation that yields a handler counts; those yielding null are skipped. Two
         * counted annotations on one parameter throw, and none leaves the slot null.
         */
        private fun parseParameter(p: Int, parameterType: Type, annotations: Array<Annotation>): ParameterHandler<Any>? {
            var result: ParameterHandler<Any>? = null
            if (annotations.isNotEmpty()) {
                for (annotation in annotations) {
                    val annotationAction = parseParameterAnnotation(p, parameterType, annotations, annotation)
                            ?: continue

                    if (result != null) {
                        throw parameterError(method, p, "Multiple annotations found, only one allowed.")
                    }

                    result = annotationAction
                }
            }
            return result
        }

        private fun parseParameterAnnotation(p: Int, type: Type, annotations: Array<Annotation>,
                                             annotation: Annotation): ParameterHandler<Any>? {
            // Default and QueryName only need a type without type variables or wildcards. QueryMap
            // and QueryLike also need a Map with String keys. Any other annotation goes to
            // cloudConfigCtrl, and a null from it is skipped by parseParameter.
            return when (annotation) {
                is Default -> {
                    validateResolvableType(p, type)
                    ParameterHandler.DefaultValue(method, p)
                }
                is QueryName -> {
                    validateResolvableType(p, type)
                    ParameterHandler.QueryName(method, p, annotation.fieldName)
                }
                is QueryMap -> {
                    checkAnnotationParamenter(p, type)
                    ParameterHandler.QueryMap(method, p)
                }
                is QueryLike -> {
                    checkAnnotationParamenter(p, type)
                    ParameterHandler.QueryLike(method, p)
                }
                else -> {
                    cloudConfigCtrl.parseParamsHandler(method, p, type, annotations, annotation)
                }
            }
        }

        /**
         * Checks, in order: the type is resolvable, its raw type is assignable to Map,
         * Util.getSupertype returns a ParameterizedType, and the first type argument is String.
         * For example, Map<String, Int> passes, while Map<Int, String> fails the key check.
         */
        private fun checkAnnotationParamenter(p: Int, type: Type): Unit {
            validateResolvableType(p, type)
            val rawParameterType = getRawType(type)
            if (!Map::class.java.isAssignableFrom(rawParameterType)) {
                throw parameterError(method, p, "@QueryMap or @QueryLike parameter type must be Map.")
            }

            val mapType = Util.getSupertype(type, rawParameterType, Map::class.java)
            if (mapType !is ParameterizedType) {
                throw parameterError(method, p, "Map must include generic types (e.g., Map<String, String>)")
            }

            val keyType = getParameterUpperBound(0, mapType)
            if (String::class.java != keyType) {
                throw parameterError(method, p, "@QueryMap or @QueryLike keys must be of type String: $keyType")
            }
        }

        /**
         * Shared by all four built-in annotations, so none of them accepts a parameter type
         * containing a type variable or wildcard.
         */
        private fun validateResolvableType(p: Int, type: Type) {
            if (hasUnresolvableType(type)) {
                throw parameterError(method, p,
                        "Parameter type must not include a type variable or wildcard: %s", type)
            }
        }
    }
}
