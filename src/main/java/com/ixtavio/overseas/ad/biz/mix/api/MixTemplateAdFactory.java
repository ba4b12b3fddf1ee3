/*
 * Builds template ad objects from mix ad data, choosing the implementation by ad-style checks. The
 * single-ad path converts raw data with MixAdUtils.toAdData. The multi-ad path walks every
 * position in an IMixAdData position map and builds one template per AdData, skipping null
 * positions, lists and results.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.api.template.ITemplateAd;
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateBannerAd;
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateFloatAd;
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateIconAdImpl;
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateNativeAd;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData;
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MixTemplateAdFactory {

  /**
   * Returns null for null input; otherwise it converts the raw data and defers to the IAdData
   * overload.
   */
  public static AbstractTemplateAd createTemplateAd(final Context context, IMultipleAd data) {
    if (data == null) {
      return null;
    }
    return createTemplateAd(context, MixAdUtils.toAdData(data.getRawData()));
  }

  /**
   * Null input gives null, but raw data that is not IMixAdData, or a null position map, gives an
   * empty list. Output order follows the map's iteration order.
   */
  public static List<ITemplateAd> createTemplateAds(final Context context, IMultipleAd data) {
    List<ITemplateAd> templateAdList = new ArrayList<>();
    if (data == null) {
      return null;
    }
    Object adData = data.getRawData();
    if (adData instanceof IMixAdData) {
      Map<String, AdPosData> posDataMap = ((IMixAdData) adData).getPosMap();
      if (posDataMap == null) {
        return templateAdList;
      }
      for (Map.Entry<String, AdPosData> entry : posDataMap.entrySet()) {
        AdPosData adPosData = entry.getValue();
        if (adPosData == null) {
          continue;
        }
        List<AdData> adDataList = adPosData.getAds();
        if (adDataList == null) {
          continue;
        }
        for (AdData adData1: adDataList) {
          AbstractTemplateAd templateAd = createTemplateAd(context, adData1);
          if (templateAd != null) {
            templateAdList.add(templateAd);
          }
        }
      }
    }
    return templateAdList;
  }

  /**
   * Styles are checked in a fixed order: banner, template two, floater, native; the first match
   * wins. For example, data that passes both the banner and native checks becomes a
   * MixTemplateBannerAd. With no match, or with null data, the result is null.
   */
  public static AbstractTemplateAd createTemplateAd(final Context ctx, IAdData data) {
    AbstractTemplateAd templateAd = null;
    if (data == null) {
      return templateAd;
    }
    boolean isBannerAdd = OvAdStyleUtil.isBannerAd(data);
    if (isBannerAdd) {
      templateAd = new MixTemplateBannerAd(ctx, data);
      return templateAd;
    }
    boolean isTemplateTwoAdd = MixAdUtils.isTemplateTwo(data);
    if (isTemplateTwoAdd) {
      templateAd = new MixTemplateIconAdImpl(ctx, data);
      return templateAd;
    }
    boolean isTemplateFloatAdd = OvAdStyleUtil.isFloaterAd(data);
    if (isTemplateFloatAdd) {
      templateAd = new MixTemplateFloatAd(ctx, data);
      return templateAd;
    }

    boolean isTemplateNativeAdd = OvAdStyleUtil.isNativeAd(data);
    if (isTemplateNativeAdd) {
      templateAd = new MixTemplateNativeAd(ctx, data);
      return templateAd;
    }

    return templateAd;
  }
}
