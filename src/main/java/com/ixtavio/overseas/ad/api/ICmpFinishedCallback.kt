/*
 * Reports the outcome of the Cmp flow: the consent-collected flag, a failure, or a successful
 * show.
 */
package com.ixtavio.overseas.ad.api

interface ICmpFinishedCallback {
    fun onShouldCollectConsent(isCollected: Boolean)
    fun onFailure(errorResult: IErrorResult)
    fun onShowSuccess()
}
