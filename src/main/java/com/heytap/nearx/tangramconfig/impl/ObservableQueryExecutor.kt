/*
 * Delivers query results for one config code through an Observable rather than at call time.
 * queryEntities registers this object as an observer of the trace state and returns the
 * observable, mapped on the io scheduler to a realQuery call. Each invokeAndSet pushes the config
 * code into the observable, and the map then runs the query again. The OnSubscribe callback checks
 * the trace state once at subscription, and invoke(Int) handles every later state change.
 * firedEvent is shared by both paths and records that at least one event has already been pushed.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isFailed
import com.heytap.nearx.tangramconfig.bean.isSuccess
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.OnErrorSubscriber
import com.heytap.nearx.tangramconfig.observable.OnSubscribe
import com.heytap.nearx.tangramconfig.observable.Scheduler
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The class is also the trace's state observer, as an (Int) -> Unit, and the sink that the map
 * uses to report errors.
 */
internal class ObservableQueryExecutor<T>(
    private val cloudConfig: TangramConfigCtrl,
    configCode: String
) : QueryExecutor<T>(cloudConfig, configCode), (Int) -> Unit, OnErrorSubscriber {

    /**
     * Only invoke reads this flag, so that an existing or failed state fires just once, while
     * success and exception states fire every time.
     */
    private val firedEvent = AtomicBoolean(false)
    private val trace = cloudConfig.trace(configCode)
    //当前事件队列
    private val observable: Observable<String> =
            Observable.create(
                    object : OnSubscribe<String> {
                        override fun call(subscriber: (String) -> Unit) {
                            val state = trace.state
                            when {
                                // When initialized, only an existing or failed local state fires
                                // at subscription; other states wait for invoke to see an update.
                                cloudConfig.isInitialized() -> {
                                    //SDK初始化成功
                                    if ((isExist(state) || isFailed(state))) {
                                        invokeAndSet("onConfigSubscribed, fireEvent user localResult ${trace.errorInfo()}")
                                    }
                                    //游标非空,非异常,需等接收配置更新后才能回调ObservableSubscriber
                                }
                                (isSuccess(state) || isFailed(state)) -> {
                                    //SDK没初始化,游标值有更新
                                    invokeAndSet("onConfigSubscribed, fireEvent with netResult $state")
                                }
                                else -> {
                                    //SDK初始化中,需等游标值有更新就可能回调
                                    cloudConfig.logger.v(TAG, "onConfigSubscribed, wait for Init ...")
                                }
                            }
                        }
                    },
                    {
                        //释放时注销状态观察者
                        trace.unregisterObserver(this)
                        cloudConfig.logger.v(TAG, "onDisposed, unregister current observable ... ")
                    }
            )

    override fun invoke(state: Int) {
        when {
            // Fires on every success or exception state, even after an earlier event, so each
            // update makes the subscribers query again.
            isSuccess(state) || trace.isException(state) -> {
                invokeAndSet("onConfigChanged, fireEvent with state: ${trace.errorInfo()}...")
            }
            cloudConfig.isInitialized() && !firedEvent.get() -> {
                when {
                    // A stored local config is enough for the first event only when
                    // fireUntilFetched is false; otherwise the executor waits for a success state.
                    isExist(state) && !cloudConfig.fireUntilFetched -> {
                        invokeAndSet("onConfigLoaded, fireEvent for first time, state: ${trace.errorInfo()}")
                    }
                    isFailed(state) -> {
                        invokeAndSet("onConfigFailed, fireEvent for first time, state: ${trace.errorInfo(true)}")
                    }
                    else -> {
                        cloudConfig.logger.v(TAG, "onConfigStateChanged,  need not fireEvent, state: ${trace.errorInfo()}")
                    }
                }
            }
            else -> {
                cloudConfig.logger
                        .v(TAG, "onConfigStateChanged,  needn't fireEvent, state: ${trace.errorInfo()}")
            }
        }
    }

    override fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper): R {
        //注册SDK异步回调.保证配置更新了,可以重新去数据库查出最新数据.
        trace.registerObserver(this)

        // The mapped Observable itself is returned, cast to R without a check, so callers must ask
        // for an Observable type. The map body runs on the io scheduler.
        return observable.observeOn(Scheduler.io())
                .map {
                    //io线程真正去查表获取数据
                    val result = realQuery<Any>(queryParams, adapter)

                    // A null query result is reported through onError, and the map emits null
                    // instead of throwing.
                    result ?: run {
                        val e = IllegalStateException("未匹配到符合条件的数据")
                        onError(e)
                        return@map null
                    }

                    // Results that are not files pass through unchanged; a File passes only if its
                    // name is non-empty, otherwise it is reported as an error.
                    if (result !is File) return@map result

                    if (!result.name.isNullOrEmpty()) {
                        return@map result
                    }
                    onError(IllegalStateException("未匹配到符合条件的文件"))
                    null
                } as R
    }

    /**
     * Pushes configCode as the event value, which the map ignores; it queries again with the
     * queryParams it captured.
     */
    private fun invokeAndSet(message: String) {
        //触发一次订阅回调
        observable.invoke(configCode)
        //记录首次回调标志位
        firedEvent.set(true)
        cloudConfig.logger.v(TAG, message)
    }

    /**
     * Forwards the error to the observable; the map calls this for a missing result or a file with
     * no name.
     */
    override fun onError(e: Throwable) {
        observable.onError(e)
    }
}
