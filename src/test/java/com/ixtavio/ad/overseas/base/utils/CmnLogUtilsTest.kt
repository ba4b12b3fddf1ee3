/*
 * Checks that CmnLogUtils passes each level, tag, message and throwable on to its delegate, and
 * that the logging calls complete without throwing when no delegate is given.
 */
package com.ixtavio.ad.overseas.base.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CmnLogUtilsTest {

    @Test
    fun logsEveryLevelToTheDelegate() {
        val log = RecordingLogDelegate()
        CmnLogUtils.init(RuntimeEnvironment.getApplication(), log)
        val error = IllegalStateException("boom")

        CmnLogUtils.d("T", "debug")
        CmnLogUtils.i("T", "info")
        CmnLogUtils.w("T", "warn", error)
        CmnLogUtils.e(null, null)

        // e(null, null) is recorded as e followed by two spaces, so a null tag and message reach
        // the delegate as empty strings.
        assertEquals(listOf("d T debug", "i T info", "w T warn", "e  "), log.lines.map { it.text })
        // The warning line keeps the exact throwable that was passed in.
        assertSame(error, log.lines.elementAt(2).throwable)
    }

    @Test
    fun defaultDelegateTakesANullThrowable() {
        // Without an app delegate the logan library logs; a call without a throwable must not throw.
        CmnLogUtils.init(RuntimeEnvironment.getApplication(), null)
        CmnLogUtils.enableDebug()

        CmnLogUtils.e("T", "no throwable", null)
        CmnLogUtils.w("T", "with throwable", RuntimeException("x"))
    }
}
