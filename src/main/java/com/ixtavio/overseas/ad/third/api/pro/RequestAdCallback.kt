/*
 * Bridges an asynchronous ad request back to a caller that waits on a CountDownLatch. Each outcome
 * is logged with the time elapsed since the request context started. Then either the ad or the
 * error is written into its Ref holder, and the latch is released.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class RequestAdCallback(
    private val iMultipleAd: Ref.ObjectRef<IMultipleAd>,
    private val countDownLatch: CountDownLatch,
    private val loader: ThirdBaseChannelLoader,
    private val logPrefix: String,
    private val channelReqContext: ChannelReqContext,
    private val posId: String,
    private val throwable: Ref.ObjectRef<Throwable>
) : ThirdBaseChannelLoader.AdRequestCallback {
    override fun onFailed(e: ChannelException) {
        AdLogUtils.delayAsyncLog {
            OverseasAdLoaderLogger.w(loader.tag,"[LOAD AD END] $logPrefix  requestAd.onFailed: costTime:${System.currentTimeMillis() - channelReqContext.startTime}", e, posId)
        }
        // The error is stored before countDown. CountDownLatch makes writes made before countDown
        // visible to a thread that returns from await.
        throwable.element = e
        countDownLatch.countDown()
    }

    override fun onSuccess(ad: IMultipleAd) {
        AdLogUtils.delayAsyncLog {
            OverseasAdLoaderLogger.d(loader.tag,"[LOAD AD END] $logPrefix requestAd.onSuccess: costTime:${System.currentTimeMillis() - channelReqContext.startTime}", posId)
        }
        // The ad is set before the latch is released, for the same visibility reason. Without that
        // order, a woken waiter could read a null element.
        iMultipleAd.element = ad
        countDownLatch.countDown()
    }
}
