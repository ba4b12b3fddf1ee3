package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.usercentrics.sdk.UsercentricsConsentUserResponse

/**
 * Forwards the user's consent response from the first layer to [UsercentricsCmpBusiness.handlerUserResponse].
 */
internal class UsercentricsCmpBusinessRealShowFirstLayerClosure(private val business: UsercentricsCmpBusiness) : ((UsercentricsConsentUserResponse) -> Unit) {
    override fun invoke(userResponse: UsercentricsConsentUserResponse) {
        business.handlerUserResponse(userResponse)
    }
}
