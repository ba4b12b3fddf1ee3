/*
 * Plain holder with public fields for one task. It carries the callable to run, its success, error
 * and completion callbacks, a runnable, and a CallOn value that selects the callback type.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.impl;

import com.ixtavio.ad.overseas.base.cmn.tp.callback.CallOn;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.IComplete;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.IError;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.ISucess;

import java.util.concurrent.Callable;

public final class ThreadConfig<T, K> {
    /** 需要执行耗时操作 */
    public Callable<T> mCallable;
    /** 任务成功回调 */
    public ISucess<T> mSucess;
    /** 任务失败回调 */
    public IError<K> mError;
    /** 任务结束回调 */
    public IComplete mComplete;
    /**
     * A second task slot beside mCallable; this class itself puts no rule on which of the two is
     * set.
     */
    public Runnable mRunnable;
    /** 指定回调的类型 */
    public CallOn mCallOn;

}
