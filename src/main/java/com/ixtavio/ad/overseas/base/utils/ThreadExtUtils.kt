/*
 * Keeps work off the main thread. A task called from a background thread runs inline on the
 * caller; otherwise it is handed to ThreadPoolTool's business or IO pool.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.ThreadExtUtils
 */
object ThreadExtUtils {

    const val TAG = "ThreadExtUtils"

    /**
     *  执行业务线程
     */
    fun execBizTask(action: Runnable) {
        if (CheckUtils.isOnBackgroundThread()) {
            CmnLogUtils.d(TAG, "executeBizTask isOnBackgroundThread run task")
            // Running inline means the caller waits until the task finishes, and any exception the
            // task throws reaches the caller.
            action.run()
        } else {
            CmnLogUtils.d(TAG, "executeBizTask is not OnBackgroundThread run task")
            ThreadPoolTool.executeBizTask(action)
        }
    }

    /**
     *  执行Io线程
     */
    fun execIoTask(action: Runnable) {
        if (CheckUtils.isOnBackgroundThread()) {
            CmnLogUtils.d(TAG, "executeBizTask isOnBackgroundThread run task")
            action.run()
        } else {
            ThreadPoolTool.executeIOTask(action)
        }
    }
}
