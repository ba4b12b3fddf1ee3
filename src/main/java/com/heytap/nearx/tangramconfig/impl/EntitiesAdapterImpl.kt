/*
 * Turns a proxied interface method call into an entity query and returns the result in the
 * method's declared return shape. FACTORY creates one adapter per return type and marks Observable
 * returns as asynchronous. adapt lets each parameter handler fill an EntityQueryParams, then hands
 * it to QueryExecutor along with itself as the wrapper. Its wrap delegates to
 * IDataWrapper.default.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class EntitiesAdapterImpl<T : Any, R : Any> protected constructor(
    private val cloudConfigCtrl: TangramConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isAsync: Boolean
) :
    EntityAdapter<T, R>, IDataWrapper {

    /**
     * Unwraps list element types. For example, a synchronous List<Foo> yields Foo, and an async
     * Observable<List<Foo>> first yields List<Foo> and then Foo.
     */
    override fun entityType(): Type = when (entityType) {
        List::class.java -> {
            var type: Type = getParameterUpperBound(0, returnType as ParameterizedType)
            if (isAsync)
                type = getParameterUpperBound(0, type as ParameterizedType)
            type.getRawType()
        }
        else -> entityType
    }

    @Throws(IOException::class)
    override fun adapt(configId: String?, methodParams: MethodParams, args: Array<out Any?>): R {
        // configId takes precedence over the method's moduleId, and the executor below uses the
        // same key.
        val entityQueryParams = EntityQueryParams(
            configId ?: methodParams.moduleId,
            entityType = listOf(returnType, entityType, entityType())
        )
        var argInd = 0
        // argInd advances only when a handler is non-null, so the handlers consume args in order.
        methodParams.parameterHandlers?.forEach {
            it?.apply(entityQueryParams, if (args != null) args[argInd++] else null)
        }
        // Set after all handlers have run, so it reflects any configCode they changed.
        entityQueryParams.extParam("config_code", entityQueryParams.configCode)
        return QueryExecutor.newQuery<Any>(cloudConfigCtrl, configId ?: methodParams.moduleId, isAsync)
            .queryEntities(
                entityQueryParams,
                this@EntitiesAdapterImpl
            )
    }

    override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT {
        return IDataWrapper.default.wrap(queryParams, queryList)
    }

    companion object {
        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory {
            override fun get(
                returnType: Type,
                annotations: Array<out Annotation>,
                cloudConfig: TangramConfigCtrl
            ): EntityAdapter<*, *> {
                val rawType = returnType.getRawType()
                return when (rawType) {
                    // The Observable's type argument becomes the entity type, and the adapter is
                    // flagged async.
                    Observable::class.java -> {
                        //如果是Observable方式，则解析Observable得到泛型类型
                        val entityRawType =
                            (returnType as? ParameterizedType)?.let { getParameterUpperBound(0, it) }?.getRawType()
                                ?: throw IllegalStateException(
                                    "Observable return type must be parameterized"
                                            +
                                            " as Observable<Foo> or Observable<? extends Foo>"
                                )
                        EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, entityRawType, true)
                    }
                    else -> {
                        // Any other return type is queried synchronously, with its raw class as
                        // the entity type.
                        EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, rawType, false)
                    }
                }
            }
        }
    }
}
