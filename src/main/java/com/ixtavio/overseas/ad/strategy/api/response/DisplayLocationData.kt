package com.ixtavio.overseas.ad.strategy.api.response

/***广告位显示位置**/
data class DisplayLocationData(val left: Long, val top: Long, val right: Long, val bottom: Long)
