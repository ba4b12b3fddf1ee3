/*
 * Declares runtime-retained annotations for config service interfaces, their methods, their
 * parameters and entity fields, plus a hook for custom parameter annotations. Runtime retention is
 * what lets ConfigParser.DEFAULT read @Config through getAnnotation. Config's default type of 1
 * matches the default configType of TangramConfigCtrl.create.
 */
package com.heytap.nearx.tangramconfig.anotation

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * 配置服务接口注解: 配置项编码与类型(1: 数据库, 2: 文件, 3: 插件)
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Config(val configCode: String = "", val type: Int = 1)

/**
 * 实体字段与配置表列 dataN 的绑定
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)

/**
 * 方法注解: 指定方法查询的配置项
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Key(val configId: String, val nonull: Boolean = false)

/**
 * 参数注解: 查询无结果时的默认值
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Default

/**
 * 参数注解: 按字段名精确查询
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryName(val fieldName: String)

/**
 * 参数注解: Map<字段名, 值> 精确查询
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryMap

/**
 * 参数注解: Map<字段名, 值> 模糊查询
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryLike

/**
 * 自定义参数注解解析器
 */
interface AnnotationParser {

    /**
     * Returns true for the annotations this parser can turn into a parameter handler.
     */
    fun isSupport(annotation: Annotation): Boolean

    /**
     * Builds the handler for the parameter at paramIndex of method. Parsers are added through
     * TangramConfigCtrl.registerAnnotationParser.
     */
    fun <T : Any> parseParamAnnotationHandler(
        cloudConfigCtrl: TangramConfigCtrl,
        method: Method,
        paramIndex: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<T>
}
