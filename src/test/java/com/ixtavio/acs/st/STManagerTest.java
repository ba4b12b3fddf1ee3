/*
 * Drives STManager end to end against a local statistics endpoint. setUp initialises the HTTP tool
 * and then STManager with brand TestBrand and region IN. serveStatHost registers an endpoint under
 * a per-test prefix and points the cached area host config for IN at it. The tests check which
 * fields reach the endpoint, that events without fields are dropped, and that an event logged
 * while no host is configured is held and sent once pause is called. awaitEvents polls the
 * endpoint rather than waiting on a callback.
 */
package com.ixtavio.acs.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.heytap.nearx.tangramconfig.AreaHostEntity;
import com.ixtavio.ad.net.api.INetLogDelegate;
import com.ixtavio.ad.net.api.NetInitParam;
import com.ixtavio.ad.net.api.OvAdNetTool;
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil;
import com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.CloudConfigCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.StatEndpoint;

@RunWith(RobolectricTestRunner.class)
public class STManagerTest {
    private Context context;
    /**
     * Replaced by every serveStatHost call, so awaitEvents reads only the endpoint of the current
     * test.
     */
    private StatEndpoint stat;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the SDK inits its HTTP client before the statistics stack (OvAdNetUtilPro.initIfNeed)
        OvAdNetTool.init(new NetInitParam(context, false, () -> "1.0", new QuietLog(), null,
                30000L, 30000L, 30000L, null, null, null));
        STManager.getInstance().init(context, "TestBrand", "IN");
    }

    /** A stand-in statistics host under its own prefix, as the remote config would hand it to the stack. */
    private void serveStatHost(String prefix) {
        stat = new StatEndpoint();
        // The served path is the test's prefix followed by the path HostUtil supplies, and the
        // host handed over in the config is the server URL with the same prefix. Distinct prefixes
        // keep one test's events out of another test's endpoint.
        StandInServer.get().serve(prefix + HostUtil.INSTANCE.bytes2String(HostUtil.INSTANCE.getP()), stat);
        CloudConfigCacheManager.INSTANCE.update(context, "IN",
                Collections.singletonList(new AreaHostEntity("IN", StandInServer.get().url(prefix), "IN", "", 0)));
    }

    @Test
    public void eventsReachTheStatisticsHostWithTheirOwnAndTheCommonFields() throws Exception {
        serveStatHost("/stat-two-events");
        Map<String, String> show = new HashMap<>();
        show.put("dataType", "mix_fr_expose");
        show.put("adId", "ad-1");
        STManager.getInstance().onEvent(context, show);
        Map<String, String> close = new HashMap<>();
        close.put("dataType", "mix_fr_close");
        close.put("adId", "ad-2");
        // The third and fourth arguments show up on the event as category and evtId, as the checks
        // below require.
        STManager.getInstance().onEvent(context, close, "102", "trace-2");

        List<JsonObject> events = awaitEvents(2);
        assertEquals(2, events.size());
        // Events are matched by dataType rather than by the order they arrived in.
        Map<String, JsonObject> byType = new HashMap<>();
        for (JsonObject event : events) {
            byType.put(event.get("dataType").getAsString(), event);
        }
        JsonObject first = byType.get("mix_fr_expose");
        JsonObject second = byType.get("mix_fr_close");
        assertEquals("ad-1", first.get("adId").getAsString());
        assertEquals("ad-2", second.get("adId").getAsString());
        assertEquals("102", second.get("category").getAsString());
        assertEquals("trace-2", second.get("evtId").getAsString());
        assertFalse(first.has("category"));
        for (JsonObject event : events) {
            assertEquals("TestBrand", event.get("brand").getAsString());
            assertEquals("IN", event.get("region").getAsString());
            assertEquals(context.getPackageName(), event.get("appPkg").getAsString());
            assertEquals(BuildConfig.SDK_VER_NAME, event.get("statSdkVer").getAsString());
            assertTrue(event.has("sessionId") && event.has("clientTime"));
        }
        assertEquals(first.get("sessionId"), second.get("sessionId"));
    }

    @Test
    public void eventsWithoutFieldsAreNotRecorded() throws Exception {
        serveStatHost("/stat-empty");
        STManager.getInstance().onEvent(context, new HashMap<>());
        STManager.getInstance().onEvent(context, null, "102", "trace");
        // The JSON overload returns null when nothing is recorded and a non-null value when
        // something is, as with the h5_click event below.
        assertNull(STManager.getInstance().onEvent(context, "{}", new HashMap<>()));
        String recorded = STManager.getInstance().onEvent(context, "{\"dataType\":\"h5_click\"}", null);
        assertNotNull(recorded);

        List<JsonObject> events = awaitEvents(1);
        // After the first event arrives, 500 ms more are allowed so that any event the calls above
        // wrongly recorded would also show up before the count is checked.
        Thread.sleep(500);
        assertEquals(1, stat.events().size());
        assertEquals("h5_click", events.get(0).get("dataType").getAsString());
    }

    @Test
    public void eventsWithoutAHostStayQueuedAndGoOutOnPause() throws Exception {
        // Clearing the IN host list leaves the stack with nowhere to send. The event sent next
        // must wait until a host exists and pause is called.
        CloudConfigCacheManager.INSTANCE.update(context, "IN", null);
        Map<String, String> show = new HashMap<>();
        show.put("dataType", "mix_fr_expose");
        STManager.getInstance().onEvent(context, show);
        Thread.sleep(500);

        serveStatHost("/stat-queued");
        STManager.getInstance().pause(context);
        assertEquals("mix_fr_expose", awaitEvents(1).get(0).get("dataType").getAsString());
    }

    /**
     * Polls every 100 ms, at most 100 times (about 10 s), and returns whatever has arrived, which
     * may be fewer than count.
     */
    private List<JsonObject> awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && stat.events().size() < count; i++) {
            Thread.sleep(100);
        }
        return stat.events();
    }

    /**
     * Discards every network log line.
     */
    private static final class QuietLog implements INetLogDelegate {
        public void d(String tag, String msg) { }
        public void d(String tag, String msg, Throwable throwable) { }
        public void i(String tag, String msg) { }
        public void i(String tag, String msg, Throwable throwable) { }
        public void w(String tag, String msg) { }
        public void w(String tag, Throwable throwable) { }
        public void e(String tag, String msg) { }
        public void e(String tag, Throwable throwable) { }
    }
}
