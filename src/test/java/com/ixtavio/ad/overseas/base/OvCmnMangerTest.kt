/*
 * Checks that OvCmnManger.init stores the region and brand it is given and logs through the
 * supplied delegate. After init, RegionTool returns IN, BrandTool returns Brand.O even when called
 * with null, and one recorded line starts with the debug level, the manager's tag and init.
 */
package com.ixtavio.ad.overseas.base

import com.ixtavio.ad.overseas.base.cmn.ext.Brand
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.RecordingLogDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OvCmnMangerTest {

    @Test
    fun initSetsBrandRegionAndLog() {
        val app = RuntimeEnvironment.getApplication()
        val log = RecordingLogDelegate()

        OvCmnManger.instance.init(OvCmnManagerInitParams(app, "app-1", Brand.O, "IN", log))

        assertEquals("IN", RegionTool.getRegion(app))
        assertEquals(Brand.O, BrandTool.getBrand(null))
        assertTrue(log.lines.any { it.text.startsWith("d ${OvCmnManger.TAG} init") })
    }
}
