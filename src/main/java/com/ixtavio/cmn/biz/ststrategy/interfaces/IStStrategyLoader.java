package com.ixtavio.cmn.biz.ststrategy.interfaces;

import com.ixtavio.cmn.biz.ststrategy.UpdateParams;
import com.ixtavio.cmn.biz.ststrategy.entity.STConfigEntity;
import com.ixtavio.cmn.biz.ststrategy.listener.UpdateSTConfigListener;

/**
 * 获取统计策略接口
 */

public interface IStStrategyLoader {
    /**
     * 获取统计策略配置
     */
    public STConfigEntity getSTConfigEntity();

    /**
     * 根据key信息，返回真实密钥
     */
    public String getCryptValueByKey(String keyType,String key);

    /**
     * 按更新参数更新策略，结果通过回调返回
     */
    public  void  updateSTConfigsByPkgName(final UpdateParams pkgName, final UpdateSTConfigListener updateSTConfigListener);

    /**
     * 按dataType更新策略，结果通过回调返回
     */
    public  void  updateSTConfigsByDataType(final String dataType, final UpdateSTConfigListener updateSTConfigListener);
}
