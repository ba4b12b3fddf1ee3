package com.ixtavio.cmn.biz.ststrategy;

/**
 * 按包名更新统计策略的参数
 */
public class UpdateParams {
}
