/*
 * Checks the named pools of ThreadPoolTool by having each task record the name of the thread it
 * ran on. It also checks that a throwing task on the single pool is logged and does not stop that
 * pool.
 */
package com.ixtavio.ad.overseas.base.cmn.tp

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.RecordingLogDelegate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThreadPoolToolTest {

    private val threads = LinkedBlockingQueue<String>()

    /**
     * Waits up to 5 seconds. On timeout, the text timeout makes the name checks fail instead of
     * getting a null.
     */
    private fun ranOn(): String = threads.poll(5, TimeUnit.SECONDS) ?: "timeout"

    @Test
    fun runsWorkOnEachPool() {
        val record = Runnable { threads.add(Thread.currentThread().name) }

        ThreadPoolTool.executeIOTask(record)
        assertTrue(ranOn().startsWith("ov_io_"))
        ThreadPoolTool.io().execute(record)
        assertTrue(ranOn().startsWith("ov_io_"))
        ThreadPoolTool.executeNetTask(record)
        assertTrue(ranOn().startsWith("ov_net_"))
        ThreadPoolTool.executeBizTask(record)
        assertTrue(ranOn().startsWith("ov_biz_"))
        ThreadPoolTool.executeSingleTask(record)
        assertEquals("ov_single_1", ranOn())
    }

    @Test
    fun failingTaskIsLoggedAndThePoolGoesOn() {
        val log = RecordingLogDelegate()
        // The recording delegate is installed first, so the error line from the failing task lands
        // in log.lines.
        CmnLogUtils.init(RuntimeEnvironment.getApplication(), log)

        ThreadPoolTool.executeSingleTask { throw IllegalStateException("boom") }
        val line = log.lines.poll(5, TimeUnit.SECONDS)!!
        assertEquals("boom", line.throwable?.message)
        assertTrue(line.text.startsWith("e ThreadPoolTool"))

        // A task sent after the failure still runs, on a thread with the same name, ov_single_1.
        ThreadPoolTool.executeSingleTask { threads.add(Thread.currentThread().name) }
        assertEquals("ov_single_1", ranOn())
    }
}
