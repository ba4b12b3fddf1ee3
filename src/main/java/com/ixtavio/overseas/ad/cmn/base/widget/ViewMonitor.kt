/*
 * Polls a view every 500 ms on the given Handler to decide whether it is covered or visible, and
 * reports cover changes and exposure to the listener. onAttach stores a weak reference and starts
 * the loop. onFocus restarts or pauses it depending on focus and attachment, and onDetach and
 * onDestroy stop it and drop the reference. Each uncovered run of checkVisibleRunnable adds 500 ms
 * of visible time and each covered run resets it. onExpose fires once the total reaches
 * exposeDuration, which the constructor may replace from per-position strategy data along with a
 * clamped area percent.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.os.Handler
import android.view.View
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.ViewUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.lang.ref.WeakReference

/**
 * 用于监听View的曝光及遮挡情况
 */
internal class ViewMonitor(
    private val mPosId: String,
    private val needCheckAdViewCoverInsert: Boolean,
    private val mHandler: Handler,
    private val mMonitorListener: IViewMonitorListener
) {

    /**
     * 如果达到该时间，则认为View达到曝光状态,单位:毫秒
     */
    private var exposeDuration: Long = 1000

    /**
     * 当View部分可见时，当位于屏幕上的面积占View总面积达到该百分比值，才认为View可见
     */
    private var exposeAreaPercent = 50

    /**
     * 监听的View是否曝光
     */
    private var exposed = false

    /**
     * 监听的View对应的弱引用
     */
    private var viewReference: WeakReference<View>? = null

    /**
     * 用于记录监听的View部分可见的时长: 毫秒
     */
    private var visibleTime = 0L

    private val logTag = "OVERSEAS_AD:AD_EXPOSE:ViewMonitor"

    /**
     * View被遮挡状态信息
     */
    private var coverStatus: ViewCoverStatus = ViewCoverStatus()

    /**
     * 循环检查View可见性的任务
     */
    private val checkVisibleRunnable = object : Runnable {
        // The task reposts itself only at the end of the normal path, so the loop ends when the
        // reference was cleared, the view was collected, or a Throwable was caught.
        override fun run() {
            try {
                if (viewReference == null) return
                val view: View? = viewReference?.get()
                if (view == null) {
                    AdLogUtils.e(logTag, "mCheckVisibleRunnable run: posId:$mPosId view is null!!!!")
                    return
                }
                val attachedToWindow = view.isAttachedToWindow
                // 检查 View 是否被遮挡
                val viewCovered = ViewUtils.isViewCovered(
                    view,
                    exposeAreaPercent, needCheckAdViewCoverInsert
                )

                AdLogUtils.i(
                    logTag, "mCheckVisibleRunnable run: " +
                            "posId:${mPosId} " +
                            "view is not null , " +
                            "attachedToWindow:$attachedToWindow " +
                            "viewCovered:$viewCovered"
                )

                // A view that is not attached to a window is never treated as covered here, so it
                // takes the visible branch and keeps accumulating time.
                if (attachedToWindow && viewCovered) {
                    // View 被遮挡，重置可见时长
                    visibleTime = 0
                    // Clearing exposed lets a covered view expose again: with exposeDuration 1000
                    // it needs two more uncovered runs (500 + 500) before onExpose fires again.
                    exposed = false
                    coverStatus.cover()
                    // Only the transition into covered notifies the listener; consecutive covered
                    // runs stay silent.
                    if (coverStatus.isCoverStatusChanged()) {
                        mMonitorListener.isViewCover(true)
                    }
                    AdLogUtils.d(
                        logTag,
                        "posId:$mPosId isViewCovered = true " +
                                " exposeAreaPercent:$exposeAreaPercent" +
                                " exposeDuration:$exposeDuration " +
                                "isExpose:${exposed}" +
                                " mVisibleTime:$visibleTime"
                    )

                } else {
                    // Time stops accumulating once exposed, so visibleTime keeps the value it had
                    // when onExpose fired.
                    if (!exposed) {
                        visibleTime += 500
                    }
                    coverStatus.visible()
                    if (coverStatus.isCoverStatusChanged()) {
                        mMonitorListener.isViewCover(false)
                    }
                    AdLogUtils.d(
                        logTag,
                        "posId:$mPosId isViewCovered = false " +
                                " exposeAreaPercent:$exposeAreaPercent" +
                                " exposeDuration:$exposeDuration " +
                                "isExpose:${exposed}" +
                                " mVisibleTime:$visibleTime"
                    )

                }

                //是否达到曝光时长
                if (!exposed) {
                    // With the default 1000 ms, the first run comes 500 ms after scheduling with
                    // visibleTime 500, and the second brings it to 1000 and fires onExpose; a
                    // duration of 0 or less passes on the first run.
                    if (visibleTime >= exposeDuration) {
                        mMonitorListener.onExpose()
                        exposed = true
                        AdLogUtils.d(logTag, "posId:$mPosId   mMonitorListener.onExpose()")
                    }
                }
                // 每隔 500 ms 检测一次 View 的可见性
                mHandler.postDelayed(this, 500)
            } catch (tr: Throwable) {
                AdLogUtils.e(logTag, tr)
            }
        }
    }

    /**
     * The defaults of 1000 ms and 50% stay unless strategy data exists for mPosId with
     * exposeSwitch 1; the area percent is then clamped to 0..100, so 130 becomes 100 and -5
     * becomes 0.
     */
    init {
        coverStatus = ViewCoverStatus()
        val posIdInfoData: PosIdInfoData? = AdStrategyDelegate.getPosIdInfoData(mPosId)
        if (posIdInfoData != null) {
            if (posIdInfoData.exposeSwitch == 1) {
                exposeDuration = posIdInfoData.exposeDuration.toLong()
                var areaPercent = posIdInfoData.exposeAreaPercent
                if (areaPercent < 0) {
                    areaPercent = 0
                }

                exposeAreaPercent = if (areaPercent > 100) {
                    100
                } else {
                    areaPercent
                }
            }
        }
    }

    /**
     * Removing the pending callback first means repeated calls replace the scheduled check instead
     * of starting a second loop.
     */
    private fun scheduleCheckVisibleTask(isSchedule: Boolean) {
        AdLogUtils.d(
            logTag,
            "scheduleCheckVisibleTask ===> posId:$mPosId needCheckAdViewCoverInsert:${needCheckAdViewCoverInsert} isSchedule:$isSchedule"
        )
        mHandler.removeCallbacks(checkVisibleRunnable)
        if (isSchedule) {
            // 每隔 500 ms 检测一次 View 的可见性
            mHandler.postDelayed(checkVisibleRunnable, 500)
        }
    }

    /**
     * Replaces any previously monitored view; visibleTime, exposed and the cover status are not
     * reset, so they carry over to the new view.
     */
    fun onAttach(view: View) {
        AdLogUtils.d(logTag, "onAttach ===> posId:$mPosId ")
        viewReference = WeakReference(view)
        scheduleCheckVisibleTask(true)
    }

    fun onDestroy() {
        AdLogUtils.d(logTag, "onDestroy ===> posId:$mPosId ")
        scheduleCheckVisibleTask(false)
        viewReference?.run {
            clear()
            viewReference = null
        }
    }

    /**
     * Same steps as onDestroy; afterwards onFocus cannot restart polling because the reference is
     * gone, and only onAttach can.
     */
    fun onDetach() {
        AdLogUtils.d(logTag, "onDetach ===> posId:$mPosId ")
        scheduleCheckVisibleTask(false)
        viewReference?.run {
            clear()
            viewReference = null
        }
    }

    fun onFocus(isFocus: Boolean) {
        val view = viewReference?.get()
        AdLogUtils.d(
            logTag,
            "onFocus ===> posId:$mPosId isFocus:$isFocus isAttachedToWindow:${view?.isAttachedToWindow}"
        )
        // Passing false removes the pending check, so losing focus or leaving the window pauses
        // polling; regaining focus while attached restarts it after a fresh 500 ms delay.
        scheduleCheckVisibleTask(view != null && isFocus && view.isAttachedToWindow)
    }

    companion object
}
