package com.ixtavio.ad.overseas.base

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate

/**
 * @Description : 初始化OvCmnManager的参数
 */
data class OvCmnManagerInitParams(
    val context: Context,
    val appId: String,
    val brand:String,
    val region:String,
    val logDelegate: ILogDelegate?
)
