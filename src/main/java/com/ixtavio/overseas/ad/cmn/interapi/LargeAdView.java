/*
 * Large template built on the normal large layout; the log runs after super() has inflated and
 * bound all views.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class LargeAdView extends TemplateNativeLargeView {

    public LargeAdView(Context context) {
        super(context, R.layout.templatead_native_large_normal);
        AdLogUtils.d("TemplateNativeLargeViewNormal", "templatead_native_large_normal");
    }
}
