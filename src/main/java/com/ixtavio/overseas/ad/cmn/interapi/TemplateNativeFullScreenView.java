/*
 * Binds the views of a full screen template, adding the description, more text and top and bottom
 * mask layer views that the other templates leave out. containerView, domainView and sponsoredView
 * are never assigned, and getContainerView is overridden so callers always get null for the
 * container.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;

/**
 * <p>
 * 模板广告FullScreen父类
 */

public class TemplateNativeFullScreenView extends BaseTemplateAdView {

    public TemplateNativeFullScreenView(Context context, int layout) {
        super(context, layout);
    }


    @Override
    protected void initView(AdFrameLayout rootView) {
        AdLogUtils.d("TemplateNativeFullScreen", "initView...");
        // Any id absent from the chosen layout leaves its field null, and the matching getter then
        // returns null.
        headlineView = rootView.findViewById(R.id.ad_title);
        ctaCardView = rootView.findViewById(R.id.ad_cta_cardview);
        ctaButton = rootView.findViewById(R.id.ad_cta_btn);
        advertiserView = rootView.findViewById(R.id.ad_advertiser);
        logoView = rootView.findViewById(R.id.ad_logo_text);
        closeView = rootView.findViewById(R.id.ad_close);
        descView = rootView.findViewById(R.id.ad_desc);
        moreBtnView = rootView.findViewById(R.id.more_text);
        maskLayerTopView = rootView.findViewById(R.id.ad_mask_layer_top);
        maskLayerBottomView = rootView.findViewById(R.id.ad_mask_layer_bottom);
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

    @Override
    public ViewGroup getContainerView() {
        // Always null, so callers must handle a missing container for every full screen template.
        return null;
    }
}
