/*
 * Bundles an executor with up to three callbacks: success, error and complete. A task can then
 * report through one object, while each real callback runs wherever the executor puts it. Each
 * method hands the call to the executor only when its callback is set, and a null callback is
 * skipped without touching the executor.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.impl;

import com.ixtavio.ad.overseas.base.cmn.tp.callback.IComplete;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.IError;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.ISucess;

import java.util.concurrent.Executor;

/**
 * 代理线程
 * 
 * 
 */
public final class ResultDelegate<T, K> implements ISucess<T>, IError<K>, IComplete {

    /** 代理线程池 */
    private Executor mExecutor;
    /** 耗时任务结束回调线程 */
    private IComplete mComplete;
    /** 耗时任务结束并且成功 */
    private ISucess<T> mSucess;
    /** 耗时任务结束并且失败 */
    private IError<K> mError;


    /**
     * The executor must be non-null whenever any callback is non-null, since each dispatch calls
     * it without a check.
     */
    public ResultDelegate(Executor mExecutor, IComplete complete, ISucess<T> mSucess,
            IError<K> error) {
        super();
        this.mExecutor = mExecutor;
        this.mComplete = complete;
        this.mSucess = mSucess;
        this.mError = error;
    }

    /**
     * Ordering against onSucess or onError depends only on the executor: with DelegateCurrent each
     * runs inline in call order.
     */
    public void onComplete() {
        if (mComplete != null) {
            mExecutor.execute(new Runnable() {
                public void run() {
                    mComplete.onComplete();
                }
            });
        }

    }

    /**
     * The value is captured by the Runnable and delivered when the executor runs it, not when this
     * method returns.
     */
    public void onError(final K t) {
        if (mError != null) {
            mExecutor.execute(new Runnable() {
                public void run() {
                    mError.onError(t);
                }
            });
        }


    }

    public void onSucess(final T t) {
        if (mSucess != null) {
            mExecutor.execute(new Runnable() {
                public void run() {
                    mSucess.onSucess(t);
                }
            });
        }

    }



}
