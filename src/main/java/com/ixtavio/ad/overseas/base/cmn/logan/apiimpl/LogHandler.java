/*
 * Runs log commands on one background thread. sendMessage wraps a message object and its type code
 * in a Runnable for LogHandlerTp, and handleMessage casts the object according to its type and
 * forwards it to an IInterLog. That IInterLog is created lazily by the first init message, so
 * print, upload, flush, exit, level and network messages handled before it are dropped. The pool
 * has a single thread, so messages sent through sendMessage run one at a time in submission order,
 * which keeps init ahead of every call queued after it.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import android.util.Log;

import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.inter.BasicLogImpl;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.inter.IInterLog;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogFlushMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogInitMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogPrintMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogSetConsoleLevelMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogSetFileLevelMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogUploadMsg;

public class LogHandler {

  private static final String TAG = "LogHandler";

  /**
   * 初始化log
   */
  public static final int INIT_MSG_TYPE = 1;
  /**
   * 打印log
   */
  public static final int PRINT_MSG_TYPE = 2;
  /**
   * 上传文件
   */
  public static final int UPLOAD_MSG_TYPE = 3;
  /**
   * 冲洗缓存资源
   */
  public static final int FLUSH_MSG_TYPE = 4;
  /**
   * 退出log系统
   */
  public static final int EXIT_MSG_TYPE = 5;
  /**
   * 设置cat输出log等级
   */
  public static final int SET_CONSOLE_LEVEL_MSG_TYPE = 6;
  /**
   * 设置文件输出log等级
   */
  public static final int SET_FILE_LEVEL_MSG_TYPE = 7;


  /**
   * 网络是否可用
   */
  public static final int SET_NETWORK_AVAILABLE = 8;

  /**
   * When reached through sendMessage, only the single pool thread reads or writes this, so it is
   * used without locking.
   */
  private IInterLog mInterLog;

  private LogHandlerTp mLogHandlerTp = new LogHandlerTp();

  /**
   * Creates the implementation once; a later init message reuses the same instance and only calls
   * init on it again.
   */
  private void createInterLogImpl(LogInitMsg initMsg) {
    if (mInterLog == null) {
      mInterLog = new BasicLogImpl();
      if(LogDebug.isDebug()) {
        Log.d(TAG, "use BasicLogImpl");
      }
    }
  }

  /**
   * api层调用操作
   */
  public void sendMessage(final Object msg, final int msgType) {
    mLogHandlerTp.execute(new Runnable() {
      @Override
      public void run() {
        handleMessage(msg, msgType);
      }
    });
  }

  public void handleMessage(Object msg, int msgType) {
    // Returns before the switch, so a null message is ignored whatever its type.
    if (msg == null) {
      return;
    }
    switch (msgType) {
      case INIT_MSG_TYPE:
        // Each case swallows any Throwable, including a ClassCastException from a mismatched
        // message object, so one bad message neither stops the worker thread nor reaches the
        // caller.
        try {
          LogInitMsg initMsg = (LogInitMsg) msg;
          createInterLogImpl(initMsg);
          mInterLog.init(initMsg.logInitParams);
        } catch (Throwable e) {
        }
        break;
      case PRINT_MSG_TYPE:
        try {
          if (mInterLog != null) {
            mInterLog.log((LogPrintMsg) msg);
          }
        } catch (Throwable e) {
        }
        break;
      case UPLOAD_MSG_TYPE:
        try {
          if (mInterLog != null) {
            LogUploadMsg uploadMsg = (LogUploadMsg) msg;
            mInterLog.tryUpload(uploadMsg.uploadParams, uploadMsg.listener);
          }
        } catch (Throwable e) {
        }
        break;
      case FLUSH_MSG_TYPE:
        try {
          if (mInterLog != null) {
            mInterLog.flush(((LogFlushMsg) msg).isSync);
          }
        } catch (Throwable e) {
        }
        break;
      case EXIT_MSG_TYPE:
        try {
          if (mInterLog != null) {
            // The instance is kept after exit, so messages that follow still reach it.
            mInterLog.exit();
          }
        } catch (Throwable e) {
        }
        break;
      case SET_CONSOLE_LEVEL_MSG_TYPE:
        try {
          if (mInterLog != null) {
            if (msg instanceof LogSetConsoleLevelMsg) {
              LogSetConsoleLevelMsg logSetConsoleLevelMsg = (LogSetConsoleLevelMsg) msg;
              mInterLog.setConsoleLogLevel(logSetConsoleLevelMsg.consoleLogLevel);
            }
          }
        } catch (Throwable e) {
        }
        break;
      case SET_FILE_LEVEL_MSG_TYPE:
        try {
          if (mInterLog != null) {
            if (msg instanceof LogSetFileLevelMsg) {
              LogSetFileLevelMsg logSetFileLevelMsg = (LogSetFileLevelMsg) msg;
              mInterLog.setFileLogLevel(logSetFileLevelMsg.fileLogLevel);
            }
          }
        } catch (Throwable e) {
        }
        break;
      case SET_NETWORK_AVAILABLE:
        try {
          if (mInterLog != null) {
            // LogImpl passes a boolean that is autoboxed to Boolean, and this line unboxes it
            // back.
            boolean networkAvailable = (Boolean) msg;
            mInterLog.setNetWorkAvailable(networkAvailable);
          }
        } catch (Throwable e) {
        }
        break;
      default:
        break;
    }
  }
}
