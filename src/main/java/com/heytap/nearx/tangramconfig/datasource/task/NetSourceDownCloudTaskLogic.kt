/*
 * Runs NetSourceDownCloudTask through the shared RealExecutor for its item and result types.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem

class NetSourceDownCloudTaskLogic internal constructor(task: NetSourceDownCloudTask) :
    RealExecutor<UpdateConfigItem, SourceDownRet>(task)
