/*
 * Small template built on the normal small layout; the log runs after super() has inflated and
 * bound all views.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class SmallAdView extends TemplateNativeSmallView {

    public SmallAdView(Context context) {
        super(context, R.layout.templatead_native_small_normal);
        AdLogUtils.d("TemplateNativeSmallViewNormal", "templatead_native_small");
    }
}
