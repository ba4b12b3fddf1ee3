/*
 * Process-wide singleton that initialises the third-party ad SDKs and routes each ad load to the
 * loader registered for the placement's channel. init runs once, fetching the channel app info map
 * from the strategy delegate and passing it to ThirdSdkInitializer. When no loader exists for a
 * channel, a load either fails at once (system-permission apps, or an unregistered channel whose
 * init has finished) or registers an init callback, triggers init and loads when that channel
 * reports completion. Each error branch copies request ids onto the ErrorResult, reports it via
 * EventReportUtils and passes it to the listener's onAdsLoadError.
 */
package com.ixtavio.overseas.ad.third.interapi;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.BidderTokenProvider;
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils;
import com.ixtavio.ad.overseas.base.utils.CmnUtils;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger;
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.cmn.base.ErrorResult;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate;
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager;
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.third.api.IThirdManager;
import com.ixtavio.overseas.ad.third.api.ThirdAdParams;

import java.util.Map;

public final class ThirdManagerImpl implements IThirdManager {
    private static final String TAG = "ThirdAdLoaderImpl";

    /**
     * Set before any init work, so a second init call returns early even when the first one threw.
     */
    private volatile boolean initialized = false;
    /**
     * Facebook bidder token, cached after the first non-empty fetch.
     */
    private String fbBidToken = null;
    private final MainHandlerManager mainHandlerManager = MainHandlerManager.Companion.getInstance();
    private Context appContext;

    /**
     * Holder idiom: class initialisation creates INSTANCE once, on the first getInstance call, and
     * the JVM makes that creation thread-safe.
     */
    private static class ThirdManagerHolder{
        private static final ThirdManagerImpl INSTANCE = new ThirdManagerImpl();
    }

    public static ThirdManagerImpl getInstance() {
        return ThirdManagerHolder.INSTANCE;
    }

    /**
     * Removes all pending callbacks and messages from the shared main-thread handler manager.
     */
    @Override
    public void exit() {
        if (mainHandlerManager != null) {
            mainHandlerManager.removeCallbacksAndMessages();
        }
    }

    /**
     * Asks the Facebook SDK only when no token is cached and GDPR is not flagged; an empty result
     * lets the next call try again. A token cached earlier is still returned after GDPR becomes
     * flagged.
     */
    @Override
    public String getFbBidToken(Context ctx) {
        if(TextUtils.isEmpty(fbBidToken) && !SdkInitConfigDelegate.INSTANCE.isGDPR()) {
            fbBidToken = BidderTokenProvider.getBidderToken(ctx.getApplicationContext());
        }
        return fbBidToken;
    }

    /**
     * The whole body runs under catch Throwable, so an SDK init failure is logged and never
     * reaches the caller. The timing log separates the strategy-map fetch from SDK init.
     */
    @Override
    public void init(Context ctx, InitParams initParams) {
        try {
            if (initialized)
                return;

            initialized = true;

            appContext = ctx.getApplicationContext();

            // 获取策略
            final long startTime = System.currentTimeMillis();
            final Map<Integer, ChannelAppInfoData> channelAppInfoDataMap =
                    AdStrategyDelegate.INSTANCE.getChannelAppInfoDataMap();
            final long endTime_getStrategy = System.currentTimeMillis();

            // 初始化第三方广告SDK
            initThirdSdk(ChannelRegistry.InitType.AD_SDK_INIT, initParams, channelAppInfoDataMap);

            OvAdInitLogger.i(TAG, "init third sdk : get strategy time:"
                    + (endTime_getStrategy - startTime) + "  init SDK time:" + (System.currentTimeMillis() -
                    endTime_getStrategy));
        } catch (Throwable e) {
            OvAdInitLogger.e(TAG, "init...", e);
        }
    }

    @Override
    public void loadAds(ThirdAdParams adParams, ChannelPosInfoData channelPosInfoData,
                        IIconAdsListener listener) {
        innerLoadAds(adParams, channelPosInfoData, listener);
    }


    @Override
    public void showThirdSdkDebugger(Context context, int channel) {
        ThirdSdkDebugUtil.debugChannel(context, channel);
    }

