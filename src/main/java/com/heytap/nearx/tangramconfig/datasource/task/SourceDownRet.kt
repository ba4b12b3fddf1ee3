package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.bean.ConfigData

/**
 * 数据源下载结果
 *
 * @property isDataValid 下载的数据是否有效
 * @property tempConfigFile 临时配置文件
 * @property updateConfig 更新的配置对象
 */
data class SourceDownRet(
        val isDataValid: Boolean = false,
        var tempConfigFile: String? = "",
        val updateConfig: ConfigData? = null
)
