/*
 * Sends network-module log calls at debug, info, warn and error levels to the log delegate in
 * NetGlobalParams.netInitParam, looking it up on every call so each message reaches whichever
 * delegate is set at that moment.
 */
package com.ixtavio.ad.net.impl.util

import com.ixtavio.ad.net.impl.NetGlobalParams

internal object NetLogUtils {
    fun debug(tag: String, msg: String) {
        NetGlobalParams.netInitParam.logDelegate.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        NetGlobalParams.netInitParam.logDelegate.i(tag, msg)
    }

    fun error(tag: String, t: Throwable?) {
        NetGlobalParams.netInitParam.logDelegate.e(tag, t)
    }

    fun warn(tag: String, t: Throwable?) {
        NetGlobalParams.netInitParam.logDelegate.w(tag, t)
    }

    fun infoWithThrowable(tag: String, msg: String, t: Throwable?) {
        NetGlobalParams.netInitParam.logDelegate.i(tag, msg, t)
    }
}
