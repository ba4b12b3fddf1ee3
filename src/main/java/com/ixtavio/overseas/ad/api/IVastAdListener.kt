/*
 * Callbacks for video ad playback events: load, start, pause, resume, skip, completion, click,
 * exit and close. A playback error arrives as an integer code plus an optional message.
 */
package com.ixtavio.overseas.ad.api

interface IVastAdListener {
    /**
     * 视频广告加载完成
     */
    fun onAdLoaded()

    /**
     * 视频广告开始播放
     */
    fun onAdStart()

    /**
     * 视频广告播放完成
     */
    fun onAdComplete()

    /**
     * 视频广告跳过
     */
    fun onAdSkip()

    /**
     * 视频广告暂停
     */
    fun onAdPause()

    /**
     * 视频广告恢复播放
     */
    fun onAdResume()

    /**
     * 点击广告
     */
    fun onAdClick()

    /**
     * 出现退出界面
     */
    fun onExit()

    /**
     * 关闭广告
     */
    fun onClose()

    /**
     * 广告播放出错
     */
    fun onAdError(errCode: Int, errMsg: String?)
}
