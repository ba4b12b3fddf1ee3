/*
 * Handles a successful Usercentrics isReady: stores the collect-consent flag, marks isReady done,
 * then releases the latch.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.usercentrics.sdk.UsercentricsReadyStatus
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

internal class UsercentricsCmpBusinessIsReadySuccessClosure(
    private val shouldCollectConsent: AtomicReference<Boolean?>,
    private val isReadyCompleted: AtomicReference<Boolean?>,
    private val hasTimedOut: AtomicReference<Boolean?>,
    private val callback: ICmpFinishedCallback?,
    private val context: Context,
    private val business: UsercentricsCmpBusiness,
    private val latch: CountDownLatch
) : (UsercentricsReadyStatus) -> Unit {
    override fun invoke(status: UsercentricsReadyStatus) {
        shouldCollectConsent.set(status.shouldCollectConsent)
        isReadyCompleted.set(true)
        // The callback hears here only if hasTimedOut is already true; null counts as not timed
        // out.
        if (hasTimedOut.get() == true) {
            callback?.onShouldCollectConsent(shouldCollectConsent.get() == true)
        }
        // Null counts as no consent to collect, so the TC string refresh and vendor consent saving
        // run.
        if (shouldCollectConsent.get() != true) {
            CmpManager.refreshTcString(context, false)
            business.saveVendorConsents(status.consents)
        }
        // Counted down last, so a waiter sees both flags set.
        latch.countDown()
    }
}
