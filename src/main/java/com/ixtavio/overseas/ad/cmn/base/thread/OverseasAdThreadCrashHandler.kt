/*
 * Global uncaught-exception handler that sorts crashes into ad-related and other ones. install
 * stores the previous default handler and puts this object in its place. Every crash then goes
 * through handleException, which builds strings from the throwable and asks
 * ExceptionInterceptorHelper whether to intercept. Other crashes go straight to the previous
 * handler. Ad crashes are reported as events; in non-release builds a toast shows the stack trace
 * and the previous handler runs a second later, while in release builds it is not called for them.
 */
package com.ixtavio.overseas.ad.cmn.base.thread

import android.os.Looper
import android.widget.Toast
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.BaseExceptionInterceptor
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object OverseasAdThreadCrashHandler : Thread.UncaughtExceptionHandler {

    private const val TAG = "OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler"

    /**
     * The handler that was installed before this one; stays null until install runs.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    private fun reportToServer(thread: Thread?, throwable: Throwable, costTime: Long) {
        val msg = throwable.message
        AdLogUtils.d(TAG, "reportToServer ===> \nthread:$thread \nerr:$msg")
        EventReportUtils.reportException(null, "", ResponseErr.ExpFrom.EXCEPTION_FROM_GLOBAL_THREAD_HANDLER, throwable, costTime)
    }

    private fun handleException(thread: Thread?, throwable: Throwable) {
        val startTime = System.currentTimeMillis()
        val isDevSdk = AppManager.instance.isRelease().not()
        val isAdEx = isAdException(thread, throwable)
        // Measures only the isAdException check, and this value is sent with the report.
        val costTime = System.currentTimeMillis() - startTime
        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.e(
                TAG,
                "Uncaught exception in thread  \nprocessName:${SystemUtil.getProcessName(ContextHelper.getAppContext())}\nthread:${thread?.name} \nisDevSdk:$isDevSdk \ncheckIsAdException:$isAdEx ,check cost time:$costTime\nThrowable: ${throwable.message} ",
                throwable
            )
        }
        // In a release build an ad crash is reported and then goes no further: the previous
        // handler is never called for it.
        if (isAdEx) {
            reportToServer(thread, throwable, costTime)
            if (isDevSdk) {
                // The main looper no longer runs after a crash on the main thread, so no toast can show.
                if (thread == Looper.getMainLooper().thread) {
                    defaultHandler?.uncaughtException(thread, throwable)
                    return
                }
                // The toast must run on the main thread; the one-second delay gives it time to
                // appear before the previous handler, often one that ends the process, takes over.
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(ContextHelper.getAppContext(), "DEV SDK Crash !! ${ExceptionUtil.stackTraceToString(throwable)}", Toast.LENGTH_LONG).show()
                    delay(1000L)
                    defaultHandler?.uncaughtException(thread, throwable)
                }

            }
        } else {
            AdLogUtils.w(TAG, "defaultHandler handler err====>handler is $defaultHandler ", throwable)
            // If no handler existed before install, the crash is only logged here.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }


    @JvmStatic
    fun install() {
        // Must run before the swap, or the previous handler would be lost.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        AdLogUtils.d(TAG, " install ===> defaultHandler:${defaultHandler}")
    }


    @JvmStatic
    fun setExceptionDefineFromCloudConfig(exClass: List<String>?) {
        AdLogUtils.d(TAG, " setCloudExceptionInfo ===> :$exClass")
        // A null or empty list adds no interceptor.
        if (exClass.isNullOrEmpty()) {
            return
        }
        ExceptionInterceptorHelper.addNewInterceptor(object : BaseExceptionInterceptor() {
            override var tag: String = "CloudConfigExceptionInterceptor"
            // A copy of the cloud list, so later changes to the caller's list do not reach the
            // interceptor.
            override val exceptionInfoList: ArrayList<String> = ArrayList(exClass)
        })
    }


    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        handleException(thread, throwable)
    }

    private fun isAdException(thread: Thread?, tr: Throwable): Boolean {
        val exceptionList = ArrayList<String>()
        // A null message becomes the text "null" and is still added as a candidate.
        val errMsg = tr.message.toString()
        val clsSimpleName = tr.javaClass.simpleName.toString()
        exceptionList.add(errMsg)
        exceptionList.add(clsSimpleName)
        // Each stack frame's class name is added, so an exception thrown anywhere under a
        // configured class can match; empty names are skipped.
        tr.stackTrace.forEach {
            val name = it.className?:""
            if(name.isNotEmpty()){
                exceptionList.add(name)
            }
        }
        return ExceptionInterceptorHelper.checkNeedIntercept(exceptionList)
    }


}
