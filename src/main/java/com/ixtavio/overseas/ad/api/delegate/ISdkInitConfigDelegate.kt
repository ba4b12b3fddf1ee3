/*
 * Decides SDK initialization: whether GDPR rules apply, and whether init may go ahead for a given
 * context, channel and region.
 */
package com.ixtavio.overseas.ad.api.delegate

import android.content.Context

interface ISdkInitConfigDelegate {

    /*
     * 是否受GDPR的控制
     */
    fun isGDPR(): Boolean

    /**
     * 是否可以初始化
     */
    fun canInit(context: Context?, channel: Int?, region: String?): Boolean
}
