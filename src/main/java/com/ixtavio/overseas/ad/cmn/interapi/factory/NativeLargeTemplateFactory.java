package com.ixtavio.overseas.ad.cmn.interapi.factory;

import android.content.Context;

import com.ixtavio.overseas.ad.api.template.AbstractTemplateViewFactory;
import com.ixtavio.overseas.ad.api.template.ITemplateAdView;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.StringUtil;
import com.ixtavio.overseas.ad.cmn.interapi.LargeAdViewType3;
import com.ixtavio.overseas.ad.cmn.interapi.LargeAdViewType1;
import com.ixtavio.overseas.ad.cmn.interapi.LargeAdView;
import com.ixtavio.overseas.ad.cmn.interapi.LargeAdViewType2;

/**
 * NativeLargeTemplateFactory 模板广告View
 * @see LargeAdView
 * @see LargeAdViewType1
 * @see LargeAdViewType2
 * @see LargeAdViewType3
 */
public class NativeLargeTemplateFactory extends AbstractTemplateViewFactory {

    @Override
    public ITemplateAdView createTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        AdLogUtils.i("TemplateNativeLargeFactory", "createTemplateView: " + StringUtil.safe2Str(templateAdViewAttributes));

        int scenes = templateAdViewAttributes != null ? templateAdViewAttributes.scene : TemplateAdViewAttributes.SCENE_NORMAL;
        if (scenes == TemplateAdViewAttributes.SCENE_FEED) {
            return new LargeAdViewType1(context);
        } else if (scenes == TemplateAdViewAttributes.SCENE_BROWSER) {
            return new LargeAdViewType3(context);
        } else if (scenes == TemplateAdViewAttributes.SCENE_VIDEO) {
            return new LargeAdViewType2(context);
        }
        return new LargeAdView(context);
    }
}
