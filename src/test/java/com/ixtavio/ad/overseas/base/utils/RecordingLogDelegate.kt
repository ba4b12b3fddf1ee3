/*
 * ILogDelegate for tests that records calls instead of printing them, so tests can check the
 * level, tag, message and throwable of each line.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.delegate.ILogDelegate
import java.util.concurrent.LinkedBlockingQueue

/** Test delegate: keeps every line as "level tag msg" with its throwable. */
class RecordingLogDelegate : ILogDelegate {
    class Line(val text: String, val throwable: Throwable?)

    /**
     * A blocking queue lets a test poll with a timeout for a line written on another thread, as
     * ThreadPoolToolTest does, or walk the lines in order.
     */
    val lines = LinkedBlockingQueue<Line>()

    /**
     * The two-argument overloads pass no throwable, so d("T", "debug") records the text d T debug
     * with a null throwable.
     */
    private fun add(level: String, tag: String, msg: String, tr: Throwable? = null) {
        lines.add(Line("$level $tag $msg", tr))
    }

    override fun enableDebug() {}
    override fun v(tag: String, msg: String) = add("v", tag, msg)
    override fun d(tag: String, msg: String) = add("d", tag, msg)
    override fun i(tag: String, msg: String) = add("i", tag, msg)
    override fun w(tag: String, msg: String) = add("w", tag, msg)
    override fun e(tag: String, msg: String) = add("e", tag, msg)
    override fun v(tag: String, msg: String, throwable: Throwable?) = add("v", tag, msg, throwable)
    override fun d(tag: String, msg: String, throwable: Throwable?) = add("d", tag, msg, throwable)
    override fun i(tag: String, msg: String, throwable: Throwable?) = add("i", tag, msg, throwable)
    override fun w(tag: String, msg: String, throwable: Throwable?) = add("w", tag, msg, throwable)
    override fun e(tag: String, msg: String, throwable: Throwable?) = add("e", tag, msg, throwable)
}
