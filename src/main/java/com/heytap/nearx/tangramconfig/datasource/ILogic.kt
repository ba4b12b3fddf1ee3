/*
 * Combines stat and exception handling with a factory for the TaskStat that tracks one
 * UpdateConfigItem.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.nearx.tangramconfig.api.ExceptionHandler
import com.heytap.nearx.tangramconfig.api.StatHandler
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.stat.TaskStat

interface ILogic : StatHandler, ExceptionHandler {

    fun newStat(config: UpdateConfigItem): TaskStat

}
