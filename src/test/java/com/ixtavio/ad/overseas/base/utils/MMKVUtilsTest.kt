/*
 * Checks that stores made by MMKVUtils.createMMKV keep values under an ID. A second handle with
 * the same ID reads the values back and sees removals, and a different ID does not share them.
 */
package com.ixtavio.ad.overseas.base.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MMKVUtilsTest {

    @Test
    fun keepsAndReadsBackValues() {
        // MMKV is not initialized by the test: createMMKV initializes it from the app context.
        ContextHelper.setAppContext(RuntimeEnvironment.getApplication())
        val store = MMKVUtils.createMMKV("test-store")!!
        store.putString("name", "value")
        store.putLong("time", 42L)
        store.putBoolean("flag", true)

        val again = MMKVUtils.createMMKV("test-store")!!
        assertEquals("value", again.getString("name", ""))
        assertEquals(42L, again.getLong("time", 0L))
        assertEquals(true, again.getBoolean("flag", false))
        // A key missing from the store returns the default passed in, here null.
        assertNull(MMKVUtils.createMMKV("other-store")!!.getString("name", null))

        again.remove("name")
        // A removal through one handle is seen through the other.
        assertEquals("", store.getString("name", ""))
    }
}
