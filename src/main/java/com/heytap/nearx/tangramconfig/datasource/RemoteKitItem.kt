/*
 * Holds a download result and the config item it came from; both fields are mutable and default to
 * null.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.task.SourceDownRet

data class RemoteKitItem(
    var sourceDownRet: SourceDownRet? = null,
    var updateConfigItem: UpdateConfigItem? = null

)
