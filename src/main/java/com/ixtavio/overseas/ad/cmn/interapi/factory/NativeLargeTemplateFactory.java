/*
 * Maps the scene in the template attributes to one of four large-format ad views: feed, browser,
 * video, or the default large view. The scene is read once into a local, with null attributes
 * treated as SCENE_NORMAL, and a new view is built for every call.
 */
package com.ixtavio.overseas.ad.cmn.interapi.factory;

import android.content.Context;

import com.ixtavio.overseas.ad.api.template.AbstractTemplateViewFactory;
import com.ixtavio.overseas.ad.api.template.ITemplateAdView;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.StringUtil;
import com.ixtavio.overseas.ad.cmn.interapi.LargeBrowserAdView;
import com.ixtavio.overseas.ad.cmn.interapi.LargeFeedAdView;
import com.ixtavio.overseas.ad.cmn.interapi.LargeAdView;
import com.ixtavio.overseas.ad.cmn.interapi.LargeVideoAdView;

/**
 * NativeLargeTemplateFactory 模板广告View
 * @see LargeAdView
 * @see LargeFeedAdView
 * @see LargeVideoAdView
 * @see LargeBrowserAdView
 */
public class NativeLargeTemplateFactory extends AbstractTemplateViewFactory {

    @Override
    public ITemplateAdView createTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        AdLogUtils.i("TemplateNativeLargeFactory", "createTemplateView: " + StringUtil.safe2Str(templateAdViewAttributes));

        // Defaulting to SCENE_NORMAL lets null attributes flow through the same comparisons
        // without a separate null branch; SCENE_NORMAL matches none of them and ends at
        // LargeAdView.
        int scenes = templateAdViewAttributes != null ? templateAdViewAttributes.scene : TemplateAdViewAttributes.SCENE_NORMAL;
        // Each scene constant is compared in turn; for example scene == SCENE_BROWSER skips the
        // feed test and returns LargeBrowserAdView, while SCENE_NORMAL or any unrecognized value
        // reaches LargeAdView.
        if (scenes == TemplateAdViewAttributes.SCENE_FEED) {
            return new LargeFeedAdView(context);
        } else if (scenes == TemplateAdViewAttributes.SCENE_BROWSER) {
            return new LargeBrowserAdView(context);
        } else if (scenes == TemplateAdViewAttributes.SCENE_VIDEO) {
            return new LargeVideoAdView(context);
        }
        return new LargeAdView(context);
    }
}
