/*
 * Keeps a pool of pre-inflated views per layout id, so icon ad layouts can be taken without
 * inflating them on demand. preInflate fills a pool on an IO coroutine, and obtainView removes one
 * view at a time.
 */
package com.ixtavio.overseas.ad.third.interapi.listener

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.third.nv.R
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object IconAdsInflaterHelper {

    private val viewCache: ConcurrentHashMap<Int, LinkedBlockingDeque<View>> = ConcurrentHashMap()

    /**
     * pre-inflate
     */
    @JvmStatic
    fun preInflate(context: Context, layoutRes: Int, count: Int) {
        // A non-positive id falls back to the Google icon template, but obtainView has no such
        // fallback and returns null.
        val innerLayoutRes = if(layoutRes <= 0){
            R.layout.templatead_iconads_google
        } else {
            layoutRes
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                viewCache.putIfAbsent(innerLayoutRes, LinkedBlockingDeque())
                viewCache[innerLayoutRes]?.let {
                    for (index in 0 until count) {
                        // Each pool holds at most 10 views. Example: with 8 cached and count 5,
                        // only two more views are added.
                        if (it.size < 10) {
                            it.offer(LayoutInflater.from(context).inflate(innerLayoutRes, null))
                        }
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.e("IconAdsInflaterHelper", e)
            }
        }
    }

    /**
     * Takes a pre-inflated view for the layout, or null if none is cached.
     */
    @JvmStatic
    fun obtainView(layoutRes: Int): View? {
        if (layoutRes <= 0) {
            return null
        }
        // Returns null when the layout was never pre-inflated or its pool is empty.
        return viewCache[layoutRes]?.poll()
    }
}
