package com.ixtavio.overseas.ad.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderManagerTest {
    @Test
    public void initFetchesTheStrategyAndInitsTheChannels() {
        AdLoaderManager.getInstance().openDebugLog(StandIn.context());
        StandIn.Init init = StandIn.initSdk(StandIn.REGION);
        System.out.println("strategy=" + init.strategy + " mix=" + init.mix + " complete=" + init.complete + " channels=" + init.channels.keySet());
        StandIn.await(() -> false, 5000);
        for (String pos : new String[]{"standin_interstitial", "standin_rewarded", "standin_template_list", "standin_banner"}) {
            for (ChannelPosInfoData c : AdStrategyLoader.getInstance().getPosIdInfoDataNew(pos).channelPosInfoDataList) {
                System.out.println("PROBE channel " + c.channel + " registered=" + ChannelRegistry.isChannelRegistered(c));
            }
        }
        System.out.println("PROBE stat=" + StandIn.stat().events());
        assertTrue(init.complete);
    }
}
