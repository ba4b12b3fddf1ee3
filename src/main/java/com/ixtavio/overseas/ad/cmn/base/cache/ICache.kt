package com.ixtavio.overseas.ad.cmn.base.cache

import android.content.Context

import java.io.IOException

/**
 * 用于数据缓存的功能接口
 *
 */
interface ICache<T : Any> {
    /**
     * 添加缓存
     */
    fun put(ctx: Context?, key: String, value: T)

    /**
     * 获取缓存
     */
    @Throws(IOException::class)
    operator fun get(ctx: Context?, key: String): T?

    /**
     * 是否存在缓存
     */
    @Throws(IOException::class)
    fun isContains(ctx: Context?, key: String): Boolean

    /**
     * 删除缓存
     */
    fun remove(ctx: Context?, key: String): Boolean

    /**
     * 清空所有缓存
     */
    fun clearAll(ctx: Context?)
}