    /**
     * Copies the caller's params with a fresh UUID chain id, so each load attempt has its own
     * chain id, which fillErrorParams then copies onto any error result.
     */
    private void innerLoadAds(ThirdAdParams adParams, ChannelPosInfoData channelPosInfoData,
                                 IIconAdsListener listener) {
        AdLogUtils.i(TAG, "loadAd startTime=" + System.currentTimeMillis());
        final ThirdAdParams thirdAdParams = new ThirdAdParams.Builder(adParams)
                .setChainId(AdCmnUtils.INSTANCE.getUUID()).build();
        // Declared before the try so the catch can tag the error with whatever channel was read.
        int channel = 0;
        try {
            channel = channelPosInfoData.channel;
            BaseAdLoader adLoader = ThirdAdLoaderManager.getInstance().getAdLoader(channel);
            if (adLoader != null) {
                // Fails with ERROR_CODE_THIRD_PARAM_NULL and channel UNKNOWN without calling the
                // loader; fillErrorParams adds nothing here because the params are null.
                if (thirdAdParams == null) {
                    ErrorResult errorResult = new ErrorResult(OverseasAdError.ThirdAdError.ERROR_CODE_THIRD_PARAM_NULL,
                            "thirdAdParams == " + thirdAdParams
                                    + ", channelPosInfoData == " + channelPosInfoData);
                    errorResult.setChannel(Channel.UNKNOWN.getValue());
                    errorResult.setPlacementId(channelPosInfoData.placementId);
                    fillErrorParams(errorResult, thirdAdParams);
                    EventReportUtils.reportShowError(errorResult);
                    listener.onAdsLoadError(errorResult);
                    return;
                }
                adLoader.loadAds(thirdAdParams, channelPosInfoData, listener);
            } else {
                // Apps with system permissions may not initialise third-party SDKs, so a missing
                // loader is final: report CHANNEL_SYSTEM_APP_FORBIDDEN without attempting init.
                if (CmnUtils.INSTANCE.enableSystemPermissions()) {
                    final String msg = "Ad loader is null!, system app are prohibited from initializing"
                            + " third-party SDKs!  adID:"
                            + thirdAdParams.posId + "\n ChannelPosInfoData:" + channelPosInfoData;
                    OverseasAdLoaderLogger.e(TAG, "innerLoadAds ===> " + msg);

                    final String errMsg = "system app are prohibited from initializing third-party SDKs! "
                            + "value:" + channel + ", name:" + Channel.fromValue(channel);
                    ErrorResult errorResult = new ErrorResult(
                            ResponseErr.Show.Common.L2.CHANNEL_SYSTEM_APP_FORBIDDEN.getValue(), errMsg);
                    errorResult.setChannelPosInfoData(channelPosInfoData);
                    fillErrorParams(errorResult, thirdAdParams);
                    EventReportUtils.reportShowError(errorResult);
                    listener.onAdsLoadError(errorResult);
                    return;
                }

                // 该渠道是否已注册
                final boolean isRegister = ChannelRegistry.isChannelRegistered(channelPosInfoData);
                // whether init of this channel has completed
                final boolean isInitComplete = AdInitCallbacks.checkChannelComplete(channel);
                final String msg = "innerLoadAds fail:  Ad loader is null!!!  adID:"
                        + thirdAdParams.posId + " ChannelPosInfoData:" + channelPosInfoData;
                // Unregistered with init already finished means the channel is unknown: fail now
                // with 10006, then re-run SDK init with LOAD_AD_INIT. Any other combination, a
                // registered channel or init still pending, waits below for that channel's init
                // callback.
                if (!isRegister && isInitComplete) {
                    OverseasAdLoaderLogger.e(TAG, msg);
                    ErrorResult errorResult = new ErrorResult(10006, "unknown channel.");
                    errorResult.setChannel(channel);
                    errorResult.setPlacementId(channelPosInfoData.placementId);
                    fillErrorParams(errorResult, thirdAdParams);
                    EventReportUtils.reportShowError(errorResult);
                    listener.onAdsLoadError(errorResult);
                    // 渠道未注册，则再次初始化渠道
                    final ChannelRegistry.InitType initType = ChannelRegistry.InitType.LOAD_AD_INIT;
                    initThirdSdk(initType, null, AdStrategyDelegate.INSTANCE.getChannelAppInfoDataMap());
                    return;
                }
                // Final copy of channel for the anonymous callback, since channel itself is
                // reassigned.
                final int loadChannel = channel;
                // init third sdk for this channel and response the result.
                loadAdAfterInitThirdSdk(channelPosInfoData, new LoadCallback() {
                    @Override public void onReady() {
                        // Looks the loader up again because init may have registered it since the
                        // first lookup; if it is still absent the load fails with 10006.
                        BaseAdLoader adLoader = ThirdAdLoaderManager.getInstance().getAdLoader(loadChannel);
                        if (adLoader != null) {
                            adLoader.loadAds(thirdAdParams, channelPosInfoData,
                                    listener);
                        } else {
                            OverseasAdLoaderLogger.e(TAG, "innerLoadAd fail: loadAdAfterInitThirdSdk "
                                    + ", Ad loader is null!!!  adID:"
                                    + thirdAdParams.posId + " ChannelPosInfoData:" +
                                    channelPosInfoData);
                            ErrorResult errorResult = new ErrorResult(10006, "unknown channel.");
                            errorResult.setChannel(loadChannel);
                            errorResult.setPlacementId(channelPosInfoData.placementId);
                            fillErrorParams(errorResult, thirdAdParams);
                            EventReportUtils.reportShowError(errorResult);
                            listener.onAdsLoadError(errorResult);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            OverseasAdLoaderLogger.e(TAG, "innerLoadAd error:", e);
            // A Throwable from the lookup or from a loader's synchronous work becomes error 120101
            // carrying the exception text; work that runs later inside callbacks is outside this
            // catch.
            ErrorResult errorResult = new ErrorResult(120101,
                    e.toString());
            errorResult.setChannel(channel);
            errorResult.setPlacementId(channelPosInfoData.placementId);
            fillErrorParams(errorResult, thirdAdParams);
            EventReportUtils.reportShowError(errorResult);
            listener.onAdsLoadError(errorResult);
        }
    }

    /**
     * Adds the init callback before starting init, so it is in place however soon the channel
     * reports completion. Only onChannelInitComplete for the same channel calls onReady; other
     * channels and the overall, mix and strategy completion events are ignored.
     */
    private void loadAdAfterInitThirdSdk(final ChannelPosInfoData channelPosInfoData,
                                         final LoadCallback callback) {
        OverseasAdLoaderLogger.d(TAG, "loadAdAfterInitThirdSdk  ====>>ChannelPosInfoData:" +
                channelPosInfoData);
        final int channel = channelPosInfoData.channel;
        AdInitCallbacks.addCallback(new IInitCallback() {
            @Override
            public void onInitComplete() {
                OverseasAdLoaderLogger.d(TAG, "loadAdAfterInitThirdSdk  ====>>AdInitCallbacks.onInitComplete");
            }

            @Override
            public void onChannelInitComplete(int loadAdChannel, ChannelAppInfoData
                    channelAppInfoData) {
                OverseasAdLoaderLogger.d(TAG,
                        "loadAdAfterInitThirdSdk  ====>>AdInitCallbacks.onChannelInitComplete:"
                                + channelAppInfoData);
                if (channel == loadAdChannel) {
                    OverseasAdLoaderLogger.d(TAG, "loadAdAfterInitThirdSdk  ====>>AdInitCallbacks"
                            + ".onChannelInitComplete  load ad channel is :"
                            + channelAppInfoData);
                    callback.onReady();
                }
            }

            @Override
            public void onMixAdInitComplete() {
            }

            @Override
            public void onStrategyInitComplete() {
            }
        });
        // 立即初始化第三方SDK
        final ChannelRegistry.InitType initType = ChannelRegistry.InitType.LOAD_AD_INIT;
        initThirdSdk(initType, null, AdStrategyDelegate.INSTANCE.getChannelAppInfoDataMap());
    }

    /**
     * Invoked when the requested channel's SDK init completes.
     */
    private interface LoadCallback {
        void onReady();
    }


    /**
     * Only init passes the caller's InitParams; the load-triggered inits in this class pass null.
     */
    private void initThirdSdk(ChannelRegistry.InitType initType,
                              InitParams initParams,
                              Map<Integer, ChannelAppInfoData> channelAppInfoMap) {
        ThirdSdkInitializer.initThirdSdk(initType, initParams, channelAppInfoMap);
    }

    /**
     * Copies the request identifiers onto the error; does nothing when either argument is null, as
     * in the null-params branch.
     */
    private void fillErrorParams(ErrorResult errorResult, ThirdAdParams thirdAdParams) {
        if (errorResult != null && thirdAdParams != null) {
            errorResult.setMediaReqId(thirdAdParams.mediaReqId);
            errorResult.setReqId(thirdAdParams.reqId);
            errorResult.setChainId(thirdAdParams.chainId);
            errorResult.setPosId(thirdAdParams.posId);
            errorResult.setAdRequestType(thirdAdParams.adRequestType);
        }
    }
}
