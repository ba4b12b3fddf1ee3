package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * 内部异常类
 *
 */
class InnerException(val err: ResponseErr.BaseErr, msg: String) : BaseException(err, msg)
