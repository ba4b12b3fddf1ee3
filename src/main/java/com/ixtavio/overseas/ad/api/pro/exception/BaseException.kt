/*
 * Carries an SDK error code and message plus the failing module's raw code and message, all taken
 * from ResponseErr.BaseErr values and joined into the exception message once, at construction.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 *    易源内部统一的异常类
 *    必定由[ResponseErr]生成
 *    code：易源adsdk内部定义的错误码
 *    msg：易源adsdk内部定义的错误信息
 *    rawCode：错误源模块最原始的错误码
 *    rawMsg：错误源模块最原始的错误信息
 *    注意：子类如需区分类型，定义子类，不每次显性传递err类型
 */

open class BaseException private constructor(val code: Int, open val msg: String, open val rawCode: Int, open val rawMsg: String, open val e: Throwable? = null) :
    Exception("code:$code,msg:$msg,rawCode:$rawCode,rawMsg:$rawMsg", e) {

    /**
     * Wraps msg with genErr, leaving rawCode 0 and rawMsg empty.
     */
    constructor(err: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(err, msg))

    /**
     * Every other constructor ends here; code and msg come from err.value and err.name, and no
     * cause is passed.
     */
    constructor(err: ResponseErr.BaseErr, rawCode: Int, rawMsg: String) : this(err.value, err.name, rawCode, rawMsg)

    /**
     * The raw pair comes from the second genErr result's value and name.
     */
    constructor(
        err: ResponseErr.BaseErr,
        msg: String, rawErr: ResponseErr.BaseErr, rawMsg: String
    ) : this(ResponseErr.genErr(err, msg), ResponseErr.genErr(rawErr, rawMsg))

    constructor(err: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr? = null) : this(
        err, rawErr?.value ?: 0, rawErr?.name ?: ""
    )

}
