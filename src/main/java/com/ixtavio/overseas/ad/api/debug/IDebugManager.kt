package com.ixtavio.overseas.ad.api.debug

import android.app.Activity
import android.content.Context

/**
 * 调试管理器接口
 * 提供统一的调试功能管理接口
 */
interface IDebugManager {

    /**
     * 初始化
     */
    fun init(context: Context)
    
    /**
     * 是否启用调试模式
     */
    var isDebugEnabled: Boolean
    
    /**
     * 是否启用悬浮按钮
     */
    var isFloatingButtonEnabled: Boolean

    /**
     * 是否应显示悬浮按钮
     */
    fun shouldShowFloatingButton(): Boolean
    
    /**
     * 重置到默认配置
     */
    fun resetToDefaults()

    /**
     * 获取当前调试状态信息
     */
    fun getDebugStatusInfo(): String
    
    /**
     * 处理Activity
     */
    fun onProcessActivity(activity: Activity)
}
