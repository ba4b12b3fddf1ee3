/*
 * Supplies the request type and the request, media-request and chain ids for one ad load.
 */
package com.ixtavio.overseas.ad.api

interface IAdLoadParam {

    fun getAdRequestType(): AdRequestType

    fun getLoadAdReqId():String?

    fun getLoadMediaReqId(): String?

    fun getLoadAdChainId():String?

}
