/*
 * Wraps the shared HTTP tool so that callers get either a response or a NetException carrying a
 * network error category. execSync logs each failure and maps four known exception types to
 * specific categories. Any other failure becomes a generic network error or no-network, chosen by
 * checking connectivity at the moment of failure.
 */
package com.ixtavio.overseas.ad.api.net

import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.util.concurrent.TimeoutException

object OverseaAdNet {
    @JvmStatic
    fun execSync(request: HttpRequest) : HttpResponse {
        try {
            return OvAdNetTool.execSync(request)
        }catch (throwable: Exception) {
            AdLogUtils.w("OVERSEAS_AD:NET:OverseaAdNet", throwable)
            // Only Exception subclasses are caught, so Errors pass through unchanged. Each branch
            // throws, so reaching the code after this when means the cause was not one of the four
            // types.
            when(throwable) {
                is UnknownHostException -> throw NetException(ResponseErr.NetErr.UNKNOWN_HOST, throwable)

                is TimeoutException -> throw NetException(ResponseErr.NetErr.TIME_OUT, throwable)

                is SocketTimeoutException -> throw NetException(ResponseErr.NetErr.SOCKET_TIME_OUT, throwable)

                is CertPathValidatorException -> throw NetException(ResponseErr.NetErr.CERT_PATH_VALIDATOR_EXCEPTION, throwable)
            }
            // Connectivity is checked after the failure rather than before the request, so an
            // unrecognised failure while offline is reported as NO_NET.
            if (NetStateHelper.isNetAvailable(ContextHelper.getAppContext())) {
                throw NetException(ResponseErr.NetErr.OTHER_NET_ERR, throwable)
            }else {
                throw NetException(ResponseErr.NetErr.NO_NET, throwable)
            }
        }
    }

    @JvmStatic
    fun cancelRequest(request: HttpRequest) {
        OvAdNetTool.cancelRequest(request)
    }
}
