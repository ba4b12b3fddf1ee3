/*
 * Builds one loader per ad format (app open, banner, native, rewarded, interstitial), and all of
 * them follow the same flow. Each load first goes through checkInitialized and stops if mediation
 * setup has not finished, then AdConfig picks the path. With new mediation on, a fresh bridge
 * object is created and loaded on a MediationExecutors worker, so the call returns at once.
 * Otherwise the ad unit id may be split into a test slot and a Pangle id, and a wrapper is built
 * and loaded on the caller's thread. The untyped loadAd entry point casts its arguments and
 * forwards to the typed load, and synchronizedGetAd finds an app open ad by the listener that
 * started its load.
 */
package com.bytedance.sdk.openadsdk.mediation.loader2;

import android.text.TextUtils;

import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.factory.IADLoader;
import com.bytedance.sdk.openadsdk.api.factory.IADTypeLoaderFactory;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.common.LoadListenerBase;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.DB.interstitial.AppOpenAdBridge;
import com.bytedance.sdk.openadsdk.mediation.DB.interstitial.BannerAdWrapper;
import com.bytedance.sdk.openadsdk.mediation.DB.interstitial.NativeAdBridge;
import com.bytedance.sdk.openadsdk.mediation.DB.interstitial.PangleInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.interstitial.RewardedAdBridge;
import com.bytedance.sdk.openadsdk.mediation.init.AdConfigLoader;
import com.bytedance.sdk.openadsdk.mediation.ads.wrapper.AppOpenAdImpl;
import com.bytedance.sdk.openadsdk.mediation.ads.wrapper.InterstitialAdWrapper;
import com.bytedance.sdk.openadsdk.mediation.ads.wrapper.MediationBannerAd;
import com.bytedance.sdk.openadsdk.mediation.loader2.wrapper.NativeAdWrapper;
import com.bytedance.sdk.openadsdk.mediation.loader2.wrapper.RewardedAdWrapper;

public class AdLoaderFactory implements IADTypeLoaderFactory {

