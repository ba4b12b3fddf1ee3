/*
 * Sends the ILogDelegate logging calls to the shared LogTool. Each instance configures LogTool
 * when it is constructed, so creating a second instance calls LogTool.init again.
 */
package com.ixtavio.ad.overseas.base.delegate

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.logan.LogTool
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams

class DefaultLogDelegate: ILogDelegate {

    /**
     * Builds the init parameters with the "overseas_ad" base tag and fixed implementation type,
     * console level and file level, then passes them to LogTool.init; the Context is used only by
     * build.
     */
    constructor(context: Context) {
        LogInitParams.Builder()
            .setBaseTag("overseas_ad")
            .setLogImplType(1)
            .setConsoleLogLevel(1)
            .setFileLogLevel(-1)
            .build(context)
            .apply {
                // Inside apply, this is the parameters object returned by build, not the delegate.
                LogTool.init(this)
            }
    }

    /**
     * Forwards to LogTool and keeps no state of its own.
     */
    override fun enableDebug() {
        LogTool.enableDebug()
    }

    /**
     * Each level method passes tag and msg through unchanged, so LogTool handles a null msg.
     */
    override fun v(tag: String, msg: String?) {
        LogTool.v(tag, msg)
    }

    override fun d(tag: String, msg: String?) {
        LogTool.d(tag, msg)
    }

    override fun i(tag: String, msg: String?) {
        LogTool.i(tag, msg)
    }

    override fun w(tag: String, msg: String?) {
        LogTool.w(tag, msg)
    }

    override fun e(tag: String, msg: String?) {
        LogTool.e(tag, msg)
    }

    /**
     * These overloads also forward the throwable as given, which may be null.
     */
    override fun v(tag: String, msg: String?, throwable: Throwable?) {
        LogTool.v(tag, msg, throwable)
    }

    override fun d(tag: String, msg: String?, throwable: Throwable?) {
        LogTool.d(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String?, throwable: Throwable?) {
        LogTool.i(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String?, throwable: Throwable?) {
        LogTool.w(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        LogTool.e(tag, msg, throwable)
    }

}
