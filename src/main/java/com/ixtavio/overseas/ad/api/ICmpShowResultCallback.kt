/*
 * Reports the outcome of a show attempt: success carries no data, while failure carries an
 * IErrorResult.
 */
package com.ixtavio.overseas.ad.api

interface ICmpShowResultCallback {

    fun onSuccess()
    fun onFailure(errorResult: IErrorResult)
}
