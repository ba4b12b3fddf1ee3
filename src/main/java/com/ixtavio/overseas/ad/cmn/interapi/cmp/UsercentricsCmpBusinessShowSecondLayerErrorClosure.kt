/*
 * Handles a failure to show the second layer: it logs the error's stack trace as text, then hands
 * the error message through buildErrorForMessage to the callback, if one was given.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError

/**
 * Failure handler used when showing the second layer.
 */
internal class UsercentricsCmpBusinessShowSecondLayerErrorClosure(
    private val callback: ICmpShowResultCallback?,
    private val business: UsercentricsCmpBusiness
) : ((UsercentricsError) -> Unit) {
    override fun invoke(error: UsercentricsError) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "showSecondLayer error--->${error.stackTraceToString()}")
        callback?.onFailure(business.buildErrorForMessage(error.message))
    }
}
