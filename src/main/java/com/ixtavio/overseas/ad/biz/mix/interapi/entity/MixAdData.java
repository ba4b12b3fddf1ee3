/*
 * Groups the position data of one mixed ad response by position id, together with an id, an expiry
 * time in milliseconds and a map of extra strings. Position data can be supplied whole through
 * setPosMap or one entry at a time through setPosData, and getPosData reads a single entry back
 * from the same map.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData;

import java.util.HashMap;
import java.util.Map;

public class MixAdData implements IMixAdData {

    private String id;

    private long expireTimeMillis;

    private Map<String, String> ext;

    private Map<String, AdPosData> posMap;

    @Override
    public long getExpireTimeMillis() {
        return expireTimeMillis;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public AdPosData getPosData(String posId) {
        // Reads posMap without a null check, so calling this before setPosMap or setPosData has
        // supplied a map throws NullPointerException. An unknown posId returns null.
        return posMap.get(posId);
    }

    @Override
    public Map<String, AdPosData> getPosMap() {
        return posMap;
    }

    public void setExpireTimeMillis(long expireTimeMillis) {
        this.expireTimeMillis = expireTimeMillis;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosData(String posId, AdPosData posData) {
        // Only this lazy creation and put hold the instance lock; setPosMap and the getters don't
        // take it. A map passed to setPosMap is the one that later setPosData calls write into.
        synchronized(this) {
            if (this.posMap == null) {
                this.posMap = new HashMap<>();
            }
            this.posMap.put(posId, posData);
        }
    }

    public void setPosMap(Map<String, AdPosData> posMap) {
        this.posMap = posMap;
    }

    @Override
    public String toString() {
        return "MixAdData{" +
                "id='" + id + '\'' +
                ", expireTimeMillis=" + expireTimeMillis +
                ", ext=" + ext +
                ", posMap=" + posMap +
                '}';
    }
}
