package com.heytap.nearx.tangramconfig.bean

/**
 * 配置项数据: 编码、类型(1: 数据库, 2: 文件, 3: 插件)、版本
 */
data class ConfigData(
    val configId: String,
    val configType: Int,
    val configVersion: Int,
    val configMaxVersion: Int = 0,
    val content: String? = null
)
