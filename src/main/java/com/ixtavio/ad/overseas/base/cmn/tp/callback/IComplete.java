/*
 * Callback with no argument that signals a task has ended, whatever its outcome.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * 无论异步任务执行成功或执行失败，都是回调到该接口。
 * 
 * 
 */
public interface IComplete {
	void onComplete();
}
