/*
 * Holds process-wide ad listeners and routes each ad lifecycle event to one of them by an integer
 * type. Callers register listeners and an action delegate through the setters, the ad screens call
 * the dispatch methods, and destroy clears all three references. Every dispatch first logs the
 * current listeners. Type 0 goes to the outer listener and type 1 to the inner one; any other
 * value, including null, is logged and dropped. A call aimed at an unset listener does nothing
 * because of the safe call.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广告事件分发器
 * 按类型将事件分发给外部(0)或内部(1)监听器
 */
object MixAdListenerDispatcher {
    
    private var outerAdListener: IAdListener? = null

    private var innerAdListener: IAdListener? = null

    private var actionDelegate: IMixAdActionTemplateDelegate? = null

    var adDataMap: MutableMap<String, AdData> = mutableMapOf()

    val destroyed = AtomicBoolean(false)
    
    /**
     * 设置外部广告监听器
     */
    @JvmStatic
    fun setOuterAdListener(listener: IAdListener?) {
        this.outerAdListener = listener
    }
    
    /**
     * 设置内部广告监听器
     */
    @JvmStatic
    fun setInnerAdListener(listener: IAdListener?) {
        this.innerAdListener = listener
    }

    @JvmStatic
    fun setActionDelegate(delegate: IMixAdActionTemplateDelegate?) {
        this.actionDelegate = delegate

    }

    fun getActionDelegate(): IMixAdActionTemplateDelegate? {
        return actionDelegate
    }

    /**
     * 按类型分发广告关闭事件
     */
    @JvmStatic
    fun dispatchAdClose(type : Int?) {
        AdLogUtils.d("AppOpenAdListener" , "onAdClose...type=${type}, outerAdListener=${outerAdListener}, innerAdListener=${innerAdListener}")
        // For example, dispatchAdClose(2) only writes the log line and notifies nobody.
        when (type) {
            0 -> {
                outerAdListener?.onAdClose()
            }
            1 -> {
                innerAdListener?.onAdClose()
            }
        }
    }
    
    /**
     * 按类型分发广告点击事件
     */
    @JvmStatic
    fun dispatchAdClick(type : Int?) {
        AdLogUtils.d("AppOpenAdListener" , "onAdClick...type=${type}, outerAdListener=${outerAdListener}, innerAdListener=${innerAdListener}")
        when (type) {
            0 -> {
                outerAdListener?.onAdClick()
            }
            1 -> {
                innerAdListener?.onAdClick()
            }
        }
    }
    
    /**
     * 分发广告错误事件
     */
    @JvmStatic
    fun dispatchAdError(type : Int?, errCode: Int, errMsg: String?) {
        AdLogUtils.d("AppOpenAdListener" , "onAdError...type=${type}, outerAdListener=${outerAdListener}, innerAdListener=${innerAdListener}")
        // errCode and errMsg are passed through unchanged, and errMsg may be null.
        when (type) {
            0 -> {
                outerAdListener?.onAdError(errCode, errMsg)
            }
            1 -> {
                innerAdListener?.onAdError(errCode, errMsg)
            }
        }
    }
    
    /**
     * 分发广告展示事件
     */
    @JvmStatic
    fun dispatchAdExpose(type : Int?) {
        AdLogUtils.d("AppOpenAdListener" , "onAdExpose...type=${type}, outerAdListener=${outerAdListener}, innerAdListener=${innerAdListener}")
        when (type) {
            0 -> {
                outerAdListener?.onAdExpose()
            }
            1 -> {
                innerAdListener?.onAdExpose()
            }
        }
    }
    
    /**
     * 清理所有监听器
     */
    @JvmStatic
    fun destroy() {
        // Clears the outer and inner listeners and the action delegate, so later dispatches reach
        // no one until the setters run again; the destroyed flag is reset to false.
        AdLogUtils.d("AppOpenAdListener" , "destroy...")
        outerAdListener = null
        innerAdListener = null
        actionDelegate = null
        destroyed.set(false)
    }
    
    /**
     * 分发广告消失事件
     */
    @JvmStatic
    fun dispatchAdDismissed(type : Int?) {
        // The two copies are taken only for the log line; the when below reads the fields again.
        val tempAdListener = outerAdListener
        val tempInnerAdListener = innerAdListener
        AdLogUtils.d("AppOpenAdListener" , "onAdDismissed...type=${type}, outerAdListener=${tempAdListener}, innerAdListener=${tempInnerAdListener}")
        when (type) {
            0 -> {
                outerAdListener?.onAdDismissed()
            }
            1 -> {
                innerAdListener?.onAdDismissed()
            }
        }
    }
}
