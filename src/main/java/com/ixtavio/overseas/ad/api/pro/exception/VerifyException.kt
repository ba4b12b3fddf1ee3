package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * 验证模块异常类
 *
 */
class VerifyException(var err: ResponseErr.BaseErr, override var msg: String = "") :
    BaseException(err, msg)
