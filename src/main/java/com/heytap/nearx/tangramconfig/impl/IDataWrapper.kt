/*
 * Shapes raw query results into the caller's return type. The default wrapper falls back to the
 * query's defaultValue and unwraps single results.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.bean.EntityQueryParams

interface IDataWrapper {

    fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT

    companion object {

        // Default adapter
        internal val default: IDataWrapper = object  : IDataWrapper {
                override fun <ResultT, ReturnT> wrap(
                    queryParams: EntityQueryParams,
                    queryList: List<ResultT>?
                ): ReturnT {
                    var data: Any? = queryList
                    var result = queryList
                    if (result.isNullOrEmpty()) {
                        result = value(queryParams.defaultValue) as? List<ResultT>?
                        data = result
                    }
                    // Unless List is requested, only the first element is returned: results [a, b]
                    // give a, and an empty list with no default gives null.
                    if (List::class.java != queryParams.resultType()) {
                        data = if (result.isNullOrEmpty()) {
                            null
                        } else {
                            result[0]
                        }
                    }
                    return data as ReturnT
                }

                // null stays null, a List is used as is, and any other value becomes a one-element
                // list.
                private fun value(defaultValue: Any?): List<Any>? {
                    return when (defaultValue) {
                        null -> null
                        is List<*> -> defaultValue as List<Any>
                        else -> listOf(defaultValue)
                    }
                }
            }


    }
}
