/*
 * Status constants and helpers classify where a config stands. ConfigTrace holds one config's
 * path, current step and state. Its state can only change through changeState, which writes the
 * value and then calls every registered observer with it, in registration order and on the
 * caller's thread. Observers sit in a copy-on-write list, so a callback can register or unregister
 * during a notification without breaking the loop.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 配置状态: 1 本地缓存, 10 检查版本中, 20 有新版本, 40 下载中, 101 已更新, -8 无可用版本, 200 失败
 */
const val STATE_CACHED = 1
const val STATE_UPDATED = 101
const val STATE_NO_VERSION = -8
const val STATE_FAILED = 200

/** 本地有可用配置 */
fun isExist(state: Int): Boolean = state == STATE_CACHED || state == STATE_UPDATED

/** 从网络更新成功 */
fun isSuccess(state: Int): Boolean = state == STATE_UPDATED

/** 更新失败或无可用版本 */
fun isFailed(state: Int): Boolean = state == STATE_FAILED || state == STATE_NO_VERSION

/**
 * 单个配置项的追踪信息，状态变化时通知观察者
 */
class ConfigTrace(
    val dirConfig: DirConfig,
    val configId: String,
    var configType: Int = 0,
    var configVersion: Int = 0,
    var hardcode: Boolean = false,
    var preload: Boolean = false
) {
    /**
     * Volatile so that a path written on an IO thread is seen by other readers, such as
     * onUnchanged, which checks that this file exists.
     */
    @Volatile
    var configPath: String = ""

    @Volatile
    var currStep: Int = 0

    @Volatile
    var state: Int = 0
        private set

    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    /**
     * Observers get the value passed in, not a re-read of state, so each sees the value this call
     * set.
     */
    fun changeState(newState: Int) {
        state = newState
        observers.forEach { it(newState) }
    }

    fun registerObserver(observer: (Int) -> Unit) {
        // Duplicates are found by equals, which for lambdas means the same function object;
        // removing needs that same object too.
        observers.addIfAbsent(observer)
    }

    fun unregisterObserver(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    /** 失败且失败于某一步骤(下载、校验、存储) */
    fun isException(state: Int): Boolean = isFailed(state) && currStep < 0

    /**
     * Example: errorInfo() gives "ConfigTrace[a] state=200 step=-2"; errorInfo(true) appends type,
     * version and path.
     */
    fun errorInfo(detail: Boolean = false): String {
        val info = "ConfigTrace[$configId] state=$state step=$currStep"
        return if (detail) "$info type=$configType version=$configVersion path=$configPath" else info
    }

    override fun toString(): String = errorInfo(true)
}
