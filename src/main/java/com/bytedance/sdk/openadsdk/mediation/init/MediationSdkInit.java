/*
 * Runs the mediation SDK start-up in a fixed order: optional cache clearing, config loading,
 * storing the InitParams in MediationSdk2, then thread, reporting, Pangle and core setup, and
 * finally ad-network loading. Static elapsed-realtime marks taken during init are read later by
 * reportSdkInitEnd to compute durations. An application-state listener measures
 * foreground-to-background time and reports it. Each report goes through DelayedReporter while it
 * is not ready, and directly through EventReporter otherwise.
 */
package com.bytedance.sdk.openadsdk.mediation.init;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.mediation.core.setup.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.core.util.Logger;
import com.bytedance.sdk.openadsdk.mediation.common.AppStateMonitor;
import com.bytedance.sdk.openadsdk.mediation.common.CoreInitializer;
import com.bytedance.sdk.openadsdk.mediation.common.PangleInit;
import com.bytedance.sdk.openadsdk.mediation.common.ThreadHelper;
import com.bytedance.sdk.openadsdk.mediation.model.InitOptions.InitParams;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.core.util.DelayedReporter;
import com.bytedance.sdk.openadsdk.mediation.manager.SdkManager;
import com.bytedance.sdk.openadsdk.mediation.manager.debug.Holder;
import com.bytedance.sdk.openadsdk.mediation.monitor.Monitor;
import com.bytedance.sdk.openadsdk.mediation.monitor.bridge.Bridge;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.store.ConfigLoader;

public class MediationSdkInit {

    private static boolean initialized = false;

    // Elapsed-realtime marks used for the sdk_init_end report
    private static long initStartTime;
    private static long initReadyTime;

    private static AppStateMonitor appStateMonitor;
    private static long foregroundTime;

    public static void init(Context context, InitParams params) {

        // Clearing happens before ConfigLoader.load and the warm-up loads, so those run against
        // emptied stores; the logs are cleared both before and after the three config stores.
        if (params != null && params.isClearCache()) {
            Logger.clearLogs();

            SdkManager.getInstance().getConfig().getSdkConfig().clear();
            SdkManager.getInstance().getConfig().getPreloadConfig().clear();
            SdkManager.getInstance().getConfig().getRequestConfig().clear();
            Logger.clearLogs();
        }

        // Params are saved after this load, so their values are set after whatever the loader
        // sets.
        ConfigLoader.load(context);

        if (params != null) {
            saveInitConfig(params);
        }

        Logger.i("PAGMediationSDK", "pagm_init v2.............");

        initialized = true;
        // Elapsed realtime is monotonic and ignores wall-clock changes, so the durations derived
        // from this mark cannot go negative because of clock adjustments.
        initStartTime = SystemClock.elapsedRealtime();

        ThreadHelper.init();
        // DelayedReporter is set up here so that reportSdkInit at the end can ask whether it is
        // ready.
        DelayedReporter.init(context.getApplicationContext());
        warmUpModules();

        PangleInit.init(context);

        CoreInitializer.getInstance().startInit();

        // The gap from initStartTime covers thread setup, DelayedReporter, the warm-up loads,
        // PangleInit and the core start; it is reported as initInfo.
        initReadyTime = SystemClock.elapsedRealtime();

        initCoreModules();

        // AdInitializer is started before any network load is requested.
        AdInitializer.getInstance().start();
        AdInitializer.getInstance().loadAdn(0);

        registerAppStateListener();

        reportSdkInit();
        return;
    }

