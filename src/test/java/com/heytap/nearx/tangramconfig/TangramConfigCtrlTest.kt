/*
 * Runs TangramConfigCtrl against a local config endpoint whose URL each test receives through a
 * system property. Every test builds its controller through build, which fixes the test
 * environment, the IN build setting and silent logging, and records the controller so tearDown can
 * destroy it. await turns an Observable into a blocking Result. The tests cover a host query, a
 * typed service fetch, rejection of a file whose signature fails under another verification key,
 * and reading an earlier fetched config from local storage once the server cannot be reached.
 */
package com.heytap.nearx.tangramconfig

import org.robolectric.RuntimeEnvironment
import com.heytap.common.LogLevel
import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.observable.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ConfigEndpoint
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TangramConfigCtrlTest {

    /** Entities and services like the SDK's (cloudconfig.entity / .service), which are not in this build. */
    data class ChannelInitEntity(@FieldIndex(1) var CHANNEL: String? = null, @FieldIndex(2) var FORBID_REGION: String? = null)

    /**
     * One key/value row of the json config; the last test looks up the row whose configKey is
     * useNewAdChain.
     */
    data class JsonConfigEntity(@FieldIndex(1) var configKey: String? = null, @FieldIndex(2) var configValue: String? = null)

    @Config(configCode = "channel_init")
    interface ChannelInitService {
        fun getSdkInitConfig(): Observable<List<ChannelInitEntity>>
    }

    @Config(configCode = "json")
    interface JsonService {
        fun getCloudJsonConfig(): Observable<List<JsonConfigEntity>>
    }

    /**
     * Holds the value or the error from one subscription. Both are null when await gave up
     * waiting.
     */
    private class Result<T>(val data: T?, val error: Throwable?)

    private val ctrls = mutableListOf<TangramConfigCtrl>()
    private lateinit var serverUrl: String

    @Before
    fun setUp() {
        serverUrl = ConfigEndpoint.serve()
        System.setProperty(TestEnv.CLOUD_CONFIG_URL, serverUrl)
    }

    @After
    fun tearDown() {
        ctrls.forEach { it.destroy() }
        System.clearProperty(TestEnv.CLOUD_CONFIG_URL)
        System.clearProperty(TestEnv.CLOUD_CONFIG_KEY)
    }

    private fun build(productId: String) = TangramConfigCtrl.Builder()
        .productId(productId)
        .apiEnv(Env.TEST)
        .areaHost(DynamicAreaHost())
        .logLevel(LogLevel.LEVEL_NONE)
        .setBuildInfo(ApkBuildInfo(buildSetting = "IN"))
        .build(RuntimeEnvironment.getApplication())
        .also { ctrls.add(it) }

    private fun <T> await(observable: Observable<T>): Result<T> {
        val latch = CountDownLatch(1)
        var result: Result<T>? = null
        observable.subscribe({ result = Result(it, null); latch.countDown() }, { result = Result(null, it); latch.countDown() })
        // Waits at most 30 seconds. On timeout, result stays null and the caller gets Result(null,
        // null), so a check on the error alone would pass while the checks on the data fail.
        latch.await(30, TimeUnit.SECONDS)
        return result ?: Result(null, null)
    }

    @Test
    fun fetchesHostConfigThroughQuery() {
        val result = await(
            build("global-domain_2190").from("overseas-ad-host")
                .whereLike(mapOf("countryCode" to "IN"))
                .observableList(AreaHostEntity::class.java)
        )

        assertNull(result.error)
        // state is set to 0 on every entity before comparing, so only the other four fields must
        // match: one entity for countryCode IN whose second field is the served URL.
        assertEquals(listOf(AreaHostEntity("IN,BD,NP,LK", serverUrl, "in", "", 0)), result.data?.map { it.copy(state = 0) })
    }

    @Test
    fun fetchesChannelConfigThroughService() {
        val service = build("mdp_2190").create(ChannelInitService::class.java, "overseas_ad_channel_init_config", 1)

        val result = await(service.getSdkInitConfig())

        assertNull(result.error)
        assertEquals(listOf("1", "2", "7"), result.data?.map { it.CHANNEL })
        assertEquals("RU,IN,OC,CN,US,CA,PR", result.data?.last()?.FORBID_REGION)
    }

    @Test
    fun refusesFileWhoseSignatureDoesNotVerify() {
        // a key the stand-in server did not sign with
        System.setProperty(
            TestEnv.CLOUD_CONFIG_KEY, "3059301306072a8648ce3d020106082a8648ce3d03010703420004935d3d40cae9fc8ec9e4f4e1" +
                    "bfc0e513b94c7c49a0b4380828d347dd9863c2a9c1f758cf65d5da8183090fa290c75a9f1d3e95b54d8c9d2f6d1f0dd48e4dcaed"
        )
        // The key property is set before this controller is built. The fetch must then fail, and
        // the trace for this config code must end at step -101.
        val ctrl = build("mdp_2190")

        val result = await(ctrl.create(JsonService::class.java, "overseas_ad_json_config", 1).getCloudJsonConfig())

        assertNotNull(result.error)
        assertNull(result.data)
        assertEquals(-101, ctrl.trace("overseas_ad_json_config").currStep)
    }

    @Test
    fun readsFetchedConfigFromLocalStoreWhenServerIsDown() {
        val first = build("mdp_2190")
        assertNull(await(first.create(JsonService::class.java, "overseas_ad_json_config", 1).getCloudJsonConfig()).error)
        first.destroy()
        // Removed from ctrls so tearDown does not destroy it a second time.
        ctrls.remove(first)
        // ServerSocket(0) takes a free port and use closes it again, so the new URL points at a
        // port with nothing listening and requests to it fail.
        System.setProperty(TestEnv.CLOUD_CONFIG_URL, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")

        val again = build("mdp_2190")
        val result = await(again.create(JsonService::class.java, "overseas_ad_json_config", 1).getCloudJsonConfig())

        // The stored value must reach a new controller instance while the server is down.
        assertNotSame(first, again)
        assertNull(result.error)
        assertEquals("{\"switchOpen\":true}", result.data?.first { it.configKey == "useNewAdChain" }?.configValue)
    }
}
