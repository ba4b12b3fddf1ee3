/*
 * Binds the views of a banner template from an inflated root, with the concrete layout supplied by
 * subclasses. descView, moreBtnView and both mask layer views are never assigned here, so their
 * getters return null for banners.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;

/**
 * <p>
 * 模板广告Banner类型，包括普通、视频两种
 */

public class TemplateNativeBannerView extends BaseTemplateAdView {

    public TemplateNativeBannerView(Context context, int layout) {
        super(context, layout);
    }

    @Override
    protected void initView(AdFrameLayout rootView) {
        AdLogUtils.d("TemplateNativeBannerView", "initView...");
        // findViewById returns null when the layout lacks an id, so a view missing from a layout
        // shows up as a null getter, not an error.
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
