package com.ixtavio.overseas.ad.api;

public interface IAdExtraInfo {

    /**
     * @return mediation 广告位 id
     */
    String getMdPosId();

    /**
     * @return adUnitId
     */
    String getReqAdId();
}
