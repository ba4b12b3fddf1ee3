/*
 * Checks which network channels the SDK start registers in the test region. Four channels must
 * appear in ChannelRegistry within the wait. The PANGLE and YANDEX channel loaders must refuse
 * both init and loads with the CHANNEL_FORBIDDEN code, and they must stay unregistered. registered
 * builds a bare ChannelPosInfoData with only its channel set, because the registry is queried with
 * a placement info.
 */
package com.ixtavio.overseas.ad.third.interapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtavio.overseas.ad.api.pro.exception.ChannelException;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader;
import com.ixtavio.overseas.ad.third.api.pro.ThirdBaseChannelLoader;
import com.ixtavio.overseas.ad.third.api.pro.YandexChannelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.Networks;
import example.StandIn;

/** The SDK's start initialises the network channels that their init config allows in the region, and no other. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkInitializerTest {
    @Test
    public void channelsAllowedInTheRegionAreRegisteredAndForbiddenOnesRefused() throws Throwable {
        Networks.initSdk();
        for (Channel channel : new Channel[] {Channel.FACEBOOK, Channel.VUNGLE, Channel.MYTARGET, Channel.APPLOVIN}) {
            // Registration can finish after initSdk returns, so each channel gets up to 10 seconds
            // before the assertion.
            StandIn.await(() -> registered(channel), 10_000);
            assertTrue(channel + " registered", registered(channel));
        }
        // region IN: Pangle (init config) and Yandex (built-in list) are forbidden
        for (ThirdBaseChannelLoader loader : new ThirdBaseChannelLoader[] {PangleChannelLoader.INSTANCE, YandexChannelLoader.INSTANCE}) {
            try {
                // init must throw ChannelException; if it returns normally, fail is reached.
                loader.init();
                fail(loader.getTag() + " started");
            } catch (ChannelException e) {
                assertEquals(ResponseErr.Show.Common.L2.CHANNEL_FORBIDDEN.getValue(), e.getCode());
            }
            // A refused init must leave the channel out of the registry.
            assertTrue(!registered(Channel.fromValue(loader.getChannel())));
        }
        // and their placements are not requested: Yandex banner, Pangle template list
        Object[][] placements = {{"standin_banner", Channel.YANDEX}, {"standin_template_list", Channel.PANGLE}};
        for (Object[] p : placements) {
            try {
                // Networks.load rethrows the channel loader's own exception, so the
                // ChannelException is caught here directly.
                Networks.load((String) p[0], (Channel) p[1]);
                fail(p[1] + " loaded");
            } catch (ChannelException e) {
                assertEquals(ResponseErr.Show.Common.L2.CHANNEL_FORBIDDEN.getValue(), e.getCode());
            }
        }
    }

    private static boolean registered(Channel channel) {
        // The cast on null selects the ChannelPlacement constructor overload.
        ChannelPosInfoData pos = new ChannelPosInfoData((com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement) null);
        pos.channel = channel.getValue();
        return ChannelRegistry.isChannelRegistered(pos);
    }
}
