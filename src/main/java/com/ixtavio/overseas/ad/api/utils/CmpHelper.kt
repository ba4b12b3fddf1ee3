/*
 * Gives short names to CmpManager's consent screens and lifecycle, forwarding each call and
 * returning whatever CmpManager returns.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.ICmpShowResultCallback
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager

object CmpHelper {
    fun showFirstLayer(context: Context?,iCmpShowResultCallback: ICmpShowResultCallback?) = CmpManager.showCmp(context, iCmpShowResultCallback)

    /**
     * Unlike showFirstLayer, this one requires a non-null context.
     */
    fun showSecondLayer(context :Context , iCmpShowResultCallback: ICmpShowResultCallback?) = CmpManager.loadCmpWithResult(context, iCmpShowResultCallback)

    fun isSupportCmp() = CmpManager.isCmpSupported()

    fun cmpReady(context: Context?, iCmpFinishedCallback: ICmpFinishedCallback?) = CmpManager.loadCmp(context, iCmpFinishedCallback)

    fun destroy()  = CmpManager.destroyCmp()
}
