package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isSuccess

/**
 * Notifies the provider of a config change once the traced config exists or was loaded successfully.
 */
internal class TangramConfigCtrlNewEntityProviderClosure(
    private val configTrace: ConfigTrace,
    private val provider: EntityProvider<out Any>
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        if (isExist(configTrace.state) || isSuccess(configTrace.state)) {
            provider.onConfigChanged(
                configTrace.configId, configTrace.configVersion,
                configTrace.configPath
            )
        }
    }
}
