/*
 * Handles a failed Usercentrics isReady. It reports the SDK message under
 * ERROR_CODE_USERCENTRICS_ERROR to the callback, if one exists, and logs the error.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.usercentrics.sdk.errors.UsercentricsError
import java.util.concurrent.CountDownLatch

internal class UsercentricsCmpBusinessIsReadyErrorClosure(
    private val callback: ICmpFinishedCallback?,
    private val latch: CountDownLatch
) : (UsercentricsError) -> Unit {
    override fun invoke(error: UsercentricsError) {
        callback?.onFailure(
            ErrorResult(
                OverseasAdError.CMPError.ERROR_CODE_USERCENTRICS_ERROR, error.message
            )
        )
        // Counted down even without a callback, so a thread waiting on the latch is released.
        latch.countDown()
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->}", error)
    }
}