    @Override
    public IADLoader<PAGAppOpenRequest, PAGAppOpenAdLoadListener> createOpenAdLoader() {
        // Raw IADLoader: the typed load below is reached through the loadAd override, which casts
        // the generic request and listener to the app open types.
        return new IADLoader() {
            public void load(final String adUnitId, final PAGAppOpenRequest prequest, final PAGAppOpenAdLoadListener loadListener) {
                // A true result means setup has not finished and the listener, if any, has already
                // received error 10000, so nothing else may run.
                if (checkInitialized(prequest, loadListener)) {
                    return;
                }
                // The flag is read on every load rather than when the loader is created, so each
                // load uses the mode in effect at that moment.
                if(AdConfig.getInstance().isNewMediation()){
                    // New path: the bridge is created and loaded on a mediation executor thread,
                    // so load returns before loading starts; the final parameters let the runnable
                    // capture the arguments.
                    MediationExecutors.submit(new NamedRunnable("pamg_load_app_open") {
                        @Override
                        public void run() {
                            new AppOpenAdBridge().
                                    loadAd(prequest, adUnitId, loadListener);
                        }
                    });
                }else {
                    // Stays empty unless the id is a test slot id of the form name&pangleId.
                    String pangleAdId = "";
                    // Test slot ids carry the Pangle slot id after '&'
                    if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains("pagm_test_slot_")) {
                        String[] strings = adUnitId.split("&");
                        // Only exactly one '&' gives two parts. With two or more separators, or a
                        // trailing '&' (split drops trailing empty strings, so 'pagm_test_slot_a&'
                        // yields one part), the whole id falls through to the load below with an
                        // empty Pangle id.
                        if (strings.length == 2) {
                            pangleAdId = strings[1];
                            loadAd(strings[0], pangleAdId, prequest, loadListener);
                            return;
                        }
                    }
                    loadAd(adUnitId, pangleAdId, prequest, loadListener);
                }

            }

            // Legacy path: builds the wrapper and starts its load on the calling thread, with an
            // empty Pangle id unless a test slot was split off.
            private void loadAd(final String adUnitId, final String pangleId, PAGAppOpenRequest prequest,
                                final PAGAppOpenAdLoadListener loadListener) {
                AppOpenAdImpl ad = new AppOpenAdImpl(prequest, loadListener);
                ad.load(adUnitId, pangleId);
            }

            // Entry point used through the IADLoader interface; a request or callback of another
            // ad type throws ClassCastException here.
            @Override
            public void loadAd(String adUnitId, PAGRequest prequest, LoadListenerBase callback) {
                load(adUnitId, (PAGAppOpenRequest) prequest,
                        (PAGAppOpenAdLoadListener) callback);
            }
        };
    }

    /**
     * Looks up the ad whose load was started with this exact listener instance, in whichever store
     * matches the current mediation mode, and returns null when none is found.
     */
    @Override
    public PAGAppOpenAd synchronizedGetAd(PAGAppOpenAdLoadListener key) {
        if(AdConfig.getInstance().isNewMediation()){
            return AppOpenAdBridge.findLoadedAd(key);
        }
        // On the legacy path the ad is also held back, as null, until its wrapped load reports
        // valid.
        return AppOpenAdImpl.getCachedAd(key);
    }

    @Override
    public IADLoader<PAGBannerRequest, PAGBannerAdLoadListener> createBannerAdLoader() {
        // Same flow as the app open loader, with the banner request, listener and wrapper types.
        return new IADLoader() {
            public void load(final String adUnitId, final PAGBannerRequest prequest, final PAGBannerAdLoadListener loadListener) {

                if (checkInitialized(prequest, loadListener)) {
                    return;
                }
                if(AdConfig.getInstance().isNewMediation()){
                    MediationExecutors.submit(new NamedRunnable("pagm_load_banner") {
                        @Override
                        public void run() {
                            new BannerAdWrapper().
                                    loadAd(prequest, adUnitId, loadListener);
                        }
                    });

                }else {
                    String pangleAdId = "";
                    // Same test slot split as the app open loader: 'name&id' is cut into unit id
                    // and Pangle id only when it gives exactly two parts.
                    if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains("pagm_test_slot_")) {
                        String[] strings = adUnitId.split("&");
                        if (strings.length == 2) {
                            pangleAdId = strings[1];
                            loadAd(strings[0], pangleAdId, prequest, loadListener);
                            return;
                        }
                    }
                    loadAd(adUnitId, pangleAdId, prequest, loadListener);
                }
            }

            private void loadAd(final String adUnitId, final String pangleId, PAGBannerRequest prequest,
                                final PAGBannerAdLoadListener loadListener) {
                MediationBannerAd ad = new MediationBannerAd(prequest, loadListener);
                ad.load(adUnitId, pangleId);
            }

            @Override
            public void loadAd(String adUnitId, PAGRequest prequest, LoadListenerBase callback) {
                // Mismatched request or callback types throw ClassCastException, as in the other
                // loaders.
                load(adUnitId, (PAGBannerRequest) prequest, (PAGBannerAdLoadListener) callback);
            }
        };
    }

    @Override
    public IADLoader<PAGNativeRequest, PAGNativeAdLoadListener> createNativeAdLoader() {

        // Same flow as the other loaders, except that the legacy NativeAdWrapper.load takes a
        // third argument, which is always 1 here.
        return new IADLoader() {
            public void load(final String adUnitId, final PAGNativeRequest prequest, final PAGNativeAdLoadListener loadListener) {

                if (checkInitialized(prequest, loadListener)) {
                    return;
                }
                if(AdConfig.getInstance().isNewMediation()){
                    MediationExecutors.submit(new NamedRunnable("pagm_load_native") {
                        @Override
                        public void run() {
                            new NativeAdBridge().
                                    loadAd(prequest, adUnitId, loadListener);
                        }
                    });
                }else {
                    String pangleAdId = "";
                    // Same test slot split as the other formats; anything that does not give
                    // exactly two parts is passed through whole.
                    if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains("pagm_test_slot_")) {
                        String[] strings = adUnitId.split("&");
                        if (strings.length == 2) {
                            pangleAdId = strings[1];
                            loadAd(strings[0], pangleAdId, prequest, loadListener);
                            return;
                        }
                    }
                    loadAd(adUnitId, pangleAdId, prequest, loadListener);
                }

            }

            private void loadAd(final String adUnitId, final String pangleId, PAGNativeRequest prequest,
                                final PAGNativeAdLoadListener loadListener) {
                NativeAdWrapper ad = new NativeAdWrapper(prequest, loadListener);
                ad.load(adUnitId, pangleId, 1);
            }

            @Override
            public void loadAd(String adUnitId, PAGRequest prequest, LoadListenerBase callback) {
                load(adUnitId, (PAGNativeRequest) prequest, (PAGNativeAdLoadListener) callback);
            }
        };

    }

    @Override
    public IADLoader<PAGRewardedRequest, PAGRewardedAdLoadListener> createRewardAdLoader() {

        // Same flow; the new path uses RewardedAdBridge and the legacy path RewardedAdWrapper.
        return new IADLoader() {
            public void load(final String adUnitId, final PAGRewardedRequest prequest, final PAGRewardedAdLoadListener loadListener) {

                if (checkInitialized(prequest, loadListener)) {
                    return;
                }
                if(AdConfig.getInstance().isNewMediation()){
                    MediationExecutors.submit(new NamedRunnable("pagm_load_reward") {
                        @Override
                        public void run() {
                            new RewardedAdBridge().
                                    loadAd(prequest, adUnitId, loadListener);
                        }
                    });
                }else {
                    String pangleAdId = "";
                    // Same test slot split as the other formats, with the same fall-through for
                    // ids that do not give two parts.
                    if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains("pagm_test_slot_")) {
                        String[] strings = adUnitId.split("&");
                        if (strings.length == 2) {
                            pangleAdId = strings[1];
                            loadAd(strings[0], pangleAdId, prequest, loadListener);
                            return;
                        }
                    }
                    loadAd(adUnitId, pangleAdId, prequest, loadListener);
                }

            }

            private void loadAd(final String adUnitId, final String pangleId, PAGRewardedRequest prequest,
                                final PAGRewardedAdLoadListener loadListener) {
                RewardedAdWrapper ad = new RewardedAdWrapper(prequest, loadListener);
                ad.load(adUnitId, pangleId);
            }

            @Override
            public void loadAd(String adUnitId, PAGRequest prequest, LoadListenerBase callback) {
                load(adUnitId, (PAGRewardedRequest) prequest, (PAGRewardedAdLoadListener) callback);
            }
        };
    }

    @Override
    public IADLoader<PAGInterstitialRequest, PAGInterstitialAdLoadListener> createInterstitialAdLoader() {
       // Same flow; the new path uses PangleInterstitialAd and the legacy path
       // InterstitialAdWrapper.
       return new IADLoader() {
            public void load( final String adUnitId, final PAGInterstitialRequest prequest,
                                     final PAGInterstitialAdLoadListener loadListener){

                if (checkInitialized(prequest, loadListener)) {
                    return;
                }
                if(AdConfig.getInstance().isNewMediation()){
                    MediationExecutors.submit(new NamedRunnable("pagm_load_interstitial") {
                        @Override
                        public void run() {
                            new PangleInterstitialAd().
                                    loadAd(prequest, adUnitId, loadListener);
                        }
                    });
                }else {
                    String pangleAdId = "";
                    // Same test slot split as the other formats.
                    if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains("pagm_test_slot_")) {
                        String[] strings = adUnitId.split("&");
                        if (strings.length == 2) {
                            pangleAdId = strings[1];
                            loadAd(strings[0], pangleAdId, prequest, loadListener);
                            return;
                        }
                    }
                    loadAd(adUnitId, pangleAdId, prequest, loadListener);
                }

            }

            private void  loadAd(final String adUnitId, final String pangleId, PAGInterstitialRequest prequest,
                                 final PAGInterstitialAdLoadListener loadListener) {
                InterstitialAdWrapper ad = new InterstitialAdWrapper(prequest, loadListener);
                ad.load(adUnitId, pangleId);
            }

            @Override
            public void loadAd(String adUnitId, PAGRequest prequest, LoadListenerBase callback) {
                // Casts and forwards like the other formats; mismatched types throw
                // ClassCastException.
                load(adUnitId, (PAGInterstitialRequest) prequest, (PAGInterstitialAdLoadListener) callback);
            }
        };
    }
    /**
     * Gate shared by every loader. It returns true, meaning stop, while AdConfigLoader.initialized
     * is false, and false otherwise; the request argument is not read.
     */
    private static final boolean checkInitialized(PAGRequest request, PAGLoadListener listener){
        if(!AdConfigLoader.initialized){
            // With a null listener the load is dropped with no report, but true is still returned
            // so the caller stops.
            if(listener != null){
                listener.onError(10000, "Please exec TTAdSdk.init before load ad");
            }
            return true;
        }else {
            return false;
        }
    }

}
