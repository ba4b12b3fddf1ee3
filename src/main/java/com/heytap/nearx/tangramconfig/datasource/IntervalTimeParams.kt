package com.heytap.nearx.tangramconfig.datasource

/**
 * 离散请求参数(毫秒): 分批开关、请求间隔、分批时间阈值、两个离散时间上限
 */
data class IntervalTimeParams(
    var decentralizedSwitch: Long = 0L,
    var intervalRandom: Long = 0L,
    var maxInterval: Long = 0L,
    var discreteTime1: Long = 0L,
    var discreteTime2: Long = 0L
)
