/*
 * Banner template built on the normal banner layout; the log runs after super() has already
 * inflated and bound the views.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class BannerAdView extends TemplateNativeBannerView {

    public BannerAdView(Context context) {
        super(context, R.layout.templatead_native_banner);
        AdLogUtils.d("TemplateNativeBannerViewNormal", "templatead_native_banner");
    }
}
