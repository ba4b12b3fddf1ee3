/*
 * One-method callback that receives a failure value of type K.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * 异步任务执行失败时会被回调该接口。
 * 
 * 
 */
public interface IError<K> {
	void onError(K t);

}
