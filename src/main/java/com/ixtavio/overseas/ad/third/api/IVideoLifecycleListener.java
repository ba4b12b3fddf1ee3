/*
 * Callback contract for the playback events of a video ad: start, play, pause, mute toggle and
 * end. NONE is a ready-made implementation that only writes each event to the debug log under TAG,
 * for use where a caller supplies no listener of its own.
 */
package com.ixtavio.overseas.ad.third.api;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public interface IVideoLifecycleListener {

  /**
   * Log tag shared by every method of NONE.
   */
  String TAG = "IVideoLifecycleListener";

  // 默认实现，仅打印日志
  IVideoLifecycleListener NONE = new IVideoLifecycleListener() {
    @Override
    public void onVideoEnd() {
      AdLogUtils.d(TAG, "onVideoEnd");
    }

    @Override
    public void onVideoMute(boolean isMuted) {
      // The flag goes into the log text so mute and unmute events can be told apart.
      AdLogUtils.d(TAG, "onVideoMute isMuted=" + isMuted);
    }

    @Override
    public void onVideoPause() {
      AdLogUtils.d(TAG, "onVideoPause");
    }

    @Override
    public void onVideoPlay() {
      AdLogUtils.d(TAG, "onVideoPlay");
    }

    @Override
    public void onVideoStart() {
      AdLogUtils.d(TAG, "onVideoStart");
    }
  };

  /**
   * 视频播放已结束。
   */
  void onVideoEnd();

  /**
   * 视频素材中的声音静音或有声时调用。
   * @param isMuted 是否静音
   */
  void onVideoMute(boolean isMuted);

  /**
   * 视频播放暂停时调用。
   */
  void onVideoPause();

  /**
   * 视频播放时调用。
   */
  void onVideoPlay();

  /**
   * 视频播放开始时调用。
   */
  void onVideoStart();

}
