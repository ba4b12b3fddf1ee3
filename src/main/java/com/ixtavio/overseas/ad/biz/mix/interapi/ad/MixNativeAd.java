/*
 * Exposes one AdData as a native ad by mapping each text to an AdData field. The call to action
 * comes from the button text, the translation from the ad text, the body from the description and
 * the headline from the title. The icon URL is the first non-empty URL among the materials.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import android.text.TextUtils;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.entity.MatData;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;

import java.util.List;

/**
 * @Description native 广告具体实现
 **/
public class MixNativeAd extends MixBaseAd implements INativeAd {

    public MixNativeAd(AdData adData) {
        super(adData);
    }

    @Override
    public String getAdCallToAction() {
        return adData.getBtnText();
    }

    @Override
    public String getAdTranslation() {
        return adData.getAdText();
    }

    @Override
    public String getAdvertiser() {
        return adData.getAdvertiser();
    }

    @Override
    public String getBody() {
        return adData.getAdDesc();
    }

    @Override
    public String getHeadline() {
        return adData.getTitle();
    }

    @Override
    public String getIconUrl() {
        // Materials are scanned in order, skipping null entries and empty URLs: for [null, "",
        // "a"] the result is "a", and with no usable URL the result is "".
        List<MatData> mats = adData.getMats();
        if(mats != null && !mats.isEmpty()) {
            for(MatData data : mats) {
                if(data != null) {
                    String iconUrl = data.getUrl();
                    if(!TextUtils.isEmpty(iconUrl)) {
                        return iconUrl;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "\n MixNativeAdImpl{} " + super.toString();
    }
}
