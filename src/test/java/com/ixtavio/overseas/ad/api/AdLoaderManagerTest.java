/*
 * Checks SDK start-up through AdLoaderManager and its public calls. The first test lets
 * StandIn.initSdk run a full init, then reads the shared singletons AdStrategyLoader,
 * CloudJsonConfigUtil and ChannelRegistry to see that the strategy, the remote config and the
 * channel registrations arrived. The second test feeds init inputs it must refuse and checks that
 * no callback flag is ever set. The third test covers region-dependent queries, version values,
 * debug logging, TC string handling and the callback list that removeInitCallback and exit edit.
 * Much of this work finishes in the background, so results are polled with StandIn.await rather
 * than read once.
 */
package com.ixtavio.overseas.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader;
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import example.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderManagerTest {
    @Test
    public void initFetchesTheStrategyReadsTheRemoteConfigsAndInitsTheAllowedChannels() {
        StandIn.Init init = StandIn.initSdk(StandIn.REGION);
        // All three flags of the Init callback must be set, so the strategy stage, the mix stage
        // and full completion were each reported.
        assertTrue(init.strategy && init.mix && init.complete);
        assertEquals("1001", AdStrategyLoader.getInstance().getPosIdInfoDataNew("standin_interstitial").adPosId);
        // overseas_ad_json_config of the stand-in config server
        assertTrue(StandIn.await(() -> CloudJsonConfigUtil.INSTANCE.getAdPoolReserveTime(0) == 100, 10_000));
        assertFalse(CloudJsonConfigUtil.openEuropeanAdTracking());
        // every channel of the strategy, where AdChannelInitHelper allows it in IN: PANGLE is forbidden there by the
        // remote config, YANDEX by the built-in fallback
        Map<Integer, ChannelPosInfoData> channels = new HashMap<>();
        // All channels from the five positions are collected into one map keyed by channel value.
        // If a channel appears in several positions, the later position's entry overwrites the
        // earlier one; only registration is checked, so either entry does.
        for (String posId : new String[]{"standin_interstitial", "standin_rewarded", "standin_template",
                "standin_banner", "standin_template_list"}) {
            for (ChannelPosInfoData c : AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId).channelPosInfoDataList) {
                channels.put(c.channel, c);
            }
        }
        // These are the five channels expected to register; the two channels that must stay
        // unregistered are checked after the wait below.
        int[] allowed = {Channel.GOOGLE.getValue(), Channel.FACEBOOK.getValue(), Channel.VUNGLE.getValue(),
                Channel.MYTARGET.getValue(), Channel.APPLOVIN.getValue()};
        // Registration happens in the background, so this waits up to 10 seconds until every
        // allowed channel is registered. It returns false at the first channel still missing.
        assertTrue(StandIn.await(() -> {
            for (int channel : allowed) {
                if (!ChannelRegistry.isChannelRegistered(channels.get(channel))) {
                    return false;
                }
            }
            return true;
        }, 10_000));
        // The forbidden channels are checked only after all allowed ones have registered, so they
        // had the same time to register and still did not.
        assertFalse(ChannelRegistry.isChannelRegistered(channels.get(Channel.PANGLE.getValue())));
        assertFalse(ChannelRegistry.isChannelRegistered(channels.get(Channel.YANDEX.getValue())));
    }

    @Test
    public void initWithoutParamsOrRegionIsRefused() {
        StandIn.start();
        StandIn.Init init = new StandIn.Init();
        // A null InitParams must be refused without calling back.
        AdLoaderManager.getInstance().init(null, init);
        // These params carry an app id and a brand but no region, which must also be refused.
        AdLoaderManager.getInstance().init(new com.ixtavio.overseas.ad.api.params.InitParams.Builder(StandIn.context())
                .setAppId("standin-app").setBrand(AdLoaderManager.BRAND_OF_O).build(), init);
        // The condition never holds, so this always waits the full second. That gives any stray
        // asynchronous callback time to arrive before asserting that none did.
        StandIn.await(() -> false, 1000);
        assertFalse(init.strategy || init.mix || init.complete);
    }

    @Test
    public void publicCalls() {
        StandIn.initSdk(StandIn.REGION);
        AdLoaderManager sdk = AdLoaderManager.getInstance();
        // The SDK was started for StandIn.REGION; a strategy must exist for IN and not for US.
        assertTrue(sdk.hasAdStrategy(StandIn.context(), "IN"));
        assertFalse(sdk.hasAdStrategy(StandIn.context(), "US"));
        assertEquals("3.10.0", sdk.getSdkVerName());
        assertEquals(3100000, sdk.getSdkVerCode());
        sdk.openDebugLog(StandIn.context());
        assertTrue(AdLogUtils.isAdLogOpen());
        // IN parses no TC string: it is not kept
        sdk.setTCString("CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA");
        assertFalse("CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA".equals(AppManager.Companion.getInstance().getTcString()));

        // a removed callback is not told, and exit drops the others
        StandIn.Init removed = new StandIn.Init();
        StandIn.Init dropped = new StandIn.Init();
        // Two callbacks are registered through repeated init calls, then given 500 ms to settle
        // before one is removed.
        sdk.init(StandIn.params(StandIn.REGION), removed);
        sdk.init(StandIn.params(StandIn.REGION), dropped);
        StandIn.await(() -> false, 500);
        sdk.removeInitCallback(removed);
        // The mix-complete notification is fired directly through AdInitCallbacks, so only
        // callbacks still in the list see it.
        AdInitCallbacks.onMixAdInitComplete();
        assertFalse(removed.mix);
        assertTrue(dropped.mix);
        // exit clears the remaining callbacks, so the later strategy notification reaches neither
        // of them.
        sdk.exit(StandIn.context());
        AdInitCallbacks.onStrategyInitComplete();
        assertFalse(dropped.strategy);
    }
}
