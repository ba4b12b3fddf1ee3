/*
 * Supplies the SDK's shared threads: a background Handler thread, a callback Handler thread,
 * main-thread posting, several named thread pools and one single-thread executor. Each pool is
 * created lazily under the class lock on first use. A pool built before the SDK finished
 * initializing is rebuilt on its next use after initialization, so that server-sent pool settings
 * take effect. Pool settings start from per-name defaults in buildDefaultPoolConfig and are
 * overlaid by createPoolConfig. Every submit method wraps a NamedTask in a NamedRunnable carrying
 * its name.
 */
package com.bytedance.sdk.openadsdk.mediation.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.component.executor.NamedTask;
import com.bytedance.sdk.component.executor.pool.ConfigurableThreadPool;
import com.bytedance.sdk.component.executor.pool.NamedRunnable;
import com.bytedance.sdk.component.executor.pool.NamedThreadFactory;
import com.bytedance.sdk.openadsdk.mediation.core.config.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.core.config.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.core.log.MediationLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class MediationExecutors {

    /**
     * Handler bound to handlerThread's looper; reassigned whenever getHandler finds the thread
     * dead.
     */
    private static Handler handler = null;

    private static HandlerThread handlerThread = null;

    /**
     * Thread behind getCallbackHandler; only the thread is kept, and a new Handler is made per
     * call.
     */
    private static HandlerThread callbackHandlerThread = null;

    /**
     * Pools are volatile so the unsynchronized first check in the getters sees a fully published
     * pool; each one is written only under the class lock.
     */
    private static volatile ConfigurableThreadPool sbExecutor;

    private static volatile ConfigurableThreadPool subExecutor;

    private static volatile ConfigurableThreadPool wfExecutor;

    private static volatile ConfigurableThreadPool commonExecutor;

    private static volatile ConfigurableThreadPool callbackExecutor;

    private static volatile ConfigurableThreadPool logUploadExecutor;

    private static volatile ConfigurableThreadPool logSaveExecutor;

    /**
     * Lazily created by executeSingle and never rebuilt from settings, unlike the configurable
     * pools.
     */
    private static volatile ExecutorService singleExecutor;

    static {
        // Both Handler threads are started when the class loads, so the first getHandler or
        // getCallbackHandler call normally finds them alive.
        initHandlerThread();
        initCallbackThread();
    }

    /**
     * 初始化子线程
     */
    private static void initHandlerThread() {
        // Any failure is swallowed; getHandler checks thread liveness and the handler before each
        // use and calls this again when that check fails.
        try {
            handlerThread = new HandlerThread("csj_mediation", -19);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        } catch (Throwable throwable) {
        }
    }

    /**
     * 子线程是否存活
     *
     * @return 是否存活
     */
    private static boolean isHandlerThreadAlive() {
        // All three conditions are needed: a thread object that has started and not exited, plus a
        // Handler created for it.
        return handlerThread != null && handlerThread.isAlive() && handler != null;
    }

    /**
     * 获取子线程的 Handler，线程不存活时重新创建
     *
     * @return 子线程的 Handler
     */
    public static Handler getHandler() {
        // Recreates the thread and handler when the old thread has died or was never set up; the
        // result can still be null if creation fails.
        if (!isHandlerThreadAlive()) {
            initHandlerThread();
        }
        return handler;
    }

    /**
     * 初始化子线程
     */
    private static void initCallbackThread() {
        try {
            // Uses the same thread name and priority argument as the main handler thread, so the
            // two threads cannot be told apart by name.
            callbackHandlerThread = new HandlerThread("csj_mediation", -19);
            callbackHandlerThread.start();
        } catch (Throwable throwable) {
        }
    }

    /**
     * 子线程是否存活
     *
     * @return 是否存活
     */
    private static boolean isCallbackThreadAlive() {
        return callbackHandlerThread != null && callbackHandlerThread.isAlive();
    }

    /**
     * 获取回调子线程的 Handler，线程不存活时重新创建
     *
     * @return 回调子线程的 Handler
     */
    public static Handler getCallbackHandler() {
        // Only the thread is revived here; unlike getHandler, no cached Handler is checked.
        if (!isCallbackThreadAlive()) {
            initCallbackThread();
        }
        //每次创建新的handler
        return new Handler(callbackHandlerThread.getLooper());
    }

    /**
     * 是否是主线程
     *
     * @return 是否是主线程
     */
    private static boolean isMainLooper() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * invoke in main looper
     * invoke in main looper when is main looper
     * post in main looper handler when not main looper
     *
     * @param task the task need to be invoked
     */
    public static void postToMain(Runnable task) {
        if (task == null) {
            return;
        }

        // On the main thread the task runs synchronously before postToMain returns; from any other
        // thread it is queued on a fresh main-looper Handler and runs later.
        if (isMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    private static ThreadPoolExecutor getCommonExecutor() {
        // Double-checked creation of the "sb" pool: the outer check skips the lock once a
        // settings-applied pool exists, and the inner check stops two threads that both passed the
        // first check from each building a pool.
        if (needsCreate(sbExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(sbExecutor)) {
                    try {
                        sbExecutor = createPoolConfig("sb").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        // Falls back to defaults only when no pool exists yet; a
                        // pre-initialization pool whose rebuild threw is kept, and the rebuild is
                        // tried again on the next call because needsCreate still holds.
                        if (sbExecutor == null) {
                            sbExecutor = buildDefaultPoolConfig("sb").build();
                        }
                    }
                }
            }
        }
        return sbExecutor;
    }
    
    /**
     * The task must be non-null, because its name is read on the calling thread before submission;
     * run() itself executes on an "sb" pool thread.
     */
    public static void submitCommon(final NamedTask task) {
        getCommonExecutor().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ThreadPoolExecutor getSubExecutor() {
        if (needsCreate(subExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(subExecutor)) {
                    try {
                        // The pool named "cb" backs submitSub; its defaults allow 2 core and 4
                        // maximum threads.
                        subExecutor = createPoolConfig("cb").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        if (subExecutor == null) {
                            subExecutor = buildDefaultPoolConfig("cb").build();
                        }
                    }
                }
            }
        }
        return subExecutor;
    }

    public static void submitSub(final NamedTask task) {
        getSubExecutor().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ThreadPoolExecutor getWfExecutor() {
        if (needsCreate(wfExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(wfExecutor)) {
                    try {
                        // The "wf" pool defaults to 8 core and 8 maximum threads.
                        wfExecutor = createPoolConfig("wf").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        if (wfExecutor == null) {
                            wfExecutor = buildDefaultPoolConfig("wf").build();
                        }
                    }
                }
            }
        }
        return wfExecutor;
    }

    public static void submitWf(final NamedTask task) {
        getWfExecutor().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ThreadPoolExecutor getCallbackExecutor() {
        if (needsCreate(callbackExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(callbackExecutor)) {
                    try {
                        // submitCallback tasks go to the "callback" pool, which has 4 core and 4
                        // maximum threads by default.
                        callbackExecutor = createPoolConfig("callback").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        if (callbackExecutor == null) {
                            callbackExecutor = buildDefaultPoolConfig("callback").build();
                        }
                    }
                }
            }
        }
        return callbackExecutor;
    }

    public static void submitCallback(final NamedTask task) {
        getCallbackExecutor().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ThreadPoolExecutor getCommonExecutorLazy() {
        if (needsCreate(commonExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(commonExecutor)) {
                    try {
                        // getCommonExecutorLazy uses the pool named "common", which is distinct
                        // from the "sb" pool that getCommonExecutor returns.
                        commonExecutor = createPoolConfig("common").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        if (commonExecutor == null) {
                            commonExecutor = buildDefaultPoolConfig("common").build();
                        }
                    }
                }
            }
        }
        return commonExecutor;
    }

    public static void submitCommonLazy(final NamedTask task) {
        getCommonExecutorLazy().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ThreadPoolExecutor getLogUploadExecutor() {
        if (needsCreate(logUploadExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(logUploadExecutor)) {
                    try {
                        // Log upload and log save each get their own pool, though they share the
                        // "common" default sizes.
                        logUploadExecutor = createPoolConfig("logupload").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        if (logUploadExecutor == null) {
                            logUploadExecutor = buildDefaultPoolConfig("logupload").build();
                        }
                    }
                }
            }
        }
        return logUploadExecutor;
    }
    public static void submitLogUpload(final NamedTask task) {
        getLogUploadExecutor().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ThreadPoolExecutor getLogSaveExecutor() {
        if (needsCreate(logSaveExecutor)) {
            synchronized (MediationExecutors.class) {
                if (needsCreate(logSaveExecutor)) {
                    try {
                        logSaveExecutor = createPoolConfig("logsave").build();
                    } catch (Throwable throwable) {
                        MediationLog.logError("PAGMediationSDK", throwable.getMessage());
                        if (logSaveExecutor == null) {
                            logSaveExecutor = buildDefaultPoolConfig("logsave").build();
                        }
                    }
                }
            }
        }
        return logSaveExecutor;
    }

    public static void submitLogSave(final NamedTask task) {
        getLogSaveExecutor().execute(new NamedRunnable(task.getName()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private static ConfigurableThreadPool.Builder createPoolConfig(String name) {
        // Starts from the per-name defaults, so any key absent from the server settings keeps its
        // default value.
        ConfigurableThreadPool.Builder config = buildDefaultPoolConfig(name);
        try {
            // Before initialization the defaults are returned with settingsApplied false, which
            // makes needsCreate rebuild the pool once initialization completes.
            if (AdInitializer.getInstance().isInitialized()) {
                // Marked applied before the per-pool lookup, so after initialization a pool is not
                // rebuilt again even when the settings contain no entry for its name.
                config.settingsApplied(true);
                JSONObject switchConfig = AdConfig.getInstance().getSettings().getPoolConfigs();
                JSONObject poolConfig = switchConfig != null ? switchConfig.optJSONObject(name) : null;
                if (poolConfig == null) {
                    return config;
                }
                config.settingsApplied(true);

                // Each key overrides one builder value only when present; for example, poolConfigs
                // {"wf":{"coreSize":4}} gives the wf pool 4 core threads while its maximum stays
                // at the default 8.
                if (poolConfig.has("coreSize")) {
                    config.corePoolSize(poolConfig.optInt("coreSize"));
                }
                if (poolConfig.has("maxSize")) {
                    config.maxPoolSize(poolConfig.optInt("maxSize"));
                }
                if (poolConfig.has("createSize")) {
                    config.createSize(poolConfig.optInt("createSize"));
                }
                if (poolConfig.has("keepAlive")) {
                    config.keepAliveTime(poolConfig.optInt("keepAlive"));
                }
                if (poolConfig.has("allowCoreTimeOut")) {
                    // allowCoreTimeOut lets even core threads exit after the keep-alive; every
                    // default case also sets it to true.
                    config.allowCoreThreadTimeOut(poolConfig.optBoolean("allowCoreTimeOut"));
                }
                if (poolConfig.has("reportLogThreshold")) {
                    config.reportLogThreshold(poolConfig.optInt("reportLogThreshold"));
                }
                if (poolConfig.has("logTaskCount")) {
                    config.logTaskCount(poolConfig.optInt("logTaskCount"));
                }
            }
        } catch (Throwable e) {
            // A settings failure is logged, and the builder is returned as far as it got, possibly
            // with some overrides already applied and settingsApplied already true.
            MediationLog.logWarning("PAGMediationSDK", e.getMessage());
        }
        return config;
    }

    private static ConfigurableThreadPool.Builder buildDefaultPoolConfig(String name) {
        // A null or empty name becomes "unknown", which avoids a NullPointerException from
        // switching on a null string and lands in the default case.
        if (TextUtils.isEmpty(name)) {
            name = "unknown";
        }
        ConfigurableThreadPool.Builder config = new ConfigurableThreadPool.Builder();
        // Every case sets settingsApplied(false); only createPoolConfig can mark a builder as
        // carrying server settings.
        switch (name) {
            case "callback":
                config.name(name)
                        .corePoolSize(4)
                        .maxPoolSize(4)
                        .createSize(0)
                        .keepAliveTime(30000L)
                        .allowCoreThreadTimeOut(true)
                        .reportLogThreshold(-1)
                        .logTaskCount(0)
                        .settingsApplied(false);
                break;
            case "cb":
                config.name(name)
                        .corePoolSize(2)
                        .maxPoolSize(4)
                        .createSize(0)
                        .keepAliveTime(30000L)
                        .allowCoreThreadTimeOut(true)
                        .reportLogThreshold(-1)
                        .logTaskCount(0)
                        .settingsApplied(false);
                break;
            case "sb":
                config.name(name)
                        .corePoolSize(4)
                        .maxPoolSize(4)
                        .createSize(0)
                        .keepAliveTime(30000L)
                        .allowCoreThreadTimeOut(true)
                        .reportLogThreshold(-1)
                        .logTaskCount(0)
                        .settingsApplied(false);
                break;
            case "wf":
                config.name(name)
                        .corePoolSize(8)
                        .maxPoolSize(8)
                        .createSize(0)
                        .keepAliveTime(30000L)
                        .allowCoreThreadTimeOut(true)
                        .reportLogThreshold(-1)
                        .logTaskCount(0)
                        .settingsApplied(false);
                break;
            case "common":
            // These three names share one set of defaults, but each keeps its own pool instance
            // and name.
            case "logupload":
            case "logsave":
                config.name(name)
                        .corePoolSize(8)
                        .maxPoolSize(8)
                        .createSize(0)
                        .keepAliveTime(30000L)
                        .allowCoreThreadTimeOut(true)
                        .reportLogThreshold(-1)
                        .logTaskCount(0)
                        .settingsApplied(false);
                break;
            default:
                // Any other name, including "unknown", gets a larger pool: 8 core up to 16 maximum
                // threads, createSize 2, and a 20000 keep-alive instead of 30000.
                config.name(name)
                        .corePoolSize(8)
                        .maxPoolSize(16)
                        .createSize(2)
                        .keepAliveTime(20000L)
                        .allowCoreThreadTimeOut(true)
                        .reportLogThreshold(-1)
                        .logTaskCount(0)
                        .settingsApplied(false);
                break;
        }
        return config;
    }

    // 线程池未创建，或创建时未应用下发配置且 SDK 已初始化时需要重新创建
    private static boolean needsCreate(ConfigurableThreadPool executor) {
        // Example: a pool built before initialization reports isSettingsApplied false, so the
        // first call after initialization returns true and the getter replaces it.
        return executor == null || (!executor.isSettingsApplied() && AdInitializer.getInstance().isInitialized());
    }

    public static void executeSingle(Runnable task) {
        // The thread factory names the sole worker "initm"; tasks run one at a time in submission
        // order, and no settings or rebuild logic applies.
        if (singleExecutor == null) {
            synchronized (MediationExecutors.class) {
                if (singleExecutor == null) {
                    NamedThreadFactory factory;
                    factory = new NamedThreadFactory("initm");
                    singleExecutor = Executors.newSingleThreadExecutor(factory);
                }
            }
        }
        // A null task is passed straight to the executor, which rejects it with a
        // NullPointerException.
        singleExecutor.execute(task);
    }
}
