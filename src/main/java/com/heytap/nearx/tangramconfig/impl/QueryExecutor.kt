/*
 * Runs synchronous queries for one config code against the entity provider that the controller
 * creates for it, and newQuery chooses between this class and the observable subclass. realQuery
 * reads entities only from an EntityDBProvider and converts each one with the controller's
 * converter for CoreEntity. It then logs the outcome and lets the IDataWrapper build the result
 * type the caller asked for. The first query that has conditions rewrites them in place through a
 * QueryConverter, and isQueryConverted tracks that this has happened.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import java.util.concurrent.atomic.AtomicBoolean

internal open class QueryExecutor<T> protected constructor(
    private val cloudConfig: TangramConfigCtrl,
    val configCode: String) {

    companion object {
        fun <T> newQuery(cloudConfig: TangramConfigCtrl, configCode: String, async: Boolean = false):
                QueryExecutor<T> {
            // With async set to true, the caller gets an ObservableQueryExecutor, whose
            // queryEntities returns an Observable instead of data.
            return if (async) {
                ObservableQueryExecutor(cloudConfig, configCode)
            } else {
                QueryExecutor(cloudConfig, configCode)
            }
        }
    }

    protected val TAG = "Observable[$configCode]"
    private val isQueryConverted = AtomicBoolean(false)
    @Suppress("UNCHECKED_CAST")
    private val entityProvider = cloudConfig.newEntityProvider(
            configCode, cloudConfig.getConfigsCodeType(configCode)) as EntityProvider<Any>

    open fun <R> queryEntities(queryParams: EntityQueryParams,
                               adapter: IDataWrapper = IDataWrapper.default): R
            = realQuery(queryParams, adapter)

    @Suppress("UNCHECKED_CAST")
    protected fun <R> realQuery(queryParams: EntityQueryParams, adapter: IDataWrapper): R {
        try {
            // Providers other than EntityDBProvider give an empty list, so the adapter still wraps
            // a result.
            val list = when (entityProvider) {
                is EntityDBProvider -> {
                    val entityConverter = entityConverter(queryParams, CoreEntity::class.java)
                    // Null rows are dropped. A row stays unconverted when there is no converter or
                    // when the converter returns null.
                    entityProvider.queryEntities(queryParams).filterNotNull()
                            .map { entityConverter?.convert(it) ?: it }
                }
                else -> emptyList<T>()
            }
            cloudConfig.logger.i("Query[$configCode]",
                    "\n$queryParams, \nEntityProvider：${entityProvider.javaClass.simpleName}, \nQueryResult：$list")
            return adapter.wrap<Any?, R>(queryParams, list)
        } catch (e: Exception) {
            cloudConfig.logger.e("Query[$configCode]", "query entities failed , reason is $e")
        }
        return adapter.wrap<T, R>(queryParams, emptyList<T>())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> entityConverter(queryParams: EntityQueryParams, entityClass: Class<T>): EntityConverter<T, Any>? {
        val converter = cloudConfig.entityConverter(entityClass, queryParams.entityType())
        val queryMap = queryParams.queryMap
        val queryLike = queryParams.queryLike
        // With no map or like conditions, the converter is returned without setting the flag, so a
        // later query that has conditions is still converted.
        if (queryMap.isNullOrEmpty() && queryLike.isNullOrEmpty()) return converter
        // The flag belongs to the executor, so once one conversion has run, later params objects
        // with conditions pass through unconverted.
        if (!isQueryConverted.get()) {
            convertQueryParams(converter, queryParams.queryMap)
            convertQueryParams(converter, queryParams.queryLike)
            isQueryConverted.set(true)
        }
        return converter
    }

    /**
     * Runs only when the converter also implements QueryConverter. The map is replaced in place,
     * so the caller's EntityQueryParams then holds the converted entries.
     */
    private fun convertQueryParams(queryConverter: Any?, queryMap: MutableMap<String, String>?) {
        if (!queryMap.isNullOrEmpty() && queryConverter is QueryConverter) {
            @Suppress("UNCHECKED_CAST")
            val map = queryConverter.convertQuery(queryMap) as Map<String, String>
            queryMap.run {
                clear()
                putAll(map)
            }
        }
    }
}
