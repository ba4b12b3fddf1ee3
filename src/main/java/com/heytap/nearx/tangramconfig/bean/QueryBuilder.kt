/*
 * Collects exact and pattern conditions plus an optional fallback value for one config code, then
 * turns them into a single QueryExecutor call. The chaining methods change shared fields and
 * return the same instance. One of the four terminal methods then records the entity class, and
 * for the list variants also List as the collection type. It then checks the fallback against
 * those types and builds EntityQueryParams. defaultValue must be set before the terminal call,
 * because the check runs only there.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.impl.QueryExecutor
import com.heytap.nearx.tangramconfig.observable.Observable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryBuilder private constructor(
    private val cloudConfig: TangramConfigCtrl,
    private val configCode: String
) {

    /**
     * Exact-match conditions; where merges into this map, so a repeated key keeps the latest
     * value.
     */
    private val queryMap: MutableMap<String, String> = ConcurrentHashMap()
    private val queryLike: MutableMap<String, String> = ConcurrentHashMap()
    private var defaultValue: Any? = null
    //表示 List<T> or Observable<T> 中的T
    private var entityType: Class<*> = Any::class.java
    // 表示 Observable<E> 中的E
    private var collectionType: Type? = null

    @Suppress("unused")
    fun where(condition: Map<String, String>): QueryBuilder {
        queryMap.putAll(condition)
        return this
    }

    @Suppress("unused")
    fun whereLike(condition: Map<String, String>): QueryBuilder {
        queryLike.putAll(condition)
        return this
    }

    @Suppress("unused")
    fun defaultValue(value: Any): QueryBuilder {
        defaultValue = value
        return this
    }

    @Suppress("unused")
    fun <T> query(entityClass: Class<T>): T {
        entityType = entityClass
        checkDefaultValue()

        return realQuery()
    }

    @Suppress("unused")
    fun <T> queryList(entityClass: Class<T>): List<T> {
        // Set before checkDefaultValue so that the fallback is checked as a list.
        collectionType = List::class.java
        entityType = entityClass
        checkDefaultValue()

        return realQuery()
    }

    @Suppress("unused")
    fun <T> observable(entityClass: Class<T>): Observable<T> {
        entityType = entityClass
        checkDefaultValue()

        return realObservable()
    }

    @Suppress("unused")
    fun <T> observableList(entityClass: Class<T>): Observable<List<T>> {
        collectionType = List::class.java
        entityType = entityClass
        checkDefaultValue()

        return realObservable()
    }

    private fun <R> realQuery(): R {
        // typeOf holds three entries: queryList(Foo) gives [List, List, Foo] and query(Foo) gives
        // [Foo, Foo, Foo].
        return QueryExecutor.newQuery<Any>(cloudConfig, configCode)
            .queryEntities(EntityQueryParams(configCode, queryMap, queryLike, defaultValue,
                typeOf = listOf(collectionType ?: entityType, collectionType ?: entityType, entityType)))
    }

    private fun <R> realObservable(): Observable<R> {
        // Passing true asks for an observable query, and typeOf starts with Observable, so
        // observableList(Foo) gives [Observable, List, Foo].
        return QueryExecutor.newQuery<Any>(cloudConfig, configCode, true)
            .queryEntities(EntityQueryParams(configCode, queryMap, queryLike, defaultValue,
                typeOf = listOf(Observable::class.java, collectionType ?: entityType, entityType)))!!
    }

    /**
     * Does nothing when no fallback is set. With a collection type, the fallback must be a List
     * and only its first element is type-checked, so an empty list passes. Otherwise the value
     * itself must be assignable, so "x" for query(Int::class.java) throws
     * IllegalArgumentException.
     */
    private fun checkDefaultValue() {
        defaultValue?.let {
            if (collectionType != null) {
                if (it !is List<*>) {
                    throw IllegalArgumentException(
                        "QueryParams -> DefaultValue Error: $defaultValue must be " +
                                "typeOf $collectionType")
                }

                if (!it.isEmpty() && !entityType.isAssignableFrom(it.first()!!::class.java)) {
                    throw IllegalArgumentException(
                        "QueryParams -> DefaultValue Error: $defaultValue must be " +
                                "typeOf List<$entityType>")
                }
            } else if (!entityType.isAssignableFrom(it::class.java)) {
                throw IllegalArgumentException(
                    "QueryParams -> DefaultValue Error: $defaultValue must be " +
                            "typeOf $entityType")
            }
        }
    }

    companion object {
        /**
         * Builders can only be created here, because the constructor is private.
         */
        internal fun from(cloudConfig: TangramConfigCtrl, configCode: String): QueryBuilder {
            return QueryBuilder(cloudConfig, configCode)
        }
    }
}
