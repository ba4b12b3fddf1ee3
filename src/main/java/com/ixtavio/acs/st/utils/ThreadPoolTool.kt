/*
 * Runs caller tasks as coroutines on the IO dispatcher, each launched in a new scope that is never
 * returned. Both entry points behave the same: a null task does nothing, and any Exception thrown
 * is logged and swallowed.
 */
package com.ixtavio.acs.st.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ThreadPoolTool {

    private const val tag = "ThreadPoolTool"


    @JvmStatic
    fun executeIOTask(runnable: Runnable?) {
        // Because the scope is created per call and not kept, the caller cannot wait for, cancel
        // or observe the task.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                runnable?.run()
            } catch (e: Exception) {
                LogUtil.e(tag, "", e)
            }

        }
    }


    @JvmStatic
    fun executeNetTask(runnable: Runnable?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                runnable?.run()
            } catch (e: Exception) {
                LogUtil.e(tag, "", e)
            }

        }
    }


}
