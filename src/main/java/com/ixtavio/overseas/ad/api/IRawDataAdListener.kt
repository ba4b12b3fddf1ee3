/*
 * Listener that delivers raw-data ad results as a caller-chosen OutData type, which may be null.
 */
package com.ixtavio.overseas.ad.api

interface IRawDataAdListener<OutData> : IBaseAdListener {
    override fun onError(errorResult: IErrorResult)

    fun onRawDataAdLoaded(outDataList: OutData?)
}
