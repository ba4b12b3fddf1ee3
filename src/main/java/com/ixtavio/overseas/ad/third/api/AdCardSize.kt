package com.ixtavio.overseas.ad.third.api

/**
 * Description: 广告卡片尺寸
 */

data class AdCardSize(
  val width:Int = Int.MAX_VALUE, // 宽度
  val height:Int = Int.MAX_VALUE,// 高度
  val radius:Int = Int.MAX_VALUE // 圆角
)
