package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError

/**
 * Failure handler used when showing the first layer.
 */
internal class UsercentricsCmpBusinessShowFirstLayerErrorClosure(
    /** Callback to notify the upper layer of failure */
    private val callback: ICmpShowResultCallback?,
    private val business: UsercentricsCmpBusiness
) : ((UsercentricsError) -> Unit) {
    /**
     * Invoked when the Usercentrics SDK fails to show the first layer.
     *
     * @param error Error details from the SDK.
     */
    override fun invoke(error: UsercentricsError) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Failed to show showFirstLayer", error)
        callback?.onFailure(business.buildErrorForMessage(error.message))
    }
}
