/*
 * Contract for producing a typed query result, synchronously or asynchronously, through an
 * IDataWrapper.
 */
package com.heytap.nearx.tangramconfig.impl

import java.lang.reflect.Type

internal interface IDataSource<ResultT> {

    fun <ReturnT> fireResult(
        isAsync: Boolean,
        entityType: Type,
        args: Array<Any?>,
        adapter: IDataWrapper
    ): ReturnT

}
