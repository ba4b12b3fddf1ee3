/*
 * Loads full-screen ads from one network channel each through Networks.load, shows them on a fresh
 * activity, and records the listener callbacks in order as short words through Events. The
 * interstitial and app-open test expects the exact sequence expose, dismissed, close. The rewarded
 * test loops over three channels and checks only that a reward, an exposure and a close or
 * dismissed callback occurred, and that isEarnedReward agrees. Events is the shared recorder: each
 * callback appends one word to the list it was given.
 */
package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.Networks;
import example.StandIn;

/** Full-screen ads from the networks the strategy names: loaded by their channel loaders, shown, their events. */
@RunWith(RobolectricTestRunner.class)
public class ThirdFullScreenAdTest {
    @Test
    public void interstitialAndAppOpenFromAdMobShowAndReportTheirEvents() throws Throwable {
        Networks.initSdk();
        List<String> events = new ArrayList<>();
        IInterstitialAd interstitial = (IInterstitialAd) Networks.load("standin_interstitial", Channel.GOOGLE);
        interstitial.registerAdListener(new Events(events));
        interstitial.show(Networks.activity());
        // The wait ends once close is seen, and it does not fail on timeout. The exact-list
        // assertion below is what catches a missing or extra event.
        StandIn.await(() -> events.contains("close"), 5_000);
        assertEquals("[expose, dismissed, close]", events.toString());

        // Clearing the list lets the app-open ad be checked against the same expected sequence.
        events.clear();
        IAppOpenAd appOpen = (IAppOpenAd) Networks.load("standin_app_open", Channel.GOOGLE);
        appOpen.registerAdListener(new Events(events));
        appOpen.show(Networks.activity());
        StandIn.await(() -> events.contains("close"), 5_000);
        assertEquals("[expose, dismissed, close]", events.toString());
    }

    @Test
    public void rewardedFromAppLovinVungleAndMyTargetGrantTheReward() throws Throwable {
        Networks.initSdk();
        for (Channel channel : new Channel[] {Channel.APPLOVIN, Channel.VUNGLE, Channel.MYTARGET}) {
            IRewardedAd ad = (IRewardedAd) Networks.load("standin_rewarded", channel);
            // A fresh list for each channel keeps one channel's events out of the next channel's
            // checks.
            List<String> events = new ArrayList<>();
            ad.registerAdListener(new Events(events));
            ad.show(Networks.activity(), new IRewardCallback() {
                @Override public void onFailed(String info) { events.add("failed " + info); }
                @Override public void onReward() { events.add("reward"); }
            });
            // If a channel reports close but never dismissed, this wait simply runs its 5 seconds,
            // and the checks below can still pass.
            StandIn.await(() -> events.contains("reward") && events.contains("dismissed"), 5_000);
            assertEquals(channel + " " + events, true, events.contains("reward") && events.contains("expose"));
            // each network tells the app that its ad went away
            assertEquals(channel + " " + events, true, events.contains("close") || events.contains("dismissed"));
            // The ad's own flag must agree with the onReward callback checked above.
            assertEquals(true, ad.isEarnedReward());
        }
    }

    static final class Events implements IAdListener {
        final List<String> events;
        Events(List<String> events) { this.events = events; }
        @Override public void onAdExpose() { events.add("expose"); }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdError(int code, String msg) { events.add("error " + code + " " + msg); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
    }
}
