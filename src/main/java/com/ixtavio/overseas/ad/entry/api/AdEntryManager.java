/*
 * Runs the ad SDK's one-time startup through a process-wide singleton. init first requires a
 * configured strategy URL, then, on the first qualifying call only, initializes the strategy
 * loader, signals that strategy setup is complete, starts the native pre-request, initializes the
 * mix manager with the caller's download config, and initializes the third-party manager, in that
 * order. Each stage is timed and the durations are logged together at the end, and the whole call
 * is wrapped in a trace section.
 */
package com.ixtavio.overseas.ad.entry.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.TraceUtil;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger;
import com.ixtavio.overseas.ad.biz.mix.api.MixAdManager;
import com.ixtavio.overseas.ad.biz.mix.api.MixInitParam;
import com.ixtavio.overseas.ad.entry.nv.interapi.NativeEntryInitializer;
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader;
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils;
import com.ixtavio.overseas.ad.third.api.ThirdAdManager;

/**
 * AdEntryManager init
 */
public class AdEntryManager {

    public static final String TAG = "AdEntryManager";
    /**
     * Fetched when the singleton is constructed, so the loader instance already exists before init
     * runs.
     */
    private final AdStrategyLoader mAdStrategyLoader = AdStrategyLoader.getInstance();
    /**
     * Not synchronized; it is set to true before any init step runs, so every later call skips the
     * whole sequence even if a step threw partway through.
     */
    private boolean initialized = false;

    /**
     * The holder class is only initialized on the first getInstance call, and JVM class
     * initialization guarantees that exactly one AdEntryManager is created.
     */
    private static class InstanceHolder {
        private static final AdEntryManager INSTANCE = new AdEntryManager();
    }

    public static AdEntryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns before touching the flag when no strategy URL is configured, so a later call can
     * still perform the full initialization; initParams must be non-null because its download
     * config and the object itself are passed on.
     */
    public void init(Context context, InitParams initParams) {
        if (!StrategyUtils.hasAdStrategyUrl()) {
            OvAdInitLogger.i(TAG, "AdEntryManager has not init : " + StrategyUtils.getNoAdStrategyMsg());
            return;
        }
        // Opened only after the strategy URL check and closed at the end of the method whether or
        // not initialization ran on this call.
        TraceUtil.beginSection("OVERSEAS_AD:SDK_INIT :" + Thread.currentThread().getName());
        if (!initialized) {
            initialized = true;
            // The application context is handed to all managers so the long-lived singletons are
            // not tied to the lifetime of the caller's component.
            final Context app = context.getApplicationContext();
            long initStartTime = System.currentTimeMillis();
            // Read straight after initStartTime, so both marks are practically equal and the
            // strategy stage starts the total timing.
            long strategyStartTime = System.currentTimeMillis();


            /**
             * init strategySdk
             */
            mAdStrategyLoader.init(app);
            //策略SDK初始化已完成
            AdInitCallbacks.onStrategyInitComplete();

            /**
             * 信息流广告初始化
             */
            NativeEntryInitializer.startPreRequest();
            // This mark comes after the native pre-request starts, so the logged strategy time
            // includes starting that request.
            long strategyEndTime = System.currentTimeMillis();

            /**
             * init mix sdk
             */
            MixInitParam mixParam = new MixInitParam.Builder(app)
                    .setDownloadConfig(initParams.oapsDownloadConfig)
                    .build();
            MixAdManager.getInstance().init(mixParam);
            long mixEndTime = System.currentTimeMillis();


            /**
             * init third sdk
             */
            ThirdAdManager.getInstance().init(app, initParams);
            long thirdEndTime = System.currentTimeMillis();

            // Each stage is the gap between consecutive marks; for example marks at 0, 100, 250
            // and 300 ms log strategy 100, mix 150, third 50 and total 300.
            OvAdInitLogger.i(TAG, "AdEntryManager init cost time ===> \n"
                    + " strategy init time:" + (strategyEndTime - strategyStartTime) + "\n"
                    + " MixAdManager init time:" + (mixEndTime - strategyEndTime) + "\n"
                    + " ThirdAdManager init time:" + (thirdEndTime - mixEndTime) + "\n"
                    + " total init time:" + (thirdEndTime - initStartTime));
        }
        TraceUtil.endSection();
    }
}
