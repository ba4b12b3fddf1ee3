package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

public interface IBaseAd {

    /**
     * 该广告是否合法
     *
     * @return true合法
     */
    boolean isAdValid();


    /**
     * 是否有效广告
     */
    boolean isAdEffective();

    /**
     * 如果该广告已经被{@link #destroy()}回收，那么调用此方法返回true
     *
     * @return 是否被摧毁
     * @see #destroy()
     */
    boolean isDestroyed();

    /**
     * 是否为视频广告
     *
     * @return true是视频广告
     */
    boolean isVideo();

    /**
     * 是否已获得奖励
     */
    boolean isEarnedReward();

    /**
     * 回收该广告
     * <p>
     * 使用{@link INativeAdLayout#unregisterClickView()} 方法解绑广告后，{@link IMultipleAd} 依然保持可用
     */
    void destroy();

    /**
     * 将该广告标记为已摧毁
     */
    void setAsDestroyed();

    /**
     * @return 广告id
     */
    String getAdId();

    /**
     * @return 广告位id
     */
    String getPosId();

    /**
     * @return 广告类型
     */
    int getAdType();

    /**
     * @return 广告平台
     */
    String getAdSource();

    /**
     * @return 广告展示类型
     */
    int getPosType();

    int getPosStyle();

    /**
     * 广告结果来源
     */
    int getObtainType();

    /**
     * 当前广告展示平台的接入类型
     */
    int getAp();

    /**
     * @return 创意类型
     */
    @Deprecated
    int getCreative();

    /**
     *
     * @return 返回广告Id，用于交叉推广时请求对应id
     */
    String getPlacementId();

    /**
     * 设置广告请求类型
     */
    void setAdRequestType(AdRequestType adRequestType);

    /**
     * @return 广告请求类型
     */
    AdRequestType getAdRequestType();


    /**
     * @return 广告请求耗时
     */
    long getCostTime();


    /**
     * @return 该广告的原始数据
     */
    Object getRawData();


    @Deprecated
    String getReqId();

    void setReqId(String reqId);

    String getAdReqId();

    String getMediaReqId();

    void setMediaReqId(String mediaReqId);

    /**
     * @return ecpm值或者优先级策略的ecpm值
     */
    long getEcpm();

    int getChannel();

    String getMediationName();

    String getChainId();

    /**
     * get media customId
     */
    @Deprecated
    String getCustomReqId();

    /**
     *
     * @return storeType 可能为0（不识别），1（自有市场），2（Google Play）
     */
    int getStoreType();

    void setObtainType(AdObtainType adObtainType);

    void registerAdListener(IAdListener adListener);

    void unregisterAdListener();

    String getRankId();

    String getTraceId();

    void setTraceId(String traceId);

    String getMediaTransparency();

    void setMediaTransparency(String transparency);
}
