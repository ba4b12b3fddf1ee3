/*
 * Small template built on the video small layout; it logs after super() has already inflated the
 * layout and bound every view.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class SmallVideoAdView extends TemplateNativeSmallView {

    public SmallVideoAdView(Context context) {
        super(context, R.layout.templatead_native_small_video);
        AdLogUtils.d("TemplateNativeSmallViewVideo", "templatead_native_small_video");
    }
}
