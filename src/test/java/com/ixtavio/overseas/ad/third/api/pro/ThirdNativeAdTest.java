/*
 * Loads native, banner and icon ads from single channels and checks the views built from them. The
 * first test turns each channel ad into a template with MultipleAdHelper and builds its view. The
 * second loads icon ads through IconAdsLoader, refreshes the returned view with default and with
 * given card sizes, and inspects the view tree. The third preloads icon ads and polls the loader's
 * cache. Results cross over from callbacks and worker threads through AtomicReference holders.
 */
package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.template.ITemplateAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.third.nv.R;
import com.ixtavio.overseas.ad.entry.api.IconAdsLoader;
import com.ixtavio.overseas.ad.entry.nv.interapi.iconads.IconAdsCache;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.MultipleAdHelper;
import com.ixtavio.overseas.ad.third.api.AdCardSize;
import com.ixtavio.overseas.ad.third.api.IconAdsDisplayParam;
import com.ixtavio.overseas.ad.third.api.IconAdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import example.Networks;
import example.StandIn;

/** Native, banner and icon ads from the networks the strategy names, each built into its view. */
@RunWith(RobolectricTestRunner.class)
public class ThirdNativeAdTest {
    @Test
    public void nativeFromFacebookAndBannerFromMyTargetBuildTheirTemplateViews() throws Throwable {
        Networks.initSdk();
        Activity activity = Networks.activity();
        // Each case pairs a strategy placement with the channel to take from it.
        Object[][] cases = {{"standin_template", Channel.FACEBOOK}, {"standin_banner", Channel.MYTARGET}};
        for (Object[] c : cases) {
            IMultipleAd ad = Networks.load((String) c[0], (Channel) c[1]);
            // as TemplateAdLoader turns the ad into a template
            ITemplateAd template = MultipleAdHelper.createTemplateAd(activity, ad);
            // The template must keep the channel of the ad it wraps.
            assertEquals(((Channel) c[1]).getValue(), template.getChannel());
            assertNotNull(c[0] + "", template.buildTemplateView(activity));
        }
    }

    @Test
    public void iconAdsFromAdMobComeWithTheirViews() {
        Networks.initSdk();
        // On success this holds the loaded IMultipleAd. On failure it holds the error message
        // string, and the cast below then throws.
        AtomicReference<Object> ad = new AtomicReference<>();
        AtomicReference<View> view = new AtomicReference<>();
        new IconAdsLoader("standin_icon", null).loadIconAds(new ReqNativeAdParams.Builder().build(), new IIconAdsListener() {
            @Override public void onAdLoaded(IMultipleAd iconAd, View adView) { view.set(adView); ad.set(iconAd); }
            @Override public void onAdsLoadError(IErrorResult result) { ad.set(result.getErrMsg()); }
        });
        // Either callback sets ad, so the wait ends on success or on failure.
        StandIn.await(() -> ad.get() != null, 20_000);
        assertEquals(String.valueOf(ad.get()), Channel.GOOGLE.getValue(), ((IMultipleAd) ad.get()).getChannel());
        assertNotNull(view.get());

        // a refresh keeps one outer card with one icon, and the inner size goes to the icon
        ViewGroup container = view.get().findViewById(R.id.icon_ad_container);
        // Refreshing with no display parameters must not add a second card or a second icon.
        IconAdsHelper.refreshAdView(view.get());
        assertEquals(1, container.getChildCount());
        NativeAdView adView = (NativeAdView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(1, adView.getChildCount());
        IconAdsDisplayParam param = new IconAdsDisplayParam();
        param.setIconAdInnerCardSize(new AdCardSize(70, 70, 0));
        param.setIconAdOutCardSize(new AdCardSize(90, 90, 0));
        // For example, an inner size of 70 by 70 sets the call-to-action view's width to 70, and
        // an outer size of 90 by 90 sets the container's width to 90.
        IconAdsHelper.refreshAdView(view.get(), param);
        // The NativeAdView is looked up again after the refresh rather than reusing the earlier
        // reference.
        adView = (NativeAdView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(70, adView.getCallToActionView().getLayoutParams().width);
        assertEquals(90, container.getLayoutParams().width);
    }

    @Test
    public void preloadedIconAdsAreStillCachedAfterAReadWhileTheyLoad() {
        Networks.initSdk();
        IconAdsLoader loader = new IconAdsLoader("standin_icon", null);
        // A preload request has no listener, so its result can be seen only through the cache.
        loader.loadIconAds(new ReqNativeAdParams.Builder().setAdRequestType(AdRequestType.REQUEST_PRELOAD).build());
        AtomicReference<IconAdsCache> cache = new AtomicReference<>(loader.loadCacheIconAds());
        // The cache is read once right away and then polled, and compareAndSet keeps the first
        // read that is not null. A read made while the ads are loading must not empty the cache.
        assertTrue(StandIn.await(() -> cache.get() != null || cache.compareAndSet(null, loader.loadCacheIconAds()) && cache.get() != null, 20_000));
        assertEquals(Channel.GOOGLE.getValue(), cache.get().getCacheList().get(0).getAd().getChannel());
    }
}
