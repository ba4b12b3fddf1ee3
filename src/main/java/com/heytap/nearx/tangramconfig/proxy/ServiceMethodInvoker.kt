/*
 * Binds an EntityAdapter to a parsed method. The adapter is chosen by TangramConfigCtrl from the
 * method's generic return type and annotations. Each invocation passes the configId, MethodParams
 * and raw arguments to adapter.adapt, whose result becomes the proxy call's return value.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.util.methodError
import java.io.IOException
import java.lang.reflect.Method

class ServiceMethodInvoker<ResultT, ReturnT> private constructor(
    private val adapter: EntityAdapter<ResultT, ReturnT>,
    private val methodParams: MethodParams
) : ServiceMethod<ReturnT>() {
    companion object {
        fun <ResultT, ReturnT> parseAnnotations(
            cloudConfigCtrl: TangramConfigCtrl,
            method: Method,
            params: MethodParams
        ): ServiceMethodInvoker<ResultT, ReturnT> {
            val adapter = createCallAdapter<ResultT, ReturnT>(cloudConfigCtrl, method)
            return ServiceMethodInvoker(adapter, params)
        }

        /**
         * Any RuntimeException from the adapter lookup is rethrown through methodError with the
         * method and its return type attached. The cast is unchecked, so a type mismatch surfaces
         * only when the adapter is used.
         */
        private fun <ResultT, ReturnT> createCallAdapter(cloudConfig: TangramConfigCtrl, method: Method): EntityAdapter<ResultT, ReturnT> {
            try {
                @Suppress("UNCHECKED_CAST")
                return cloudConfig.entityAdapter(method.genericReturnType, method.annotations)
                        as EntityAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                throw methodError(method, e, "Unable to just call adapter for %s", method.genericReturnType)
            }
        }
    }

    /**
     * Does no work of its own; any IOException or other failure comes from adapter.adapt.
     */
    @Throws(IOException::class)
    override fun invoke(configId: String?, args: Array<Any?>): ReturnT {
        return adapter.adapt(configId, methodParams, args)
    }

}
