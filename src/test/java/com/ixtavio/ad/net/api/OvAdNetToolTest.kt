/*
 * Sends real requests through OvAdNetTool to a local server and checks both what the server
 * received and what came back. setUp initialises the tool and registers two handlers that record
 * each request into the shared seen map. The GET handler answers with pong: plus the query string,
 * and the POST handler answers with the received body reversed. The tests cover a GET with a
 * custom header and a large gzipped POST.
 */
package com.ixtavio.ad.net.api

import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class OvAdNetToolTest {
    /** What the server received, per path: method, headers, un-gzipped body. */
    private class Seen(val method: String, val encoding: String?, val header: String?, val body: ByteArray)

    companion object {
        /**
         * Kept at companion level so the handlers and the tests share one map. Each request
         * overwrites the entry for its path, so the map holds only the latest request per path.
         */
        private val seen = ConcurrentHashMap<String, Seen>()

        private fun record(exchange: HttpExchange) {
            seen[exchange.requestURI.path] = Seen(
                exchange.requestMethod, exchange.requestHeaders.getFirst("Content-Encoding"),
                exchange.requestHeaders.getFirst("X-Test"), StandInServer.body(exchange)
            )
        }
    }

    private val server = StandInServer.get()

    private val log = object : INetLogDelegate {
        override fun d(tag: String, msg: String) {}
        override fun d(tag: String, msg: String, throwable: Throwable?) {}
        override fun i(tag: String, msg: String) {}
        override fun i(tag: String, msg: String, throwable: Throwable?) {}
        override fun w(tag: String, msg: String) {}
        override fun w(tag: String, throwable: Throwable?) {}
        override fun e(tag: String, msg: String) {}
        override fun e(tag: String, throwable: Throwable?) {}
    }

    @Before
    fun setUp() {
        val params = object : INetParamDelegate {
            override fun getAppVersionName(): String = "1.0"
        }
        OvAdNetTool.init(NetInitParam(RuntimeEnvironment.getApplication(), true, params, log, HttpDnsConfig("SG", true)))
        server.serve("/net-test/get") { ex ->
            record(ex)
            StandInServer.reply(ex, 200, "text/plain", "pong:${ex.requestURI.query}".toByteArray())
        }
        server.serve("/net-test/post") { ex ->
            record(ex)
            // Reads the entry that record just wrote, so the reply is this request's decoded body
            // in reverse. A plain echo of the request would fail the check on the response.
            StandInServer.reply(ex, 200, "application/octet-stream", seen.getValue("/net-test/post").body.reversedArray())
        }
    }

    @Test
    fun getGoesThroughPlainOkHttp() {
        val get = OvAdNetTool.execSync(
            HttpRequest.Builder(server.url("/net-test/get?q=1")).method(HttpMethod.METHOD_GET)
                .addHeader(mutableMapOf("X-Test" to "get")).build()
        )
        assertEquals(200, get.code)
        assertEquals("pong:q=1", String(get.responseBody))
        assertEquals("GET", seen.getValue("/net-test/get").method)
        assertEquals("get", seen.getValue("/net-test/get").header)
        // the maker's HTTP extension is absent: TapHttp fails its class check and plain OkHttp serves
        assertEquals(OvAdNetTool.OvAdNetImplType.OK_HTTP, OvAdNetTool.getNetImplType())
    }

    @Test
    fun largePostIsSentGzipped() {
        // 4096 bytes that cycle through 0 to 250, so byte 251 is 0 again and values above 127
        // become negative bytes.
        val body = ByteArray(4096) { (it % 251).toByte() }
        val post = OvAdNetTool.execSync(
            HttpRequest.Builder(server.url("/net-test/post")).method(HttpMethod.METHOD_POST)
                .addHeader(mutableMapOf("X-Test" to "post", "Content-Type" to "application/x-protobuf"))
                .body(body).needGzipCompress(true).build()
        )
        val received = seen.getValue("/net-test/post")
        assertEquals("POST", received.method)
        // The client must have compressed the body, and decoding it on the server must give back
        // exactly the original bytes.
        assertEquals("gzip", received.encoding)
        assertEquals("post", received.header)
        assertArrayEquals(body, received.body)
        assertEquals(200, post.code)
        assertArrayEquals(body.reversedArray(), post.responseBody)
    }
}
