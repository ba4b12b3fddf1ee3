/*
 * One-method callback that receives a result value of type T.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * 异步任务执行成功时会被回调该接口。
 * 
 * 
 */
public interface ISucess<T> {
	void onSucess(T t);

}
