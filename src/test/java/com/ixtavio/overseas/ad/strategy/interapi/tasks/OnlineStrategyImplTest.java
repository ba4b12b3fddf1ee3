/*
 * Runs one online strategy fetch into an emptied local cache, then a second fetch that gets an
 * unchanged answer. fetch starts a request and waits until the statistics events hold one more
 * mix_fr_stg_req report with the expected errCode, which is how the test knows the request has
 * finished. reports counts those events. The stored strategy is read back through fresh
 * LocalStrategyImpl instances, and StrategyStatus holds the last and next update times that the
 * fetch sets.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils;
import com.ixtavio.overseas.ad.strategy.interapi.StrategyStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineStrategyImplTest {
    @Test
    public void aFetchIsStoredForTheRegionAndAnUnchangedAnswerKeepsIt() {
        StandIn.initSdk(StandIn.REGION);
        Context context = StandIn.context();
        LocalStrategyImpl local = new LocalStrategyImpl(context);
        // Clearing first gives the null check meaning: any later hit must come from this fetch.
        local.clearStrategy();
        assertNull(local.getPosIdInfo("standin_rewarded"));

        fetch(context, local, "0");
        // stored for the region: a new cache reads it back by posId
        assertTrue(StandIn.await(() -> new LocalStrategyImpl(context).getPosIdInfo("standin_rewarded") != null, 15_000));
        assertEquals("1002", new LocalStrategyImpl(context).getPosIdInfo("standin_rewarded").adPosId);
        // The last update time must equal the version field of the strategy data that
        // StandInServer returns.
        assertEquals(StandInServer.data("strategy").get("version").getAsLong(), StrategyStatus.getLastUpdateTime());

        // the stand-in answers 1005 to the version held: the stored strategy stays
        LocalStrategyImpl again = new LocalStrategyImpl(context);
        fetch(context, again, "1005");
        assertEquals("1002", again.getPosIdInfo("standin_rewarded").adPosId);
        // After the unchanged answer, the next update time must move into the future.
        assertTrue(StandIn.await(() -> StrategyStatus.INSTANCE.getNextUpdateTime() > System.currentTimeMillis(), 15_000));
    }

    /** One fetch through the stand-in; waits for its report with the answer's code. */
    private static void fetch(Context context, LocalStrategyImpl local, String code) {
        StrategyUtils.switchTestEnvType(context, 0);
        // Counting before the request lets the wait detect a new report even when earlier fetches
        // logged the same code.
        int before = reports(code);
        new OnlineStrategyImpl(context, local).request();
        assertTrue(StandIn.await(() -> reports(code) > before, 15_000));
    }

    private static int reports(String code) {
        int count = 0;
        for (JsonObject event : StandIn.stat().events()) {
            // An event counts only if both its dataType and its errCode match. errCode is compared
            // as a string, so the code is passed as text, such as "0".
            if ("mix_fr_stg_req".equals(event.get("dataType").getAsString()) && code.equals(event.get("errCode").getAsString())) {
                count++;
            }
        }
        return count;
    }
}
