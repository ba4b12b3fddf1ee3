/*
 * Checks that starting the SDK for region CN, which has no ad strategy, stops init early. No start
 * is recorded, and none of the init flags is set.
 */
package com.ixtavio.overseas.ad.interapi;

import static org.junit.Assert.assertFalse;

import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.AdLoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SdkApiImplTest {
    @Test
    public void aRegionWithoutAdsGivesNoUrlAndInitStops() {
        StandIn.start();
        assertFalse(AdLoaderManager.getInstance().hasAdStrategy(StandIn.context(), "CN"));
        StandIn.Init init = new StandIn.Init();
        AdLoaderManager.getInstance().init(StandIn.params("CN"), init);
        // This waits up to 3 seconds for a completion that is not expected, which gives any late
        // callback time to arrive before the flags are read.
        StandIn.await(() -> init.complete, 3000);
        assertFalse(AdInitCallbacks.getHasStartInit());
        assertFalse(init.strategy || init.mix || init.complete);
    }
}
