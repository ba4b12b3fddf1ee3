package com.heytap.nearx.tangramconfig.annotation

/**
 * 参数注解: 按国家或地区码模糊查询 fieldName 字段
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CountryCode(val fieldName: String)
