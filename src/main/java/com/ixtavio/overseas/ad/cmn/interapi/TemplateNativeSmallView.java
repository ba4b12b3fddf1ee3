/*
 * Binds the views of a small template, with picture and video layouts supplied by subclasses. The
 * ids match the banner and large templates, so descView, moreBtnView and the mask layer views stay
 * null and their getters return null.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;

/**
 * <p>
 * 模板样式小分为图和视频
 */
public class TemplateNativeSmallView extends BaseTemplateAdView {


    public TemplateNativeSmallView(Context context, int layout) {
        super(context, layout);
    }

    @Override
    protected void initView(AdFrameLayout rootView) {
        AdLogUtils.d("TemplateNativeSmall", "initView...");
        // A layout without one of these ids leaves that field null instead of failing.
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
