/*
 * Spaces out config update requests using a six-field, comma-separated parameter string: a switch,
 * lower and upper minute bounds for a randomized minimum request interval, a minute threshold, and
 * two maximum delays in minutes. initProductTimeParams must run first, because it loads the stored
 * last-check time and sets the key that analyzeParams falls back to. After that,
 * isAllowRequestWithLimit gates requests by the randomized interval, getDiscreteTime draws a
 * random delay, and the WithSP methods update memory and SPUtils storage together. A per-product
 * counter under "<productId>-ABSOLUTETIME" records how many delays have been handed out.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.util.SPUtils

/**
 * 时间离散调整策略
 */
class DiscreteTimeManager(cloudConfigCtrl: TangramConfigCtrl) {
    companion object {
        private const val TAG_DELAY = "Delay"
        private const val discreteTimeParamsSize = 6

        /**
         * 默认分批策略参数。若开关关闭为0，其他为请求间隔。
         */
        private const val DEFAULT_INTERVAL_PARAMETER = "1,1440,2880,10080,3,10"

        /**
         * 分批策略关闭时参数配置，不进行离散
         */
        private const val BLANK_INTERVAL_PARAMETER = "0,0,0,0,0,0"

        /**
         * Returned when parsing fails. Holds six zeros, though updateIntervalTimeParams reads only
         * the first five, so the switch is off and the interval and delays are all zero.
         */
        private val BLANK_INTERVAL_PARAMETER_LIST = listOf(0L, 0L, 0L, 0L, 0L, 0L)
    }

    /**
     * 打印堆栈等LOG日志使用
     */
    private val logger: Logger = cloudConfigCtrl.logger

    /**
     * 分批策略参数的对应存储key。初始空。
     */
    private var intervalParamsKey = ""

    /**
     * 离散分批对象
     */
    private var intervalTimeParams: IntervalTimeParams = IntervalTimeParams()
    /**
     * 配置上次请求更新的时间
     */
    private var lastCheckUpdateTime = 0L

    /**
     * 云控控制类。用于获取宿主的ProductId。
     */
    private val cloudConfigCtrl: TangramConfigCtrl = cloudConfigCtrl


    /**
     * 写入并更新上次请求的时间
     */
    fun updateLastCheckUpdateTimeWithSP(lastCheckUpdateTimeKey: String, lastCheckUpdateTime: Long) {
        // Keeps the in-memory value, which isAllowRequestWithLimit and getDiscreteTime read, in
        // step with the stored one that initProductTimeParams reloads.
        updateLastCheckUpdateTime(lastCheckUpdateTime)
        SPUtils.updateSpLong(lastCheckUpdateTimeKey,lastCheckUpdateTime)
    }

    /**
     * 更新检查配置时间
     */
    private fun updateLastCheckUpdateTime(lastCheckUpdateTime: Long) {
        this.lastCheckUpdateTime = lastCheckUpdateTime
    }

    /**
     * Empty or wrongly sized input is ignored, leaving both the current params and the stored
     * string unchanged. Otherwise spaces are stripped before parsing and storing, so "1, 1440"
     * becomes "1,1440".
     */
    fun updateIntervalTimeParamsWithSP(intervalParamsKey: String, partingProductMinutes: String) {
        if (!TextUtils.isEmpty(partingProductMinutes) && verifyParamsFormat(partingProductMinutes)) {
            val removeBlank = partingProductMinutes.replace(" ", "")
            updateIntervalTimeParams(removeBlank)
            SPUtils.updateSpString(intervalParamsKey, removeBlank)
        }
    }

    /**
     * Checks only the field count, not that fields are numeric: "1,a,,,," passes here, then fails
     * in analyzeParams, which falls back to zeros.
     */
    fun verifyParamsFormat(partingProductMinutes: String): Boolean {
        if (TextUtils.isEmpty(partingProductMinutes))
            return false
        //服务器返回的分批参数必须为6个，不能多，不能少
        if (partingProductMinutes.split(",").size != discreteTimeParamsSize) {
            logger.d(TAG_DELAY, "$partingProductMinutes" + "服务端设置未配置离散参数或格式不正确")
            return false
        }
        return true
    }

