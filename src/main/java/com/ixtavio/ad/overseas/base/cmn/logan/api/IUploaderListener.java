package com.ixtavio.ad.overseas.base.cmn.logan.api;

/**
 * sdk尝试启动上传文件回调
 */
public interface IUploaderListener {
  /**
   * 上传文件成功回调
   */
  void onUploaderSuccess();

  /**
   * 上传文件失败回调
   *
   * @param msg 原因
   */
  void onUploaderFailed(String msg);

  /**
   * 没有文件需要上传（无网络或者上传文件任务正在执行）
   */
  void onDontNeedUpload(String msg);
}
