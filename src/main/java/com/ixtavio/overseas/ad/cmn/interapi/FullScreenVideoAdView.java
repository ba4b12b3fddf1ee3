/*
 * Full screen template built on the video full screen layout; it logs once super() has inflated
 * and bound the views.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class FullScreenVideoAdView extends TemplateNativeFullScreenView {

    public FullScreenVideoAdView(Context context) {
        super(context, R.layout.templatead_native_full_screen_video);
        AdLogUtils.d("TemplateNativeFullScreenViewVideo", "templatead_native_full_screen_video");
    }

}
