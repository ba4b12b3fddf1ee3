/*
 * Asks Usercentrics whether consent is ready, then blocks the calling coroutine's thread on a
 * latch for up to three seconds. The success and error closures get the latch, and the success
 * closure also shares three atomic flags with this method. Once the wait ends, the flags are read
 * on the main thread to decide whether to show the first layer.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.usercentrics.sdk.Usercentrics
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Waits for Usercentrics to become ready and reports the outcome to the callback on the main thread.
 */
internal class UsercentricsCmpBusinessIsReadyClosure(
    private val callback: ICmpFinishedCallback?,
    private val context: Context,
    private val business: UsercentricsCmpBusiness
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Fails at once on the main thread, without calling Usercentrics, when initialization was
        // never started.
        if (!UsercentricsCmpBusiness.isInitStarted()) {
            withContext(Dispatchers.Main) {
                callback?.onFailure(ErrorResult(OverseasAdError.CMPError.ERROR_CODE_INIT_NOT_START, "Initialization not started"))
            }
            return
        }

        // All flags start false and are handed to the success closure. The code below reads
        // isReadyCompleted and showCmp only after the wait.
        val isReadyCompleted = AtomicReference<Boolean?>(false)
        val showCmp = AtomicReference<Boolean?>(false)
        val timeOut = AtomicReference<Boolean?>(false)
        val countDownLatch = CountDownLatch(1)

        Usercentrics.isReady(
            UsercentricsCmpBusinessIsReadySuccessClosure(showCmp, isReadyCompleted, timeOut, callback, context, business, countDownLatch),
            UsercentricsCmpBusinessIsReadyErrorClosure(callback, countDownLatch)
        )

        // Block for at most 3 seconds until one of the isReady callbacks releases the latch
        try {
            // The boolean result is ignored, so a timeout and a release continue the same way. An
            // interrupt is logged and also falls through.
            countDownLatch.await(3000L, TimeUnit.MILLISECONDS)
        } catch (exception: Exception) {
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->", exception)
        }

        withContext(Dispatchers.Main) {
            if (isReadyCompleted.get() == true) {
                AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "Ready Completed")

                // Shows the first layer with no result callback, then reports success.
                // onShouldCollectConsent(false) follows whether or not the layer was shown.
                if (showCmp.get() == true) {
                    business.realShowFirstLayer(context, null)
                    callback?.onShowSuccess()
                }
                callback?.onShouldCollectConsent(false)
                return@withContext
            }
            // Reached after a timeout or error. This sets timeOut, and the success closure holds
            // the same reference, so it can see that the wait was abandoned. This path calls no
            // callback itself.
            timeOut.set(true)
        }
    }
}
