package com.ixtavio.cmn.biz.ststrategy.listener;

/**
 * 更新统计策略结果回调
 */
public interface UpdateSTConfigListener {
}
