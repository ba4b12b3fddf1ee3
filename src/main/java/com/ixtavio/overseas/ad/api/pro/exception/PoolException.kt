/*
 * Cache-pool error; msg is wrapped through genErr, while adCacheInfos and rankInfo are only
 * carried along.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * 缓存池异常类
 *
 */
class PoolException(
    val err: ResponseErr.BaseErr,
    override val msg: String = "",
    val adCacheInfos : String? = ""
) : BaseException(err, msg) {
    var rankInfo: String? = null
}
