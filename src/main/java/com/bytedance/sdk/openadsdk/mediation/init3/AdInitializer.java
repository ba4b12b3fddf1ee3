/*
 * Drives mediation startup. loadData loads config through the selected service, marks the SDK
 * loaded and releases queued callbacks. runWhenReady either runs a callback at once or queues it
 * until that point. Both loadData and updateConfig end in onLoadFinished, which reports the init
 * end and schedules init of every local and then secondary adapter on the executor. Each adapter's
 * init is gated by its AdapterInfo status, so an adn already started is skipped. getConfigSource
 * caches where the adapter config came from.
 */
package com.bytedance.sdk.openadsdk.mediation.init3;

import android.os.SystemClock;

import com.bytedance.sdk.component.task.Task;
import com.bytedance.sdk.openadsdk.mediation.api.AdError;
import com.bytedance.sdk.openadsdk.mediation.request.MediationInitCallback;
import com.bytedance.sdk.openadsdk.mediation.base.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.init.AdnInitializer;
import com.bytedance.sdk.openadsdk.mediation.init.MediationSdkInit;
import com.bytedance.sdk.openadsdk.mediation.loader.AdapterInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdInitializer {
    private static volatile AdInitializer instance = null;

    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Holds callbacks that arrive before loading finishes. It is guarded by its own monitor, which
     * runWhenReady also takes, so no callback is lost between the flag check and the add.
     */
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();

    /**
     * -1 means not yet computed; once set to 1 or 2 it never changes.
     */
    private int configSource = -1;

    private final ConfigStatusTracker stats = ConfigStatusTracker.getInstance();

    private AdInitializer() {

    }

    public static AdInitializer getInstance() {
        if (instance == null) {
            synchronized (AdInitializer.class) {
                if (instance == null) {
                    instance = new AdInitializer();
                }
            }
        }
        return instance;
    }

    public void loadData() {
        final long start = SystemClock.elapsedRealtime();
        int status = 0;
        try {
            status = 1;
            AdConfig.getInstance().getService().loadData(true);
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "loadData", e);
        } finally {
            onLoadFinished(status, SystemClock.elapsedRealtime() - start);
            // The flag is set before taking the lock. A runWhenReady call that sees true runs its
            // callback directly, and one that got the lock earlier has already queued it for the
            // drain below.
            loaded.set(true);
            synchronized (pendingCallbacks) {
                if (!pendingCallbacks.isEmpty()) {
                    for (final MediationInitCallback next : pendingCallbacks) {
                        // 所有回调移动至子线程执行
                        MediationExecutors.execute(new Task("pamg_parsed") {
                            @Override
                            public void run() {
                                next.execute();
                            }
                        });
                    }
                    pendingCallbacks.clear();
                }
            }
        }
    }

    public void updateConfig(JSONObject data, boolean initRequest) {
        final long start = SystemClock.elapsedRealtime();
        int status = 0;
        // Null data returns before onLoadFinished, so no init-end report is made and no adapter
        // init is scheduled.
        if (data == null) {
            return;
        }
        try {
            AdConfig.getInstance().getService().updateConfig(data, initRequest);
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "updateConfig", e);
        }
        onLoadFinished(status, SystemClock.elapsedRealtime() - start);
    }

    private void onLoadFinished(int status, long duration) {
        try {
            MediationSdkInit.reportSdkInitEnd(status, duration);
            // init adapters
            MediationExecutors.execute(new Task("pagm_adn_init") {
                @Override
                public void run() {
                    // Local adapters (false) are scheduled before secondary ones (true). Each
                    // adapter then gets its own task, so the order in which they finish is not
                    // fixed.
                    initAdapters(AdConfig.getInstance().getService().getAdapters(false));
                    initAdapters(AdConfig.getInstance().getService().getAdapters(true));
                }
            });
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "initThirdSDKs", e);
        }
    }

    private void initAdapters(Collection<HookTarget> adapters) {
        if (!adapters.isEmpty()) {
            for (final HookTarget next : adapters) {
                MediationExecutors.execute(new Task("pagm_adn_init") {
                    @Override
                    public void run() {
                        final String adnName = next.getAdnInfo().getAdnName();
                        AdapterInfo adapterInfo = AdnRegistry.getInstance().findAdapterInfo(adnName);
                        if (adapterInfo == null) {
                            TestToolLog.logError("PAGMediationSDK", adnName, "adnAdapterInfoModel is null");
                            return;
                        }
                        final boolean shouldInit;
                        synchronized (adapterInfo) {
                            final int status = adapterInfo.getStatus();
                            shouldInit = status == AdapterInfo.TYPE_NONE || status == AdapterInfo.TYPE_CUSTOM;
                            if (shouldInit) {
                                adapterInfo.setStatus(AdapterInfo.TYPE_BIDDING);
                            }
                        }
                        // Only NONE or CUSTOM starts an init. The status is switched to
                        // TYPE_BIDDING first, so a later scheduling pass for the same adn, for
                        // example from updateConfig after loadData, skips it unless the stored
                        // result is NONE or CUSTOM again.
                        if (shouldInit) {
                            AdnInitializer initializer = new AdnInitializer(MediationSdk.getContext());
                            initializer.initAdn(adnName, new AdnInitializer.AdnInitCallback() {
                                @Override
                                public void onInitResult(int status, AdError adError) {
                                    TestToolLog.logDebug("PAGMediationSDK", adnName, "init result: ", status, " msg: ", adError);
                                    // The result status and any error replace the TYPE_BIDDING
                                    // marker.
                                    adapterInfo.setStatus(status, adError);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * 等广告组初始化
     */
    public void runWhenReady(MediationInitCallback callback) {
        // This fast path takes no lock. When loading is already done, the callback runs
        // synchronously on the caller's thread, unlike queued callbacks, which run on the
        // executor.
        if (loaded.get()) {
            callback.execute();
        } else {
            synchronized (pendingCallbacks) {
                // The flag is checked again under the lock because loadData may have drained the
                // queue between the first check and acquiring the lock.
                if (loaded.get()) {
                    callback.execute();
                } else {
                    pendingCallbacks.add(callback);
                }
            }
        }
    }

    public boolean isLoaded() {
        return loaded.get();
    }

    public void setConfigStatus(int success) {
        stats.update(success);
    }

    public int getConfigSource() {
        if (configSource != -1) {
            return configSource;
        }
        // No adapters yields 0 and is not cached, so a later call can still resolve to 1 or 2 once
        // config arrives.
        if (AdConfig.getInstance().getService().isAdapterEmpty()) {
            return 0;
        }
        // The result is 1 when the init config text contains is_config_from_assert, otherwise 2.
        configSource = AdConfig.getInstance().getService().getInitConfig().contains("is_config_from_assert") ? 1 : 2;
        return configSource;
    }
}
