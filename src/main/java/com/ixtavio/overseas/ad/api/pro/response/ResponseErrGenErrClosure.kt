/*
 * Wraps another error so it keeps that error's code but reports its name with a colon and an extra
 * message appended.
 */
package com.ixtavio.overseas.ad.api.pro.response

class ResponseErrGenErrClosure internal constructor(
        private val err: ResponseErr.BaseErr,
        private val msg: String) : ResponseErr.BaseErr {
    override val value: Int
        get() = err.value
    override val name: String
        get() = "${err.name}:${msg}"

}
