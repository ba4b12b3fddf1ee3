/*
 * Describes a failed ad request: the error code and message, plus the request ids, channel,
 * placement, position, chain id, request type and elapsed time, which together tie the failure to
 * its request.
 */
package com.ixtavio.overseas.ad.api;

public interface IErrorResult {

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    int getErrCode();

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    String getErrMsg();

    String getMediaReqId();

    String getAdReqId();

    /**
     * Deprecated together with getCustomReqId; getAdReqId and getMediaReqId are the request ids
     * that are not deprecated.
     */
    @Deprecated
    String getReqId();

    void setReqId(String reqId);

    void setMediaReqId(String mediaReqId);

    @Deprecated
    String getCustomReqId();

    int getCreative();

    /**
     *
     * @return 广告渠道
     */
    int getChannel();

    /**
     *
     * @return  mediationAdId
     */
    String getPlacementId();

    String getPosId();

    String getChainId();

    /**
     * @return 广告请求类型
     */
    AdRequestType getAdRequestType();


    /**
     * @return 广告请求耗时
     */
    long getCostTime();
}
