/*
 * Validates a service method's generic return type by rejecting type variables, wildcards and
 * void. It then parses the parameter annotations into MethodParams and hands both to
 * ServiceMethodInvoker, which does the work at call time.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import java.io.IOException
import java.lang.reflect.Method

abstract class ServiceMethod<T> {
    companion object {
        fun <T> parseAnnotations(cloudConfigCtrl: TangramConfigCtrl, method: Method): ServiceMethod<T> {
            val returnType = method.genericReturnType
            if (returnType.hasUnresolvableType()) {
                throw IllegalArgumentException(
                        "Method $method return type must not include a type variable or wildcard: $returnType"
                )
            }
            // Void.TYPE is primitive void; this check runs only once the type is known to be
            // resolvable.
            if (returnType == Void.TYPE) {
                throw IllegalArgumentException("$method : Service methods cannot return void.")
            }

            val params = MethodParams.parseAnnotations(cloudConfigCtrl, method)
            return ServiceMethodInvoker.parseAnnotations<Any?, T>(cloudConfigCtrl, method, params)
        }
    }

    /**
     * configId is the one bound when the proxy was created; args is never null here.
     */
    @Throws(IOException::class)
    internal abstract fun invoke(configId: String?, args: Array<Any?>): T

}
