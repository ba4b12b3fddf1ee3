package com.ixtavio.overseas.ad.cmn.interapi.cmp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Creates the IO coroutine scope used by the CMP business logic.
 */
internal object UsercentricsCmpBusinessScopeClosure : (() -> CoroutineScope) {
    override fun invoke(): CoroutineScope {
        return CoroutineScope(Dispatchers.IO)
    }
}
