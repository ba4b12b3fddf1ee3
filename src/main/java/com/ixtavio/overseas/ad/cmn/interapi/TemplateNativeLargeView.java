/*
 * Binds the views of a large template from an inflated root, looking up the same ids as the banner
 * and small templates. The class is package-private and abstract, so only subclasses in this
 * package, each naming its own layout, can create one. descView, moreBtnView and the mask layer
 * views stay null.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;

/**
 * <p>
 * 模板样式Large类，包括normal、video、feed、browser
 */
abstract class TemplateNativeLargeView extends BaseTemplateAdView {


    public TemplateNativeLargeView(Context context, int layout) {
        super(context, layout);
    }


    @Override
    protected void initView(AdFrameLayout rootView) {
        AdLogUtils.d("TemplateNativeLarge", "initView...");
        // A layout without one of these ids leaves that field null, and the matching getter then
        // returns null.
        containerView = rootView.findViewById(R.id.ad_container);
        headlineView = rootView.findViewById(R.id.ad_title);
        ctaCardView = rootView.findViewById(R.id.ad_cta_cardview);
        ctaButton = rootView.findViewById(R.id.ad_cta_btn);
        advertiserView = rootView.findViewById(R.id.ad_advertiser);
        logoView = rootView.findViewById(R.id.ad_logo_text);
        closeView = rootView.findViewById(R.id.ad_close);
        domainView = rootView.findViewById(R.id.yandex_domainView);
        sponsoredView = rootView.findViewById(R.id.yandex_sponsoredView);
        mediaView = rootView.findViewById(R.id.ad_media_container);
        adChoicesView = rootView.findViewById(R.id.ad_choices_container);
        iconView = rootView.findViewById(R.id.ad_icon);
        bodyView = rootView.findViewById(R.id.ad_body);
    }

    /**
     * Releases nothing, like the base class.
     */
    @Override
    public void destroy() {
    }
}
