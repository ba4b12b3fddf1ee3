/*
 * Wraps a loaded ad in the template class that renders it. Native ads are matched by their channel
 * code against six Channel constants, and every banner ad maps to a single banner template. Any
 * other input yields null, so callers must handle a null result.
 */
package com.ixtavio.overseas.ad.third.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.template.FbTemplateAd;
import com.ixtavio.overseas.ad.third.interapi.template.GlTemplateNativeAd;
import com.ixtavio.overseas.ad.third.interapi.template.MaxTemplateNativeAd;
import com.ixtavio.overseas.ad.third.interapi.template.TemplateNativeAdImpl;
import com.ixtavio.overseas.ad.third.interapi.template.TemplateBannerAdImpl;
import com.ixtavio.overseas.ad.third.interapi.template.VungleTemplateNativeAd;
import com.ixtavio.overseas.ad.third.interapi.template.YandexTemplateNativeAd;

public class ThirdTemplateAdFactory {

  /**
   * Returns null for a null ad, for a native ad whose channel matches none of the six checked, and
   * for an ad that is neither INativeAd nor IBannerAd. INativeAd is tested first, so an object
   * implementing both interfaces gets a native template.
   */
  public static AbstractTemplateAd createTemplateAd(Context context, IMultipleAd multipleAd) {
    AbstractTemplateAd abstractTemplateAd = null;
    if (multipleAd == null) {
      return abstractTemplateAd;
    }
    if (multipleAd instanceof INativeAd) {
      INativeAd nativeAd = (INativeAd) multipleAd;
      // 按渠道创建对应的模板广告
      if (nativeAd.getChannel() == Channel.GOOGLE.getValue()) {
        abstractTemplateAd = new GlTemplateNativeAd(context, nativeAd);
      } else if (nativeAd.getChannel() == Channel.FACEBOOK.getValue()) {
        abstractTemplateAd = new FbTemplateAd(context, nativeAd);
      } else if (nativeAd.getChannel() == Channel.MYTARGET.getValue()) {
        // For Channel.MYTARGET the generic TemplateNativeAdImpl is used rather than a
        // channel-specific class.
        abstractTemplateAd = new TemplateNativeAdImpl(context, nativeAd);
      } else if (nativeAd.getChannel() == Channel.VUNGLE.getValue()) {
        abstractTemplateAd = new VungleTemplateNativeAd(context, nativeAd);
      } else if (nativeAd.getChannel() == Channel.APPLOVIN.getValue()) {
        abstractTemplateAd = new MaxTemplateNativeAd(context, nativeAd);
      } else if (nativeAd.getChannel() == Channel.YANDEX.getValue()) {
        abstractTemplateAd = new YandexTemplateNativeAd(context, nativeAd);
      }
    } else if (multipleAd instanceof IBannerAd) {
      // Banners use one template class whatever their channel; the banner's channel is not read.
      abstractTemplateAd = new TemplateBannerAdImpl(context, (IBannerAd) multipleAd);
    }

    return abstractTemplateAd;
  }
}
