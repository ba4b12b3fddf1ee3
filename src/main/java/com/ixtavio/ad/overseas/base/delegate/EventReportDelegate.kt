/*
 * Holds one optional IEventReport chosen at runtime and forwards every reporting call to it, doing
 * nothing while none is set. Because this is an object, the implementation is shared process-wide.
 * Calls made before setEventReportImpl are dropped, not queued.
 */
package com.ixtavio.ad.overseas.base.delegate

import android.content.Context

/**
 * 埋点上报委托类
 * 默认不需要上报
 * 如果有上报需要的，需要启动时，调用setEventReportImpl()方法，设置imp实现起来
 */
object EventReportDelegate : IEventReport {
    /**
     * This is public and mutable, so it can be reassigned or set back to null directly; the last
     * assignment wins.
     */
    var impl: IEventReport? = null

    fun setEventReportImpl(impl: IEventReport) {
        this.impl = impl
    }

    /**
     * Becomes false again if impl is set back to null.
     */
    fun isEventReportOpen() = impl != null


    /**
     * 载入上报数据
     * @param context Context 运行时所在的上下文
     * @param dataMap Map<String, String> 需要上报的数据
     */
    override fun onEvent(context: Context?, dataMap: Map<String, String?>?) {
        // Inside apply, onEvent resolves to impl's member first, so this calls the implementation
        // rather than recursing into this object.
        impl?.apply {
            onEvent(context,dataMap)
        }
    }

    override fun onEvent(context: Context?, json: String?, dataMap: Map<String, String?>?) {
        impl?.apply {
            onEvent(context,json,dataMap)
        }
    }

    override fun onEventWithReturn(
        context: Context?,
        json: String?,
        dataMap: Map<String, String?>?
    ): String {
        impl?.apply {
            // A null result from the implementation, or no implementation at all, falls through to
            // the empty string, so callers always get a non-null String.
            onEventWithReturn(context, json, dataMap)?.let { return it }
        }
        return ""
    }

    override fun pause(context: Context?) {
        impl?.apply {
            pause(context)
        }
    }

    override fun resume(context: Context?) {
        impl?.apply {
            resume(context)
        }
    }

    override fun onEvent(
        context: Context?,
        dataMap: Map<String, String?>?,
        biz: String?,
        bizTrace: String?
    ) {
        impl?.apply {
            onEvent(context,dataMap,biz,bizTrace)
        }
    }

}