    /**
     * 更新离散时间参数
     * @param timeParams 控制参数
     */
    private fun updateIntervalTimeParams(timeParams: String) {
        // Example with "1,1440,2880,10080,3,10": switch 1; intervalRandom a random value in
        // 86,400,000..172,800,000 ms; maxInterval 604,800,000 ms, taken from the fourth field;
        // discreteTime1 180,000 ms; discreteTime2 600,000 ms. The object is built fully before the
        // reference is swapped.
        val result = IntervalTimeParams()
        val params = analyzeParams(timeParams)
        result.decentralizedSwitch = params[0]
        result.intervalRandom = params[1]
        result.maxInterval = params[2]
        result.discreteTime1 = params[3]
        result.discreteTime2 = params[4]
        intervalTimeParams = result
    }

    /**
     * 解析参数
     * @param timeParams 离散时间控制参数, 构成：[分批开关] + [间隔请求分钟数下限] + [间隔请求分钟数上限] + [分批时间阈值] + [离散时间参数1] + [离散时间参数2]
     * @return 解析结果
     */
    private fun analyzeParams(timeParams: String): List<Long> {
        return try {
            var partingProductParams = timeParams.split(",")
            // An invalid string falls back to the copy stored under intervalParamsKey. If that
            // copy is also missing or invalid, the non-local return yields the zero list.
            if (!verifyParamsFormat(timeParams)) {
                val spString = SPUtils.getSpString(intervalParamsKey)
                partingProductParams = if (TextUtils.isEmpty(spString) || spString == null || !verifyParamsFormat(
                        spString
                    )
                ) {
                    return BLANK_INTERVAL_PARAMETER_LIST
                } else {
                    spString.split(",")
                }
            }
            // Fields two to six are minutes converted to milliseconds. The interval is drawn once
            // here, so it stays fixed until the params are parsed again.
            longArrayOf(
                partingProductParams[0].toLong(),
                ((partingProductParams[1].toLong() * 60
                        * 1000..partingProductParams[2].toLong() * 60
                        * 1000).random()),
                partingProductParams[3].toLong() * 60 * 1000,
                partingProductParams[4].toLong() * 60 * 1000,
                partingProductParams[5].toLong() * 60 * 1000
            ).toList()
        } catch (e: Exception) {
            // A non-numeric field lands here, as does a lower bound above the upper bound, because
            // random() throws on an empty range. Both yield the zero list.
            logger.d(TAG_DELAY, "analyzeParams 服务端设置未配置离散参数或格式不正确")
            logger.e(TAG_DELAY, "analyzeParams $e")
            BLANK_INTERVAL_PARAMETER_LIST
        }
    }

    /**
     * 是否启用随机时间离散请求策略，0：关闭 1：启用
     * @return 状态
     */
    fun enableRandomTimeRequest(): Boolean {
        // True only when the first field parsed as exactly 1; any other number counts as off.
        return intervalTimeParams.decentralizedSwitch == 1L
    }

    /**
     * 是否在指定时间内重复请求过
     * @return false：指定时间内有请求过数据
     */
    fun isAllowRequestWithLimit(): Boolean {
        val originLastCheckUpdateTime = lastCheckUpdateTime
        val intervalParams = intervalTimeParams
        // Rejects while less time than the randomized interval has passed since the last check. A
        // last-check time of 0 or an interval of 0 normally lets the request through.
        return if (System.currentTimeMillis() - originLastCheckUpdateTime < intervalParams.intervalRandom) {
            logger.d(
                TAG_DELAY,
                "当前时间不满足请求必须间隔时间:${intervalParams.intervalRandom / 1000 / 60}minutes"
            )
            false
        } else true
    }

