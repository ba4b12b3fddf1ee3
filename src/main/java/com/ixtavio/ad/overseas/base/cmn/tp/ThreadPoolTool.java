/*
 * Offers four named thread pools, each built through ThreadPool.Builder with LOG_ERROR as its
 * error handler. Each pool sits in its own holder class, so it is created on the first call that
 * touches that holder and never by calls to the others. The net pool sets a SynchronousQueue as
 * its work queue; the other three set none.
 */
package com.ixtavio.ad.overseas.base.cmn.tp;

import com.ixtavio.ad.overseas.base.cmn.tp.callback.IError;
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;

/**
 * SDK 的线程池：IO、网络、业务、单线程四个池，首次使用时创建
 */
public final class ThreadPoolTool {

    private static final String TAG = "ThreadPoolTool";

    /**
     * Shared by all four pools; every task failure reported to it is logged under this class's
     * tag.
     */
    private static final IError<Throwable> LOG_ERROR = new IError<Throwable>() {
        @Override
        public void onError(Throwable t) {
            CmnLogUtils.e(TAG, "task error", t);
        }
    };

    private static ThreadPool build(String tag, int coreSize, int maxSize) {
        return new ThreadPool.Builder().setThreadTag(tag).setCoreSize(coreSize).setMaxSize(maxSize)
                .setError(LOG_ERROR).build();
    }

    private static final class IOHolder {
        static final ThreadPool POOL = build("ov_io", 3, 5);
    }

    private static final class NetHolder {
        // a loader waits in a net task for the channel tasks it posts here: each task gets a thread, none queues
        static final ThreadPool POOL = new ThreadPool.Builder().setThreadTag("ov_net").setCoreSize(3)
                .setMaxSize(Integer.MAX_VALUE).setWorkQueue(new SynchronousQueue<>()).setError(LOG_ERROR).build();
    }

    private static final class BizHolder {
        static final ThreadPool POOL = build("ov_biz", 2, 4);
    }

    private static final class SingleHolder {
        static final ThreadPool POOL = build("ov_single", 1, 1);
    }

    /**
     * Only the IO pool is exposed as an Executor. The other pools are reached only through their
     * execute methods.
     */
    public static Executor io() {
        return IOHolder.POOL;
    }

    public static void executeIOTask(Runnable runnable) {
        IOHolder.POOL.execute(runnable);
    }

    public static void executeNetTask(Runnable runnable) {
        NetHolder.POOL.execute(runnable);
    }

    public static void executeBizTask(Runnable runnable) {
        BizHolder.POOL.execute(runnable);
    }

    public static void executeSingleTask(Runnable runnable) {
        SingleHolder.POOL.execute(runnable);
    }
}
