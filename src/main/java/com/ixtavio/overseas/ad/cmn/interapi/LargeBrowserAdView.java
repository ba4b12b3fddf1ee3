/*
 * Large template built on the browser layout; it logs after super() has already inflated the
 * layout and bound every view.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class LargeBrowserAdView extends TemplateNativeLargeView {

    public LargeBrowserAdView(Context context) {
        super(context, R.layout.templatead_native_large_browser);
        AdLogUtils.d("TemplateNativeLargeViewBrowser", "templatead_native_large_browser");
    }

}
