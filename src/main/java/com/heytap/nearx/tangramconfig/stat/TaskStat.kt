/*
 * Tracks the progress of one config item's download and processing, forwards each step to an
 * IConfigStateListener and samples a custom statistics event at the end. A TaskStat is made
 * through newStat with the config's identity and a sample ratio. Callers then call setStep as work
 * advances and onException on failure. Reaching step 4 or higher reports the update and records a
 * success event; onException reports the failure at the current step and records an error event.
 */
package com.heytap.nearx.tangramconfig.stat

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import kotlin.random.Random

object Const {
    /**
     * Matches URL-like text: an optional http, https or ftp scheme, a host of at least two
     * dot-separated labels, then an optional path and query.
     */
    val URL_REGEX =
        Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?")
}

/**
 * 单个配置项一次下载处理的步骤记录: 0 下载, 1 校验, 2 解压, 3 存储, 4 完成(带路径); 负数为失败的步骤。
 * 步骤变化通知状态监听器; 结束时按采样率记录统计事件。
 */
class TaskStat private constructor(
    private val sampleRatio: Int,
    private val productId: String,
    private val configId: String,
    private val configType: Int,
    private val version: Int,
    private val packageName: String,
    private val conditions: Map<String, String>,
    private val ctrl: TangramConfigCtrl,
    private val stateListener: IConfigStateListener,
    private val log: (String) -> Unit
) {
    /**
     * Volatile because steps may be set on one thread and read in onException on another.
     */
    @Volatile
    var currentStep: Int = 0
        private set

    /** 已报告失败 */
    @Volatile
    var failed: Boolean = false
        private set

    fun setStep(step: Int, path: String = "") {
        currentStep = step
        log("config[$configId, $configType, $version] step -> $step $path")
        // Step 4 or higher reports completion and records a success event; 0 to 3 report loading;
        // a negative step only updates currentStep and the log.
        when {
            step >= 4 -> {
                stateListener.onConfigUpdated(configType, configId, version, path)
                record(null)
            }
            step >= 0 -> stateListener.onConfigLoading(configType, configId, step)
        }
    }

    fun onException(t: Throwable) {
        log("config[$configId, $configType, $version] failed at step $currentStep: $t")
        // Failure is reported against whatever step was last set, so setStep must be called before
        // each stage for the failing stage to be right.
        failed = true
        stateListener.onConfigLoadFailed(configType, configId, currentStep, t)
        record(t)
    }

    private fun record(t: Throwable?) {
        // sampleRatio is a percentage: with 30, nextInt(100) returns 0..99 and only values below
        // 30 record, about 30% of calls; 0 or less never records and 100 or more always does.
        if (sampleRatio <= 0 || Random.nextInt(100) >= sampleRatio) return
        // Later maps win on equal keys, so the fixed fields override any condition with the same
        // name, and "error" is added only on failure.
        val map = conditions + mapOf(
            "product_id" to productId,
            "config_id" to configId,
            "config_type" to configType.toString(),
            "config_version" to version.toString(),
            "package_name" to packageName,
            "step" to currentStep.toString(),
            "success" to (t == null).toString()
        ) + (t?.let { mapOf("error" to it.toString()) } ?: emptyMap())
        ctrl.recordCustomEvent(ctrl.context, "TangramConfig", "config_update", map)
    }

    companion object {
        fun newStat(
            sampleRatio: Int, productId: String, configId: String, configType: Int, version: Int,
            packageName: String, conditions: Map<String, String>, ctrl: TangramConfigCtrl,
            stateListener: IConfigStateListener, log: (String) -> Unit
        ): TaskStat = TaskStat(
            sampleRatio, productId, configId, configType, version, packageName, conditions, ctrl, stateListener, log
        )
    }
}
