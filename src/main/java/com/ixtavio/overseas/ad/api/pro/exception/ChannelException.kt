/*
 * Channel-module error whose constructors each reduce their arguments to one BaseErr plus a raw
 * code and message, handed to BaseException.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * 渠道异常类
 *
 */
class ChannelException(
    val err: ResponseErr.BaseErr, override val rawCode: Int,
    override val rawMsg: String
) : BaseException(err, rawCode, rawMsg) {

    constructor(code: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr? = null) : this(
        code, rawErr?.value ?: 0, rawErr?.name ?: ""
    )

    /**
     * Wrapped error with rawCode 0 and empty rawMsg.
     */
    constructor(code: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(code, msg))

    /**
     * Same as the next constructor, with an empty raw message.
     */
    constructor(code: ResponseErr.BaseErr, msg: String, errCode: Int) : this(code, msg, errCode, "")

    constructor(
        code: ResponseErr.BaseErr,
        msg: String,
        errCode: Int,
        errMsg: String
    ) : this(ResponseErr.genErr(code, msg), errCode, errMsg)

    /**
     * errCode supplies the raw pair, its value as rawCode and its name as rawMsg.
     */
    constructor(code: ResponseErr.BaseErr, msg: String, errCode: ResponseErr.BaseErr) : this(
        ResponseErr.genErr(code, msg), errCode
    )
}
