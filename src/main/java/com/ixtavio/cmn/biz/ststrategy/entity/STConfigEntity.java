package com.ixtavio.cmn.biz.ststrategy.entity;

/**
 * 统计策略配置
 */
public class STConfigEntity {
}
