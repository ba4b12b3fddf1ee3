/*
 * Banner template built on the video banner layout; the log runs after super() has inflated and
 * bound all views.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class BannerVideoAdView extends TemplateNativeBannerView {

    public BannerVideoAdView(Context context) {
        super(context, R.layout.templatead_native_banner_video);
        AdLogUtils.d("TemplateNativeBannerViewVideo", "templatead_native_banner_video");
    }

}