    /**
     * 获取当前时间区间的离散时间
     * @return 获取的离散时间数
     */
    fun getDiscreteTime(): Long {
        //离散计数已超过2次时不再延迟，并清零计数
        if (weatherAtDiscreteTime()) {
            // The counter reaches 3 after three random delays, so the fourth call returns 1 and
            // resets the counter to 0, starting a new cycle.
            logger.d(TAG_DELAY, "不再请求延迟时间: 1 seconds")
            clearDiscreteTimes()
            return 1
        }
        val originLastCheckUpdateTime = lastCheckUpdateTime
        val intervalParams = intervalTimeParams
        val maxDiscreteTime: Long
        // A check that is at least maxInterval old (7 days with the defaults) draws from
        // discreteTime1 (3 minutes by default); a more recent one draws from discreteTime2 (10
        // minutes by default).
        if (System.currentTimeMillis() - originLastCheckUpdateTime >= intervalParams.maxInterval) {
            logger.d(TAG_DELAY, "离散时间1: ${intervalParams.discreteTime1 / 1000}seconds")
            maxDiscreteTime = intervalParams.discreteTime1
        } else {
            logger.d(TAG_DELAY, "离散时间2: ${intervalParams.discreteTime2 / 1000}seconds")
            maxDiscreteTime = intervalParams.discreteTime2
        }
        // The range is inclusive, so 0 is possible; with all-zero params the delay is always 0.
        val discreteTime = (0..maxDiscreteTime).random()
        logger.d(TAG_DELAY, "请求延迟时间: ${discreteTime / 1000}seconds")
        updateDiscreteTimes()
        return discreteTime
    }

    /**
     * 记录离散时间点过的过程
     */
    fun updateDiscreteTimes() {
        val productId = cloudConfigCtrl.getProductId()
        // Keyed by product id, so each product keeps its own count, which persists across
        // instances.
        val absoluteTime = SPUtils.getSpLong("$productId-ABSOLUTETIME")
        SPUtils.updateSpLong("$productId-ABSOLUTETIME", absoluteTime + 1)
    }

    fun clearDiscreteTimes() {
        val productId = cloudConfigCtrl.getProductId()
        SPUtils.updateSpLong("$productId-ABSOLUTETIME", 0)
    }

    /**
     * 判断是否在离散时间点的计步器中
     */
    fun weatherAtDiscreteTime(): Boolean {
        val productId = cloudConfigCtrl.getProductId()
        val absoluteTimeIndex = SPUtils.getSpLong("$productId-ABSOLUTETIME")
        return absoluteTimeIndex > 2
    }

    /**
     * 初始化默认参数
     */
    fun initProductTimeParams(
        enableRandomTimeRequest: Boolean,
        intervalParamsKey: String,
        lastCheckUpdateTimeKey: String,
        defaultIntervalParams: String = DEFAULT_INTERVAL_PARAMETER
    ) {
        val originIntervalParameter = SPUtils.getSpString(intervalParamsKey)
        val originLastCheckUpdateTime = SPUtils.getSpLong(lastCheckUpdateTimeKey)
        // Set before any parsing, so analyzeParams falls back to the right stored string.
        this.intervalParamsKey = intervalParamsKey
        updateLastCheckUpdateTime(originLastCheckUpdateTime)
        val defaultIntervalParam =
            if (!TextUtils.isEmpty(defaultIntervalParams)) defaultIntervalParams.replace(
                " ",
                ""
            ) else DEFAULT_INTERVAL_PARAMETER
        // When the switch is enabled, a stored string wins over the default. When it is disabled,
        // stored values are ignored and the all-zero params turn off both delays and interval
        // limits.
        if (TextUtils.isEmpty(originIntervalParameter)) {
            if (enableRandomTimeRequest)
                updateIntervalTimeParams(defaultIntervalParam)
            else
                updateIntervalTimeParams(BLANK_INTERVAL_PARAMETER)
        } else {
            if (enableRandomTimeRequest) {
                logger.d(TAG_DELAY, "intervalParameter is $originIntervalParameter")
                val removeBlank = originIntervalParameter?.replace(" ", "")
                if (removeBlank != null) {
                    updateIntervalTimeParams(removeBlank)
                }
            } else {
                updateIntervalTimeParams(BLANK_INTERVAL_PARAMETER)
            }
        }
        logger.d(TAG_DELAY, "intervalParameter is $intervalTimeParams")
    }
}
