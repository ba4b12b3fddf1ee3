/*
 * Maps ad request kinds to integer codes and back.
 */
package com.ixtavio.overseas.ad.api

import kotlin.jvm.JvmStatic

enum class AdRequestType  (val value :Int){

  /**
   * 未知的请求类型
   */
  UNKNOW(-1),

  /**
   * 正常请求
   */
  REQUEST_NORMAL(0),

  /**
   *  请求仅使用缓存数据的广告
   */
  REQUEST_ONLY_USE_CACHE(0x5),
  REQUEST_PRELOAD(0x6),

  /**
   * sdk内部加载广告物料：广告的icon、视频等等
   */
  SDK_INTERNAL_REQUEST_PRELOAD_AD_RES(0x1),

  /**
   * sdk初始化时的内部请求
   */
  SDK_INTERNAL_REQUEST_WHEN_SDK_INIT(0x2),

  /**
   * 加载广告时的sdk内部请求
   */
  SDK_INTERNAL_REQUEST_WHEN_LOAD_AD(0x3),
  SDK_INTERNAL_REQUEST_AUTO_DISPLAY(0x4),
  GET_AD_FROM_MEMORY_SYNC(0x7)
  ;

  companion object {
    @JvmStatic
    fun fromValue(type:Int?): AdRequestType {
      for (item in values()) {
        if (type != null && item.value == type) {
          return item
        }
      }
      return UNKNOW
    }
  }
}