    private static void saveInitConfig(InitParams params) {
        // Config time uses wall-clock milliseconds, unlike the elapsed-realtime timing marks.
        MediationSdk2.getInstance().setConfigTime(System.currentTimeMillis());
        MediationSdk2.getInstance().setAppId(params.getAppId());
        MediationSdk2.getInstance().setAppKey(params.getAppKey());
        MediationSdk2.getInstance().setCacheTime(params.getCacheTime());
        MediationSdk2.getInstance().setDebug(params.isDebug(), true);
        MediationSdk2.getInstance().setUploadRate(params.getUploadRate());
        MediationSdk2.getInstance().setLabels(params.getLabels());
        MediationSdk2.getInstance().setUploadNetType(params.getUploadNetType());
        MediationSdk2.getInstance().setNetType(params.getNetType());
        MediationSdk2.getInstance().setTimeout(params.getTimeout());
        
    }

    private static void initCoreModules() {
        // Bridge is initialized before the network config and the monitor, and released once the
        // event reporter is marked initialized; onBackground releases it again.
        Bridge.init();
        SdkManager.getInstance().getConfig().getNetworkConfig().init();

        Monitor.init();
        EventReporter.setSdkInitialized();
        Bridge.release();

        // The Holder singleton is created only when network testing is enabled; the return value
        // is unused.
        if (SdkManager.getInstance().getConfig().isAdnTestEnabled()) {
            Holder.getInstance();
        }
    }

    private static void warmUpModules() {
        // Any exception is swallowed, and a failing load skips the loads after it.
        try {
            SdkManager.getInstance().getConfig().getSdkConfig().load();
            SdkManager.getInstance().getConfig().getPreloadConfig().load();
            SdkManager.getInstance().getConfig().getRequestConfig().load();
        } catch (Exception e) {
        }
    }

    private static void reportSdkInit() {
        // While not ready, the report is handed to DelayedReporter; otherwise it is sent at once
        // with -1.
        if (!DelayedReporter.isReady()) {
            Logger.d("PAGMediationSDK", "-------------delayed report sdk_init");
            DelayedReporter.reportDelayed();
        } else {
            Logger.d("PAGMediationSDK", "------------ normal report to sdk_init");
            EventReporter.reportSdkInit(-1L);
        }
    }

    /**
     * Before init has run, initStartTime is 0, so initEnd is the raw elapsed time since boot.
     */
    public static void reportSdkInitEnd(int code, long cost) {
        long now = SystemClock.elapsedRealtime();
        // With a start mark of 1000, a ready mark of 1250 and a current time of 4000, initEnd is
        // 3000 and initInfo is 250; code and cost are passed through unchanged.
        final long initEnd = now - initStartTime;
        final long initInfo = initReadyTime - initStartTime;
        if (!DelayedReporter.isReady()) {
            Logger.d("PAGMediationSDK", "------ == ---- Report sdk_init_end");
            DelayedReporter.reportDelayedSdkInitEnd(initEnd, code, initInfo, cost, 0L);
        } else {
            Logger.d("PAGMediationSDK", "------------ normal report to sdk_init_end");
            EventReporter.reportSdkInitEnd(initEnd, code, -1L, initInfo, cost, 0L);
        }
    }

    private static void registerAppStateListener() {
        Application app = MediationSdk.AppHolder.getApplication();
        // Without an Application object, no listener is registered and background time is never
        // reported.
        if (app == null) return;
        // Removing the previous monitor keeps repeated init calls from stacking listeners.
        if (appStateMonitor != null) {
            appStateMonitor.unregister(app);
        }
        appStateMonitor = new AppStateMonitor();
        appStateMonitor.register(app, new AppStateMonitor.Listener() {
            @Override
            public void onForeground() {
                Logger.d("PAGMediationSDK", "--==-- AppStateListener on foreground");
                foregroundTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onBackground() {
                Logger.d("PAGMediationSDK", "--==-- AppStateListener on background");
                long now = SystemClock.elapsedRealtime();
                // A foreground mark of 10000 and a background time of 25000 report 15000; before
                // any foreground event the mark is 0, so the whole time since boot is reported.
                long ret = now - foregroundTime;
                EventReporter.reportSdkBackstage(ret);
                Bridge.release();
            }
        });
    }
}
