/*
 * Exposes one set of mixed ad data: an id, an expiry time in milliseconds, and position data
 * looked up by position id.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData;

import java.util.Map;

public interface IMixAdData {
    String getId();

    long getExpireTimeMillis();

    Map<String, AdPosData> getPosMap();

    AdPosData getPosData(String posId);
}
