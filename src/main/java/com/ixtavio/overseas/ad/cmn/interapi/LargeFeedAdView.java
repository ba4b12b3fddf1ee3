/*
 * Large template built on the feed layout; it logs after super() has already inflated the layout
 * and bound every view.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;

public class LargeFeedAdView extends TemplateNativeLargeView {

    public LargeFeedAdView(Context context) {
        super(context, R.layout.templatead_native_large_feed);
        AdLogUtils.d("TemplateNativeLargeViewFeed", "templatead_native_large_feed");
    }

}
