/*
 * Declares a consent prompt service that is set up with a setting id, checked for readiness, shows
 * two prompt layers through result callbacks, and is destroyed.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.ICmpShowResultCallback

interface CmpService {
    fun initialize(context: Context?, settingId: String?)
    fun isReady(context: Context?, callback: ICmpFinishedCallback?)
    fun showFirstLayer(context: Context?, callback: ICmpShowResultCallback?)
    fun showSecondLayer(context: Context?, callback: ICmpShowResultCallback?)
    fun destroy()
}
