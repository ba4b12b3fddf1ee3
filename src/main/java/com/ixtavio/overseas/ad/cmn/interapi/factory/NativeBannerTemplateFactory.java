/*
 * Chooses the banner template view for a request: the video banner view when the attributes report
 * SCENE_VIDEO, otherwise the plain banner view, newly created for the given context on every call.
 */
package com.ixtavio.overseas.ad.cmn.interapi.factory;

import android.content.Context;

import com.ixtavio.overseas.ad.api.template.AbstractTemplateViewFactory;
import com.ixtavio.overseas.ad.api.template.ITemplateAdView;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.StringUtil;
import com.ixtavio.overseas.ad.cmn.interapi.BannerAdView;
import com.ixtavio.overseas.ad.cmn.interapi.BannerVideoAdView;

/**
 * Banner模板广告
 */
public class NativeBannerTemplateFactory extends AbstractTemplateViewFactory {

    @Override
    public ITemplateAdView createTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        AdLogUtils.i("TemplateNativeBannerFactory", "createTemplateView: " + StringUtil.safe2Str(templateAdViewAttributes));
        // Null attributes are checked first and fall through to the plain banner view instead of
        // throwing; any scene other than SCENE_VIDEO, such as feed or browser, also gets the plain
        // banner.
        if (templateAdViewAttributes != null && templateAdViewAttributes.scene == TemplateAdViewAttributes.SCENE_VIDEO) {
            return new BannerVideoAdView(context);
        }
        return new BannerAdView(context);
    }
}
