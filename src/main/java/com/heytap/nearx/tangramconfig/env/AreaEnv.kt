/*
 * Returns fixed configuration service addresses; configUrl ignores its area argument and gives the
 * same value for every area.
 */
package com.heytap.nearx.tangramconfig.env

/**
 * 正式环境配置服务地址。地址不在本仓库中：为空时不会访问任何正式服务器(测试环境见 TestEnv)。
 */
object AreaEnv {
    private const val CONFIG_URL = ""
    private const val CN_URL = ""

    fun configUrl(area: String): String = CONFIG_URL

    fun cnUrl(): String = CN_URL
}
