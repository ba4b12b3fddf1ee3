/*
 * Requests one or more AdMob native ads for an icon-style placement and hands them to the caller's
 * listener. loadAds builds an AdRequest that carries the channel floor price as AdMob network
 * extras. It sets test devices on the global MobileAds configuration when a list is given,
 * pre-inflates icon layouts, and then starts an AdLoader. Both the native-ad and the ad-event
 * callbacks of that loader go to one GoogleIconAdsListener. That listener gets the request start
 * time before loading begins. Any exception during setup is only logged.
 */
package com.ixtavio.overseas.ad.third.interapi.loader;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil;
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.third.api.IVideoLifecycleListener;
import com.ixtavio.overseas.ad.third.api.IconAdsDisplayParam;
import com.ixtavio.overseas.ad.third.api.ThirdAdParams;
import com.ixtavio.overseas.ad.third.interapi.listener.GoogleIconAdsListener;
import com.ixtavio.overseas.ad.third.interapi.listener.IconAdsInflaterHelper;

import java.util.List;

/**
 * AdMob原生广告 加载
 */
public final class AdMobIconLoader extends BaseThirdAdLoader {
    private final IVideoLifecycleListener videoLifecycleListener = IVideoLifecycleListener.NONE;

    public AdMobIconLoader(Context context) {
        super(context);
    }

    @Override
    public void loadAds(ThirdAdParams thirdAdParams, ChannelPosInfoData channelInfo, IIconAdsListener iconAdsListener) {
        OverseasAdLoaderLogger.i("AdMobLoader", "loadAds  icon ads  ===>\u3000adPosId:" + thirdAdParams.posId
                + "\nposType and posStyle" + OvAdStyleUtil.getPosTypeAndStyleName(channelInfo)
                + "\nthirdAdParams=" + thirdAdParams + "\nchannelCreativePosInfoData=" + channelInfo);
        try {
            // Without a listener there is nowhere to deliver ads, so the request stops before any
            // SDK work.
            if (iconAdsListener == null) {
                OverseasAdLoaderLogger.e("AdMobLoader", "loadAds  icon ads  ... iconAdsListener is null !!!  thirdAdParams=" + thirdAdParams + ",channelInfo:" + channelInfo);
                return;
            }
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // floor price passed to AdMob as network extras
            String floorPriceStr = String.valueOf(channelInfo.floorPrice);
            Bundle extras = new Bundle();
            extras.putString("rusd", floorPriceStr);
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            List<String> testDeviceList = thirdAdParams.testDeviceList;
            // MobileAds.setRequestConfiguration applies to the whole process, so the test device
            // list also affects later requests, not just this one. A null or empty list leaves the
            // current configuration as it is.
            if (testDeviceList != null && testDeviceList.size() > 0) {
                RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(thirdAdParams.testDeviceList).build();
                MobileAds.setRequestConfiguration(configuration);
            }
            AdRequest request = adRequestBuilder.build();
            long requestStartTime = System.currentTimeMillis();
            // preInflate gets the same iconAdsLoadCount that loader.loadAds receives below, tying
            // the layout preparation to the number of ads requested.
            IconAdsInflaterHelper.preInflate(context, thirdAdParams.iconAdsTempLayoutRes, thirdAdParams.iconAdsLoadCount);
            GoogleIconAdsListener googleIconAdsListener = new GoogleIconAdsListener(context, thirdAdParams, channelInfo, iconAdsListener);
            // The start time is taken before the AdLoader is built and started, so any timing the
            // listener reports includes that setup.
            googleIconAdsListener.setRequestStartTime(requestStartTime);
            int adChoicesPlacement = thirdAdParams.adChoicesPlacement;
            IconAdsDisplayParam iconAdsDisplayParam = thirdAdParams.iconAdsDisplayParam;
            // A display param, when present, overrides the placement from thirdAdParams. For
            // example, a default of 1 with a display param returning 3 gives 3.
            if (iconAdsDisplayParam != null) {
                adChoicesPlacement = iconAdsDisplayParam.getAdChoicesPlacement();
            }
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(adChoicesPlacement).build();
            AdLoader loader = new AdLoader.Builder(context, channelInfo.placementId)
                    .forNativeAd(googleIconAdsListener)
                    .withAdListener(googleIconAdsListener)
                    .withNativeAdOptions(nativeAdOptions)
                    .build();
            OverseasAdLoaderLogger.d("AdMobLoader", "isTestDevice=" + request.isTestDevice(context));
            // Asks for iconAdsLoadCount native ads in one call. Loaded ads and load events arrive
            // on googleIconAdsListener.
            loader.loadAds(request, thirdAdParams.iconAdsLoadCount);
        } catch (Exception e) {
            // The exception is only logged here; nothing is reported to iconAdsListener from this
            // block.
            OverseasAdLoaderLogger.e("AdMobLoader", "loadAds  icon ads  ===>\u3000adPosId:" + thirdAdParams.posId, e);
        }
    }
}
