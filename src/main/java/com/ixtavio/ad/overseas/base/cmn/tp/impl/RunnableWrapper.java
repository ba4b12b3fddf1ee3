/*
 * Runs a task's Callable, or its Runnable when no Callable is set, and passes the outcome to the
 * config's callbacks through a ResultDelegate.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.impl;

import android.os.Handler;
import android.os.Looper;

import com.ixtavio.ad.overseas.base.cmn.tp.callback.CallOn;

import java.util.concurrent.Executor;

/**
 * 包装线程池中的任务：执行 Runnable 或 Callable，并把成功、失败、结束回调到 CallOn 指定的线程
 */
public final class RunnableWrapper<T> implements Runnable {

    private final ThreadConfig<T, Throwable> mConfig;
    private final ResultDelegate<T, Throwable> mResultDelegate;

    public RunnableWrapper(ThreadConfig<T, Throwable> config) {
        mConfig = config;
        Executor executor;
        // CallOn.MAIN posts callbacks to the main looper; any other value uses a DelegateCurrent.
        if (config.mCallOn == CallOn.MAIN) {
            final Handler handler = new Handler(Looper.getMainLooper());
            executor = handler::post;
        } else {
            executor = new DelegateCurrent();
        }
        mResultDelegate = new ResultDelegate<>(executor, config.mComplete, config.mSucess, config.mError);
    }

    @Override
    public void run() {
        try {
            if (mConfig.mCallable != null) {
                // Only a Callable's return value goes to onSucess. A plain Runnable reports no
                // success value.
                mResultDelegate.onSucess(mConfig.mCallable.call());
            } else if (mConfig.mRunnable != null) {
                mConfig.mRunnable.run();
            }
        } catch (Throwable t) {
            mResultDelegate.onError(t);
        } finally {
            // Runs after both success and error, so onComplete fires once for every run.
            mResultDelegate.onComplete();
        }
    }
}
