/*
 * Strategy-module error with mutable raw fields; reassigning them later does not change the
 * exception message, which is fixed at construction.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 *  策略模块异常类
 *
 */
class StrategyException(
    val err: ResponseErr.BaseErr, override var rawCode: Int,
    override var rawMsg: String
) : BaseException(err, rawCode, rawMsg) {


    constructor(err: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr? = null) : this(
        err, rawErr?.value ?: 0, rawErr?.name ?: ""
    )

    constructor(err: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(err, msg))


    /**
     * rawMsg defaults to empty, so a raw code can be given without text; msg is wrapped through
     * genErr.
     */
    constructor(
        err: ResponseErr.BaseErr,
        msg: String,
        rawCode: Int,
        rawMsg: String = ""
    ) : this(ResponseErr.genErr(err, msg), rawCode, rawMsg)
}
