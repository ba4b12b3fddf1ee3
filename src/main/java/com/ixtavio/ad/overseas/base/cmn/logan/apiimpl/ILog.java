/*
 * Public logging interface with five levels (v, i, d, w, e). Each level takes a String or Object
 * message, with or without a Throwable, and has a varargs array form. Control calls cover
 * flushing, uploading, level changes, exit and network state. LogImpl implements it by turning
 * each call into a message for a single background thread.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import com.ixtavio.ad.overseas.base.cmn.logan.api.IUploaderListener;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;
import com.ixtavio.ad.overseas.base.cmn.logan.api.UploadParams;

/**
 * 暴露给外部的，与内部接口交互层，API层的操作逻辑应该尽量简单，一旦这里出错，后果是非常严重：会导致外部调用出现crash
 */
public interface ILog {

  /**
   * In LogImpl every other call is a no-op until this succeeds, and a level set before it is not
   * kept.
   */
  void init(LogInitParams logInitParams);

  void v(String tag, String msg, Throwable tr);

  void v(String tag, String msg);

  void i(String tag, String msg, Throwable tr);

  void i(String tag, String msg);

  void d(String tag, String msg, Throwable tr);

  void d(String tag, String msg);

  void w(String tag, String msg, Throwable tr);

  void w(String tag, String msg);

  void e(String tag, String msg, Throwable tr);

  void e(String tag, String msg);

  void v(String tag, Object msg, Throwable tr);

  void v(String tag, Object msg);

  void i(String tag, Object msg, Throwable tr);

  void i(String tag, Object msg);

  void d(String tag, Object msg, Throwable tr);

  void d(String tag, Object msg);

  void w(String tag, Object msg, Throwable tr);

  void w(String tag, Object msg);

  void e(String tag, Object msg, Throwable tr);

  void e(String tag, Object msg);

  void vArray(String tag, Object... objects);

  void iArray(String tag, Object... objects);

  void dArray(String tag, Object... objects);

  void wArray(String tag, Object... objects);

  void eArray(String tag, Object... objects);

  void flush(boolean isSync);

  @Deprecated
  void tryUpload(UploadParams uploadParams, IUploaderListener iUploaderListener);

  void setConsoleLogLevel(int level);

  void setFileLogLevel(int level);

  @Deprecated
  void exit();

  void setNetworkAvailable(boolean networkAvailable);
}
