/*
 * Answers SDK initialisation questions: AdChannelInitHelper decides whether a channel may
 * initialise for a region, while GDPR handling is always reported as off.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.AdChannelInitHelper

object SdkInitConfigDelegateImpl : ISdkInitConfigDelegate{
    override fun canInit(context: Context?, channel: Int?, region: String?): Boolean {
        return AdChannelInitHelper.canInit(context, channel, region)
    }

    override fun isGDPR()= false

}
