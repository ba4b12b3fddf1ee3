/*
 * Wraps a single-thread ThreadPoolExecutor with a bounded FIFO queue, giving LogHandler one worker
 * that runs tasks in submission order.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import com.ixtavio.ad.overseas.base.cmn.logan.utils.LogRejectedExecutionHandler;
import com.ixtavio.ad.overseas.base.cmn.logan.utils.ThreadFactoryImpl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogHandlerTp {
  private static final String THREAD_TAG = "adLoganThread";

  private static final int CORE_THREAD_SIZE = 1;
  private static final int MAX_THREAD_SIZE = 1;
  /**
   * Debug and release sizes are both 2000, so up to 2000 tasks can wait beside the one running;
   * beyond that the executor hands the task to LogRejectedExecutionHandler.
   */
  private static final int DEBUG_QUEUE_SIZE = 2000;
  private static final int RELEASE_QUEUE_SIZE = 2000;
  /**
   * Keep-alive applies only to threads above the core size, which here equals the maximum, so the
   * single thread is not timed out.
   */
  private static final long ALIVE_TIME = 0L;

  private int mQueueSize;
  private BlockingQueue<Runnable> mWorkQueue;
  private ThreadPoolExecutor mTp;

  public LogHandlerTp() {
    if (LogDebug.isDebug()) {
      mQueueSize = DEBUG_QUEUE_SIZE;
    } else {
      mQueueSize = RELEASE_QUEUE_SIZE;
    }
    mWorkQueue = new LinkedBlockingQueue<Runnable>(mQueueSize);

    mTp = new ThreadPoolExecutor(CORE_THREAD_SIZE, MAX_THREAD_SIZE,
        ALIVE_TIME, TimeUnit.MILLISECONDS,
        mWorkQueue,
        new ThreadFactoryImpl(THREAD_TAG),
        new LogRejectedExecutionHandler());
  }

  public void execute(Runnable runnable) {
    try {
      // Any Throwable from execute is swallowed, so submitting a task never throws into the
      // logging caller.
      mTp.execute(runnable);
    } catch (Throwable e) {
    }
  }
}
