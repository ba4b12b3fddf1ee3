/*
 * Registry of the SDK's background threads and executors. Loading the class starts the
 * "pagm_t_main" HandlerThread through the mainHandler field initializer. The static block then
 * starts the token and log HandlerThreads and builds a shared pool of min(CPU count, 4) threads.
 * Each handler getter restarts its HandlerThread if it has died and then rebuilds the handler, so
 * callers should fetch a handler on each use rather than keep one. The two log executors are built
 * lazily with double-checked locking, and the Android UI thread is reached separately through
 * getUiHandler.
 */
package com.bytedance.sdk.openadsdk.mediation.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadHelper {
    //main线程
    private static HandlerThread mainThread = null;
    /**
     * Field initializers run in textual order, so mainThread is already null here and this call
     * starts the main HandlerThread while the class loads.
     */
    private static Handler mainHandler = getMainHandler();
    //获取token的handle
    private static HandlerThread tokenThread = null;
    private static Handler tokenHandler = null;
    private static HandlerThread logThread = null;
    private static Handler logHandler = null;
    /**
     * volatile so that the double-checked locking in the getters hands fully built executors to
     * other threads.
     */
    private static volatile PagmThreadPoolExecutor logUploadExecutor;
    private static volatile PagmThreadPoolExecutor logSaveExecutor;
    /**
     * Guards uiHandler, so only one Handler on the Android main looper is ever created.
     */
    private static final Object uiLock = new Object();
    private static Handler uiHandler;
    private static boolean uiOverridden;
    private static final int cpuCount;
    private static final int poolSize;
    private static final ExecutorService poolExecutor;

    static {
        // The token and log threads start here but their Handlers stay null; getTokenHandler and
        // getLogHandler build them on first call.
        startTokenThread();
        startLogThread();
        cpuCount = Runtime.getRuntime().availableProcessors();
        // Caps the shared pool at four threads: 8 cores give 4, and 2 cores give 2.
        poolSize = Math.min(cpuCount, 4);
        // Must come after poolSize is assigned, because createExecutor reads it.
        poolExecutor = createExecutor();
    }


    public static Handler getMainHandler() {
        // When the thread was never started or has quit, a new one is started and mainHandler is
        // always replaced so that it targets the new Looper.
        if (mainThread == null || !mainThread.isAlive()) {
            synchronized (ThreadHelper.class) {
                if (mainThread == null || !mainThread.isAlive()) {
                    mainThread = new HandlerThread("pagm_t_main", Process.THREAD_PRIORITY_URGENT_AUDIO);
                    mainThread.start();
                    mainHandler = new Handler(mainThread.getLooper());
                }
            }
        }

        // Covers a live thread whose handler has not been built yet; the check is repeated under
        // the lock so only one Handler is created.
        if (mainHandler == null) {
            synchronized (ThreadHelper.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(mainThread.getLooper());
                }
            }
        }

        return mainHandler;
    }

    private static boolean isMainThreadAlive() {
        // All three must hold, because a handler on a dead thread would queue work that never
        // runs.
        return mainThread != null && mainThread.isAlive() && mainHandler != null;
    }

    /**
     * Runs the task inline when the caller is already on pagm_t_main, so it finishes before post2
     * returns; otherwise it is queued, and the thread is restarted first if needed.
     */
    public static void post2(Runnable runnable) {
        if (isMainThreadAlive()) {
            if (isMainThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Unlike post2, this always queues, even from pagm_t_main, so the delay in milliseconds is
     * kept.
     */
    public static void postDelayed2(Runnable runnable, long delay) {
        if (isMainThreadAlive()) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            getMainHandler().postDelayed(runnable, delay);
        }
    }

    /**
     * Starts a new pagm_t_main thread when none is alive; HandlerThread.getLooper blocks until
     * that thread has prepared its Looper.
     */
    public static Looper getMainThreadLooper() {
        Looper looper;
        if (mainThread == null || !mainThread.isAlive()) {
            synchronized (ThreadHelper.class) {
                if (mainThread == null || !mainThread.isAlive()) {
                    mainThread = new HandlerThread("pagm_t_main", Process.THREAD_PRIORITY_URGENT_AUDIO);
                    mainThread.start();
                    mainHandler = new Handler(mainThread.getLooper());
                }
                looper = mainThread.getLooper();
            }
        } else {
            looper = mainThread.getLooper();
        }
        return looper;
    }

    public static boolean isMainThread() {
        // Compares Loopers; a thread without a Looper gets null from Looper.myLooper, so it never
        // counts as the main thread.
        return isMainThreadAlive() && mainThread.getLooper() == Looper.myLooper();
    }

    /**
     * 获取Token线程
     */
    private static void startTokenThread() {
        tokenThread = new HandlerThread("pagm_t_token", Process.THREAD_PRIORITY_URGENT_AUDIO);
        tokenThread.start();
    }

    public static Handler getTokenHandler() {
        if (tokenThread == null || !tokenThread.isAlive()) {
            synchronized (ThreadHelper.class) {
                // Re-checked under the lock so that concurrent callers start at most one
                // replacement thread.
                if (tokenThread == null || !tokenThread.isAlive()) {
                    tokenThread = new HandlerThread("pagm_t_token", Process.THREAD_PRIORITY_URGENT_AUDIO);
                    tokenThread.start();
                    tokenHandler = new Handler(tokenThread.getLooper());
                }
            }
        }

        // After class load the token thread is running but tokenHandler is still null, so the
        // first call builds the handler here.
        if (tokenHandler == null) {
            synchronized (ThreadHelper.class) {
                if (tokenHandler == null) {
                    tokenHandler = new Handler(tokenThread.getLooper());
                }
            }
        }

        return tokenHandler;
    }

    /**
     * 获取Log线程
     */
    private static void startLogThread() {
        logThread = new HandlerThread("pagm_t_log", Process.THREAD_PRIORITY_URGENT_AUDIO);
        logThread.start();
    }

    public static Handler getLogHandler() {
        if (logThread == null || !logThread.isAlive()) {
            synchronized (ThreadHelper.class) {
                if (logThread == null || !logThread.isAlive()) {
                    logThread = new HandlerThread("pagm_t_log", Process.THREAD_PRIORITY_URGENT_AUDIO);
                    logThread.start();
                    logHandler = new Handler(logThread.getLooper());
                }
            }
        }

        // Same lazy path as the token handler: the first call after class load builds the handler
        // for the thread started in the static block.
        if (logHandler == null) {
            synchronized (ThreadHelper.class) {
                if (logHandler == null) {
                    logHandler = new Handler(logThread.getLooper());
                }
            }
        }

        return logHandler;
    }

    /**
     * Each factory keeps its own counter starting at 1, so threads are named like
     * "pagm_t_executor: # 1", then "pagm_t_executor: # 2".
     */
    public static ThreadFactory newThreadFactory(final String prefix) {
        return new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, prefix + " # " + counter.getAndIncrement());
            }
        };
    }

    /**
     * Get the global UI thread handler
     * 获取全局UI线程
     */
    public static Handler getUiHandler() {
        synchronized (uiLock) {
            if (uiHandler == null) {
                if (uiOverridden) {
                    throw new RuntimeException("Did not yet override the UI thread");
                }
                // Bound to the Android main looper, unlike mainHandler, which uses the SDK's own
                // pagm_t_main thread.
                uiHandler = new Handler(Looper.getMainLooper());
            }
            return uiHandler;
        }
    }

    /**
     * Run on UI thread
     *
     * @see #getUiHandler()
     * 运行在UI线程上
     */
    public static void runOnUiThread(final Runnable runnable) {
        // Runs synchronously when already on the Android UI thread; otherwise the runnable is
        // queued and runs later.
        if (isUiThread()) {
            runnable.run();
        } else {
            getUiHandler().post(runnable);
        }
    }

    public static boolean isUiThread() {
        return ThreadHelper.getUiHandler().getLooper() == Looper.myLooper();
    }

    /**
     * One worker with a queue bounded by maxLength, which must be positive or LinkedBlockingQueue
     * throws. Once the queue is full, new tasks go to handler, and if handler throws,
     * PagmThreadPoolExecutor.execute sends the task to its fallback.
     */
    public static ExecutorService newSingleThreadExecutor(String prefix, int maxLength, RejectedExecutionHandler handler) {
        return new PagmThreadPoolExecutor(
                1,
                1,
                0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(maxLength),
                newThreadFactory("pagm_t_single_" + prefix),
                handler);
    }

    private static ExecutorService createExecutor() {
        final int poolSize = ThreadHelper.poolSize;
        // Core size equals max size, so the pool never grows beyond poolSize; when the 128-slot
        // queue is full, the oldest waiting task is discarded to admit the new one.
        final PagmThreadPoolExecutor executor = new PagmThreadPoolExecutor(
                poolSize,
                poolSize,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                newThreadFactory("pagm_t_executor:"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        try {
            // Lets even core threads exit after 30 seconds idle, so an unused pool holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);
        } catch (Exception e) {
            Log.e("ThreadHelper", "stackerror:" , e);
        } catch (NoSuchMethodError ignored) {
            //some device doesn't have `allowCoreThreadTimeOut` method
        }
        return executor;
    }

    public static ExecutorService getExecutor() {
        return poolExecutor;
    }

    public static Executor getLogUploadExecutor() {
        if (logUploadExecutor == null) {
            synchronized (ThreadHelper.class) {
                if (logUploadExecutor == null) {
                    // The queue is unbounded and core equals max, so the 20-second keep-alive
                    // never applies and up to 16 threads stay alive once created; DiscardPolicy is
                    // reached only after shutdown.
                    logUploadExecutor = new PagmThreadPoolExecutor(
                            16,
                            16,
                            20L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            newThreadFactory("pagm_t_log_upload:"),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }

        return logUploadExecutor;
    }

    public static Executor getLogSaveExecutor() {
        if (logSaveExecutor == null) {
            synchronized (ThreadHelper.class) {
                if (logSaveExecutor == null) {
                    // Same shape as the upload executor, with at most 8 long-lived threads and an
                    // unbounded queue.
                    logSaveExecutor = new PagmThreadPoolExecutor(
                            8,
                            8,
                            20L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            newThreadFactory("pagm_t_log_save:"),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }

        return logSaveExecutor;
    }


    public static void execute(final Runnable command) {
        // The return value of tryExecute is ignored, so a caller gets no signal when submission
        // fails.
        ThreadHelper.tryExecute(poolExecutor, command);
    }

    @SuppressWarnings("UnusedReturnValue")
    private static boolean tryExecute(Executor executor, Runnable command) {
        try {
            executor.execute(command);
            return true;
        } catch (Exception e) {
            Log.e("ThreadHelper", "stackerror:" , e);
            return false;
        }
    }

}
