package com.ixtavio.overseas.ad.api.pro.context

/*
 * Typed reads of ChannelReqContext.ext: a value that is missing or of another type gives the default.
 */

@Suppress("UNCHECKED_CAST")
fun <K, V> Map<String, Any>.getMap(key: String): Map<K, V> = this[key] as? Map<K, V> ?: emptyMap()

fun Map<String, Any>.getString(key: String, defaultValue: String): String = this[key] as? String ?: defaultValue

fun Map<String, Any>.getBoolean(key: String, defaultValue: Boolean): Boolean = this[key] as? Boolean ?: defaultValue

inline fun <reified T> Map<String, Any>.getObject(key: String): T? = this[key] as? T
