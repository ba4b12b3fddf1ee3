package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.strategy.api.BaseInterceptUtil

/**
 *
 * @Desc 拦截工具
 */
object InterceptUtils : BaseInterceptUtil()
