/*
 * Front end of the logger: every ILog call becomes a message object handed to a LogHandler, which
 * processes it on its single worker thread. init records the console and file levels locally,
 * builds the handler and queues the init message. Only after that does mInited let the other calls
 * through. The level methods all funnel into log, which filters by level on the calling thread, so
 * dropped entries never take a queue slot, and stamps each entry with the caller's thread and
 * time. Exceptions are caught inside these methods rather than passed to the caller.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import com.ixtavio.ad.overseas.base.cmn.logan.api.IUploaderListener;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogLevel;
import com.ixtavio.ad.overseas.base.cmn.logan.api.UploadParams;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogExitMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogFlushMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogInitMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogPrintMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogSetConsoleLevelMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogSetFileLevelMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogUploadMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.utils.Util;

/**
 * api层的实现类，负责消息队列的构建，发送消息
 */
public class LogImpl implements ILog {

  private static final String TAG = "LogImpl";
  private LogHandler mLogHandler;
  /**
   * Gates every call except init; volatile because calls arrive from any app thread while init or
   * exit may flip it.
   */
  private volatile boolean mInited; // 是否初始化
  /**
   * Local copies of the levels that log filters against on the caller's thread; the worker-side
   * IInterLog receives its own copy by message.
   */
  private volatile int mConsoleLogLevel;
  private volatile int mFileLogLevel;

  public LogImpl() {
    mInited = false;
  }

  @Override
  public void init(LogInitParams logInitParams) {
    try {
      // Null params throw NullPointerException here; the catch leaves mInited false, so the logger
      // stays silent.
      mConsoleLogLevel = logInitParams.consoleLogLevel;
      mFileLogLevel = logInitParams.fileLogLevel;
      Util.setIsApkInDebug(logInitParams.context);
      // Each init builds a new LogHandler with its own thread pool, and messages already queued on
      // an earlier handler still run there.
      mLogHandler = new LogHandler();
      LogInitMsg msg = new LogInitMsg.Builder().setLogInitParams(logInitParams).build();
      mLogHandler.sendMessage(msg, LogHandler.INIT_MSG_TYPE);
      // Set only after the init message is queued, and the queue is FIFO, so any message a later
      // call sends is handled after init.
      mInited = true;
    } catch (Exception e) {
      //ignore
    }

  }

