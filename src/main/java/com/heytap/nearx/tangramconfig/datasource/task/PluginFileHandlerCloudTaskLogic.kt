/*
 * Binds PluginFileHandlerCloudTask to RealExecutor, adding no behaviour of its own.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.bean.TapManifest

class PluginFileHandlerCloudTaskLogic(
    task: PluginFileHandlerCloudTask
) : RealExecutor<SourceDownRet, TapManifest>(task) {

}
