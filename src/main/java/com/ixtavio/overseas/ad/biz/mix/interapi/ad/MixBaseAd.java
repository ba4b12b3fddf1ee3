/*
 * Base for ads built from one AdData: almost every getter and setter reads or writes that record,
 * so a subclass holds only a destroyed flag and a single listener slot of its own. destroy reports
 * a close only while the flag is false, then clears the listener, destroys the AdData and sets the
 * flag. Some identifiers are aliases: getCustomReqId returns the media request id, getReqId
 * returns the ad request id, and getRankId returns the placement id. Channel is fixed to ADSERVER,
 * the mediation name is empty and isEarnedReward is always false.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IMixAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

/**
 * @Description 混合sdk provide的广告基类
 **/
public abstract class MixBaseAd implements IMultipleAd, IMixAd {

    private static final String TAG = "MixBaseAdImpl";

    /**
     * Set to true at the end of destroy and read by isDestroyed.
     */
    protected boolean mIsDestroy = false;
    /**
     * Only one listener is held; registerAdListener ignores null, so it is cleared only by
     * unregisterAdListener or destroy.
     */
    protected IAdListener mAdListener = null;
    //广告数据
    public final AdData adData;


    public MixBaseAd(AdData adData) {
        this.adData = adData;
    }

    @Override
    public void destroy() {
        try {
            // The close report is sent only before the flag is set; a later destroy still
            // unregisters the listener and calls adData.destroy again.
            if (!mIsDestroy) {
                MixReportUtils.reportClose(AppManager.Companion.getInstance().getContext(), adData);
            }
            unregisterAdListener();
            adData.destroy();
            // The flag is set last: if reporting or adData.destroy throws, the catch logs the
            // error and the flag stays false, so a later destroy reports the close again.
            mIsDestroy = true;
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public String getAdId() {
        return adData.getId();
    }

    public IAdListener getAdListener() {
        return mAdListener;
    }

    @Override
    public String getAdReqId() {
        return adData.getReqId();
    }

    @Override
    public AdRequestType getAdRequestType() {
        // The request type is stored as an int; setAdRequestType writes getValue and this maps it
        // back with fromValue.
        return AdRequestType.fromValue(adData.getAdRequestType());
    }

    @Override
    public String getAdSource() {
        return adData.getAdSource();
    }

    @Override
    public int getAdType() {
        // With no AdData it returns the UNKNOWN_TYPE position value instead of reading the record.
        if (adData == null) {
            return ChannelPlacement.PosType.UNKNOWN_TYPE.getValue();
        }
        return adData.getPosType();
    }

    @Override
    public int getAp() {
        // The ap value is narrowed to int by a cast, so a value outside the int range wraps
        // around.
        return (int) adData.getAp();
    }

    @Override
    public String getChainId() {
        return adData.getChainId();
    }

    @Override
    public long getCostTime() {
        return adData.getCostTime();
    }

    @Override
    public int getCreative() {
        return adData.getCreative();
    }

    @Override
    public String getCustomReqId() {
        // The custom request id is the media request id, so setMediaReqId changes both.
        return getMediaReqId();
    }

    @Override
    public long getEcpm() {
        return adData.getEcpm();
    }

    @Override
    public String getMediaReqId() {
        return adData.getMediaReqId();
    }

    @Override
    public String getMediaTransparency() {
        return adData.getMediaTransparency();
    }

    @Override
    public String getMediationName() {
        return "";
    }

    @Override
    public int getObtainType() {
        return adData.getObtainType();
    }

    @Override
    public String getPlacementId() {
        return adData.getPlacementId();
    }

    @Override
    public String getPosId() {
        return adData.getPosId();
    }

    @Override
    public int getPosStyle() {
        return adData.getPosStyle();
    }

    @Override
    public int getPosType() {
        return adData.getPosType();
    }

    @Override
    public String getRankId() {
        // The rank id is the placement id, so both getters return the same value.
        return adData.getPlacementId();
    }

    @Override
    public Object getRawData() {
        return adData;
    }

    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public int getStoreType() {
        return adData.getStoreType();
    }

    @Override
    public String getTraceId() {
        return adData.getTraceId();
    }

    @Override
    public boolean isAdEffective() {
        return adData.isAdEffective();
    }

    @Override
    public boolean isAdValid() {
        return adData.isAdValid();
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroy;
    }

    @Override
    public boolean isVideo() {
        return adData.isVideo();
    }

    @Override
    public void registerAdListener(IAdListener iAdListener) {
        // A null argument is ignored and any listener already registered stays in place.
        if (iAdListener != null) {
            AdLogUtils.d(TAG, "registerAdListener...");
            mAdListener = iAdListener;
        }
    }

    @Override
    public void setAdRequestType(AdRequestType adRequestType) {
        // The enum is stored by its int value; a null argument throws a NullPointerException here.
        adData.setAdRequestType(adRequestType.getValue());
    }

    @Override
    public void setAsDestroyed() {
    }

    @Override
    public void setMediaReqId(String mediaReqId) {
        adData.setMediaReqId(mediaReqId);
    }

    @Override
    public void setMediaTransparency(String mediaTransparency) {
        adData.setMediaTransparency(mediaTransparency);
    }

    @Override
    public void setObtainType(AdObtainType obtainType) {
        // The obtain type is stored as its int value and read back as an int by getObtainType.
        adData.setObtainType(obtainType.getValue());
    }

    @Override
    public void setTraceId(String traceId) {

    }

    @Override
    public void setReqId(String newReqId) {
        adData.setReqId(newReqId);
    }

    @Override
    public String toString() {
        // Only the short summary of the AdData from simpleInfoToString goes into the text.
        return  "MixBaseAdImpl{ adData=" + adData.simpleInfoToString() + "\n }";
    }

    @Override
    public void unregisterAdListener() {
        AdLogUtils.d(TAG, "unregisterAdListener...");
        mAdListener = null;
    }

    @Override
    public AdData getRawAdData() {
        return adData;
    }

    @Override
    public int getChannel() {
        // Every ad built on this base reports the ADSERVER channel.
        return Channel.ADSERVER.getValue();
    }

    @Override
    public boolean isEarnedReward() {
        return false;
    }
}