  @Override
  public void v(String tag, String msg, Throwable tr) {
    log(LogLevel.VERBOSE, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void v(String tag, String msg) {
    log(LogLevel.VERBOSE, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void i(String tag, String msg, Throwable tr) {
    log(LogLevel.INFO, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void i(String tag, String msg) {
    log(LogLevel.INFO, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void d(String tag, String msg, Throwable tr) {
    log(LogLevel.DEBUG, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void d(String tag, String msg) {
    log(LogLevel.DEBUG, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void w(String tag, String msg, Throwable tr) {
    log(LogLevel.WARN, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void w(String tag, String msg) {
    log(LogLevel.WARN, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void e(String tag, String msg, Throwable tr) {
    log(LogLevel.ERROR, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void e(String tag, String msg) {
    log(LogLevel.ERROR, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }


  @Override
  public void v(String tag, Object msg, Throwable tr) {
    log(LogLevel.VERBOSE, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void v(String tag, Object msg) {
    log(LogLevel.VERBOSE, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void i(String tag, Object msg, Throwable tr) {
    log(LogLevel.INFO, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void i(String tag, Object msg) {
    log(LogLevel.INFO, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void d(String tag, Object msg, Throwable tr) {
    log(LogLevel.DEBUG, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void d(String tag, Object msg) {
    log(LogLevel.DEBUG, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void w(String tag, Object msg, Throwable tr) {
    log(LogLevel.WARN, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void w(String tag, Object msg) {
    log(LogLevel.WARN, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void e(String tag, Object msg, Throwable tr) {
    log(LogLevel.ERROR, tag, msg, tr, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void e(String tag, Object msg) {
    log(LogLevel.ERROR, tag, msg, null, LogPrintMsg.PRINT_OBJECT);
  }

  @Override
  public void vArray(String tag, Object... objects) {
    // The varargs array itself is the message, marked PRINT_ARRAY; a null array becomes the text
    // null inside log.
    log(LogLevel.VERBOSE, tag, objects, null, LogPrintMsg.PRINT_ARRAY);
  }

  @Override
  public void iArray(String tag, Object... objects) {
    log(LogLevel.INFO, tag, objects, null, LogPrintMsg.PRINT_ARRAY);
  }

  @Override
  public void dArray(String tag, Object... objects) {
    log(LogLevel.DEBUG, tag, objects, null, LogPrintMsg.PRINT_ARRAY);
  }

  @Override
  public void wArray(String tag, Object... objects) {
    log(LogLevel.WARN, tag, objects, null, LogPrintMsg.PRINT_ARRAY);
  }

  @Override
  public void eArray(String tag, Object... objects) {
    log(LogLevel.ERROR, tag, objects, null, LogPrintMsg.PRINT_ARRAY);
  }

  @Override
  public void flush(boolean isSync) {
    if (mInited) {
      try {
        LogFlushMsg msg = new LogFlushMsg.Builder().setIsSync(isSync).build();
        mLogHandler.sendMessage(msg, LogHandler.FLUSH_MSG_TYPE);
      } catch (Exception e) {
        //ignore
      }
    }
  }

  @Override
  public void tryUpload(UploadParams uploadParams, IUploaderListener iUploaderListener) {
    if (mInited) {
      try {
        LogUploadMsg uploadMsg = new LogUploadMsg.Builder()
            .setUploadParams(uploadParams)
            .setIUploaderListener(iUploaderListener)
            .build();
        mLogHandler.sendMessage(uploadMsg, LogHandler.UPLOAD_MSG_TYPE);
      } catch (Exception e) {
        // Only failures while building or submitting the message reach the listener here, with the
        // fixed text unkown error; when the logger is not initialised the listener is not called
        // at all.
        if (iUploaderListener != null) {
          iUploaderListener.onUploaderFailed("unkown error");
        }
      }

    }
  }

  @Override
  public void setConsoleLogLevel(int level) {
    if (mInited) {
      try {
        // Stored before sending, so log uses the new level at once, before the worker applies it;
        // before init the level is discarded.
        mConsoleLogLevel = level;
        LogSetConsoleLevelMsg msg = new LogSetConsoleLevelMsg.Builder().setConsoleLogLevel(level).build();
        mLogHandler.sendMessage(msg, LogHandler.SET_CONSOLE_LEVEL_MSG_TYPE);
      } catch (Exception e) {
        //ignore
      }
    }
  }

  @Override
  public void setFileLogLevel(int level) {
    if (mInited) {
      try {
        mFileLogLevel = level;
        LogSetFileLevelMsg msg = new LogSetFileLevelMsg.Builder().setFileLogLevel(level).build();
        mLogHandler.sendMessage(msg, LogHandler.SET_FILE_LEVEL_MSG_TYPE);
      } catch (Exception e) {
        //ignore
      }
    }
  }

  @Override
  public void exit() {
    if (mInited) {
      // Cleared before the exit message is queued, so later log calls drop at once while prints
      // already queued still run before exit; a new init re-enables everything.
      mInited = false;
      try {
        LogExitMsg msg = new LogExitMsg.Builder().build();
        mLogHandler.sendMessage(msg, LogHandler.EXIT_MSG_TYPE);
      } catch (Exception e) {
        //ignore
      }
    }
  }

  @Override
  public void setNetworkAvailable(boolean networkAvailable) {
    if (mInited) {
      try {
        // The boolean is autoboxed to the Boolean that LogHandler unboxes for
        // SET_NETWORK_AVAILABLE.
        mLogHandler.sendMessage(networkAvailable, LogHandler.SET_NETWORK_AVAILABLE);
      } catch (Exception e) {
        //ignore
      }
    }

  }

  /**
   * 收集输出打印信息
   *
   * @param logLevel 日志等级
   * @param tag tag
   * @param msg 日志内容
   * @param tr 日志异常
   * @param type 打印类型
   */
  private void log(int logLevel, String tag, Object msg, Throwable tr, int type) {
    try {
      if (!mInited) {
        return;
      }
      // VERBOSE entries are always dropped, whatever the configured levels.
      if (LogLevel.VERBOSE == logLevel) {
        return;
      }
      // When either Util hide-debug check returns true, all level checks are skipped. Otherwise,
      // if the file level is NONE (-1) or above this level, the entry is kept only in debug mode
      // and only if the console level allows it. Example: file INFO (3), console DEBUG (2), and
      // d() sends level 2; 2 < 3 fails the file check, so with isDebug true 2 >= 2 passes and the
      // entry is queued, while with isDebug false it is dropped.
      if (!Util.isHideDebugOpen() && !Util.isHideDebugByPackageNameOpen()
          && (LogLevel.NONE == mFileLogLevel || logLevel < mFileLogLevel)) {
        if (!LogDebug.isDebug()) {
          //备注：当设置为-1，即不输出时，不会输出到console
          return;
        }
        if (LogLevel.NONE == mConsoleLogLevel || logLevel < mConsoleLogLevel) {
          return;
        }
      }

      //保证tag不可空
      if (tag == null) {
        return;
      }

      //若输出内容为空，则默认转化为字符串"null"
      if (msg == null) {
        // Forcing PRINT_OBJECT keeps a null varargs array from being treated as an array; it
        // prints as the text null.
        msg = "null";
        type = LogPrintMsg.PRINT_OBJECT;
      }

      // Thread id, name and time are read here on the caller's thread, because the entry is
      // printed later on the worker thread, which has a different identity and runs at a later
      // time.
      LogPrintMsg logMsg = new LogPrintMsg.Builder()
          .setLogLevel(logLevel)
          .setMsg(msg)
          .setTag(tag)
          .setTr(tr)
          .setThreadId(Thread.currentThread().getId())
          .setThreadName(Thread.currentThread().getName())
          .setPrintTime(System.currentTimeMillis())
          .setPrintType(type)
          .build();
      mLogHandler.sendMessage(logMsg, LogHandler.PRINT_MSG_TYPE);
    } catch (Exception ex) {
      //ignore
    }
  }
}
