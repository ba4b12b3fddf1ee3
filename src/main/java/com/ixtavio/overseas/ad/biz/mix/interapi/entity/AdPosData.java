/*
 * Holds one ad position's data: its ad list, a template id, integer type and style codes, and a
 * list of rank strings. Plain getters and setters with no checks, where each getter returns the
 * stored reference itself.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import java.util.ArrayList;
import java.util.List;

public class AdPosData {

    private List<AdData> ads;
    private String templateId;
    /**
     * posType and posStyle stay 0 until their setters are called.
     */
    private int posType;
    private int posStyle;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only that concrete type. It
     * stays null until set, as do ads and templateId.
     */
    private ArrayList<String> rankDataList;

    public List<AdData> getAds() {
        return ads;
    }

    public int getPosStyle() {
        return posStyle;
    }

    public int getPosType() {
        return posType;
    }

    public ArrayList<String> getRankDataList() {
        return this.rankDataList;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setAds(List<AdData> ads) {
        this.ads = ads;
    }

    public void setPosStyle(int posStyle) {
        this.posStyle = posStyle;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public void setRankDataList(ArrayList<String> rankDataList) {
        this.rankDataList = rankDataList;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "AdPosData{" +
                "ads=" + ads +
                ", templateId='" + templateId + '\'' +
                ", posType=" + posType +
                ", posStyle=" + posStyle +
                ", rankDataList=" + rankDataList +
                '}';
    }

}
