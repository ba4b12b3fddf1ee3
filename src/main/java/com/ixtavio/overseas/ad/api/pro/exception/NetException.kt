package com.ixtavio.overseas.ad.api.pro.exception

import android.text.TextUtils

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 *  网络模块异常类
 *
 */
class NetException(val err: ResponseErr.BaseErr, override val e: Throwable?) : BaseException(
    err,
    err.value,
    if (!TextUtils.isEmpty(e?.message)) e?.message ?: "" else err.name
)
