/*
 * Runs tasks on a thread pool where each submission can carry its own callbacks. A caller chains
 * callOn, onCompelete or onError and then calls one of the execute methods. The setters write into
 * a config held for the calling thread. execute packs that config with the task into a
 * RunnableWrapper, hands it to the executor, and then clears the thread's config. Pool-wide
 * complete and error callbacks given through Builder seed every fresh config.
 */
package com.ixtavio.ad.overseas.base.cmn.tp;

import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.cmn.tp.callback.CallOn;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.IComplete;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.IError;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.ISucess;
import com.ixtavio.ad.overseas.base.cmn.tp.impl.DefaultFactory;
import com.ixtavio.ad.overseas.base.cmn.tp.impl.RunnableWrapper;
import com.ixtavio.ad.overseas.base.cmn.tp.impl.ThreadConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPool extends ThreadPoolExecutor {

    /**
     * Pool-wide default error callback. It is copied into each new per-thread config, where
     * onError can replace it for one submission.
     */
    private IError mError;
    private IComplete mComplete;

    private ThreadPool(int coreSize, int maxSize, long alive, TimeUnit unit, BlockingQueue<Runnable> workQueue
            , int priority, String threadTag, IComplete complete, IError error) {
        // The discard policy silently drops a new task when all maxSize threads are busy and the
        // queue is full, or when the pool is shut down, so none of that task's callbacks run.
        super(coreSize, maxSize, alive, unit, workQueue, new DefaultFactory(threadTag, priority), new ThreadPool.DiscardPolicy());
        this.mComplete = complete;
        this.mError = error;
    }

    /**
     * 每次设置配置均会new 一份config
     */
    private ThreadLocal<ThreadConfig> mLocal = new ThreadLocal<>();

    /**
     * Settings made here stay on the calling thread only and apply to that thread's next execute
     * call; a chain built on another thread does not see them.
     */
    public ThreadPool callOn(CallOn callOn) {
        getLocalConfigs().mCallOn = callOn;
        return this;
    }

    public ThreadPool onCompelete(IComplete complete) {
        getLocalConfigs().mComplete = complete;
        return this;
    }

    public ThreadPool onError(IError error) {
        getLocalConfigs().mError = error;
        return this;
    }

    @Override
    public void execute(Runnable command) {
        ThreadConfig configs = getLocalConfigs();
        configs.mRunnable = command;
        // The wrapper is built from this config object before resetConfig runs. Clearing it
        // afterwards makes this thread's next submission start again from the pool defaults
        // instead of reusing this task's callbacks.
        super.execute(new RunnableWrapper(configs));
        resetConfig();
    }

    /**
     * Stores the callable and its success callback in the same config, so the wrapper gets both
     * along with any chained callOn, complete or error settings.
     */
    public <T> void execute(Callable<T> callable, ISucess<T> successCallback) {
        ThreadConfig configs = getLocalConfigs();
        configs.mSucess = successCallback;
        configs.mCallable = callable;
        super.execute(new RunnableWrapper<T>(configs));
        resetConfig();
    }

    private synchronized void resetConfig() {
        mLocal.set(null);
    }

    /**
     * Creates the calling thread's config lazily on first use after a reset, seeding it with the
     * pool's complete and error callbacks and CallOn.THREAD. Later calls on the same thread return
     * that same object until execute clears it.
     */
    private synchronized ThreadConfig getLocalConfigs() {
        ThreadConfig configs = mLocal.get();
        if (configs == null) {
            configs = new ThreadConfig();
            configs.mError = this.mError;
            configs.mComplete = this.mComplete;
            configs.mCallOn = CallOn.THREAD;
            mLocal.set(configs);
        }
        return configs;
    }

    /**
     * Fields that are never set keep their defaults: 3 core threads, 5 max, a 128-slot queue,
     * 60000 ms keep-alive, tag cmn_thread and priority 5.
     */
    public static class Builder {
        private static final String THREAD_TAG = "cmn_thread";
        private static final int DEFAULT_PRIORITY = 5;
        private static final int QUEUE_SIZE = 128;
        private static final int ALIVE_TIME = 60000;
        private static final int MAX_SIZE = 5;
        private static final int CORE_SIZE = 3;

        /**
         * 核心线程数
         */
        private int coreSize = CORE_SIZE;
        /**
         * 最大线程数
         */
        private int maxSize = MAX_SIZE;
        private int queueSize = QUEUE_SIZE;
        private int aliveTime = ALIVE_TIME;
        private String threadTag = THREAD_TAG;
        private int priority = DEFAULT_PRIORITY;
        private IComplete mComplete;
        private IError mError;
        private BlockingQueue<Runnable> mWorkQueue;

        public int getCoreSize() {
            return coreSize;
        }

        public Builder setCoreSize(int coreSize) {
            this.coreSize = coreSize;
            return this;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public int getQueueSize() {
            return queueSize;
        }

        public Builder setQueueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }

        public int getAliveTime() {
            return aliveTime;
        }

        public Builder setAliveTime(int aliveTime) {
            this.aliveTime = aliveTime;
            return this;
        }

        public String getThreadTag() {
            return threadTag;
        }

        public Builder setThreadTag(String threadTag) {
            this.threadTag = threadTag;
            return this;
        }

        public int getPriority() {
            return priority;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public IComplete getComplete() {
            return mComplete;
        }

        public Builder setComplete(IComplete mComplete) {
            this.mComplete = mComplete;
            return this;
        }

        public IError getError() {
            return mError;
        }

        public Builder setError(IError mError) {
            this.mError = mError;
            return this;
        }

        public BlockingQueue<Runnable> getWorkQueue() {
            return mWorkQueue;
        }

        public Builder setWorkQueue(BlockingQueue<Runnable> mWorkQueue) {
            this.mWorkQueue = mWorkQueue;
            return this;
        }

        public ThreadPool build() {

            // Clamps to Thread's 1..10 range, so 12 becomes 10 and 0 becomes 1.
            priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));

            // A null or empty tag falls back to the default tag.
            threadTag = TextUtils.isEmpty(threadTag) ? THREAD_TAG : threadTag;
            // 默认采用有限队列
            if (mWorkQueue == null) {
                // queueSize is used only here; a queue passed to setWorkQueue is used as given.
                // With a bounded queue, threads beyond the core count start only once the queue is
                // full. With the defaults and no task finishing, tasks 1–3 get core threads, tasks
                // 4–131 wait in the queue, and tasks 132–133 start threads 4 and 5. Later tasks
                // are discarded.
                mWorkQueue = new LinkedBlockingQueue<>(queueSize);
            }

            // aliveTime is read as milliseconds. build does no size checks of its own; the
            // executor constructor throws IllegalArgumentException for invalid sizes, such as
            // maxSize below coreSize.
            return new ThreadPool(coreSize, maxSize, aliveTime, TimeUnit.MILLISECONDS, mWorkQueue
                    , priority, threadTag, mComplete, mError);
        }
    }
}
