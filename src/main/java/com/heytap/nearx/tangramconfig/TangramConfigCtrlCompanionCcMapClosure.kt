package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.device.BuildKey
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates the map that caches controller instances by build key.
 */
internal object TangramConfigCtrlCompanionCcMapClosure : () -> ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> {

    override fun invoke(): ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> {
        return ConcurrentHashMap()
    }
}
