/*
 * Screens crashes for this tracking SDK by checking their stack text. The exception is accepted
 * only when that text contains the SDK's package. The process reports a hard-coded module version
 * string and supplies no key-value properties.
 */
package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.IExceptionProcess
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.visulization_assist.TrackSerializable

internal class StatExceptionHandlerInit3 : IExceptionProcess {
    // Only crashes whose stack trace passes through this SDK are handled
    override fun filter(t: Thread, e: Throwable): Boolean {
        // The substring match is case-sensitive, and any occurrence anywhere in the stack text
        // qualifies.
        return getStackMsg(e).contains("com.oplus.nearx.track", ignoreCase = false)
    }

    override fun getModuleVersion(): String {
       return "3.4.31.3"
    }

    override fun getKvProperties(): TrackSerializable? {
        return null
    }


}
