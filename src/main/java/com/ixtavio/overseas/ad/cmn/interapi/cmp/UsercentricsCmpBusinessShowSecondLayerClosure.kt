package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.usercentrics.sdk.UsercentricsConsentUserResponse

/**
 * Forwards the user's consent response from the second layer to [UsercentricsCmpBusiness.handlerUserResponse].
 */
internal class UsercentricsCmpBusinessShowSecondLayerClosure(private val business: UsercentricsCmpBusiness) : ((UsercentricsConsentUserResponse) -> Unit) {
    override fun invoke(userResponse: UsercentricsConsentUserResponse) {
        business.handlerUserResponse(userResponse)
    }
}
