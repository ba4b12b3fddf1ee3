/*
 * Holds the parameters for a query on one config code: exact and "like" filter maps, a default
 * value, a type list, and extra values. entityType reads position 2 of the type list and
 * resultType reads position 1.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.util.getRawType
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * 查询参数。typeOf: [返回类型, 结果类型(List 或实体), 实体类型]
 */
class EntityQueryParams(
    val configCode: String,
    val queryMap: MutableMap<String, String>? = ConcurrentHashMap(),
    val queryLike: MutableMap<String, String> = ConcurrentHashMap(),
    var defaultValue: Any? = null,
    val typeOf: List<Type> = emptyList()
) {
    /**
     * entityType and resultType need at least three types; with the empty default they throw
     * IndexOutOfBoundsException.
     */
    constructor(configCode: String, entityType: List<Type>) :
            this(configCode, ConcurrentHashMap(), ConcurrentHashMap(), null, entityType)

    val extInfo: MutableMap<String, Any?> = ConcurrentHashMap()

    fun extParam(key: String, value: Any?) {
        // Null values are dropped because ConcurrentHashMap rejects null values.
        if (value != null) extInfo[key] = value
    }

    fun entityType(): Type = typeOf[2]

    fun resultType(): Class<*> = getRawType(typeOf[1])

    override fun toString(): String =
        "EntityQueryParams(configCode=$configCode, queryMap=$queryMap, queryLike=$queryLike, " +
                "defaultValue=$defaultValue, typeOf=$typeOf, extInfo=$extInfo)"
}
