/*
 * Turns a layout resource into a template ad view: the constructor inflates the layout into an
 * AdFrameLayout and hands it to the subclass's initView, which fills the package-private view
 * fields by id lookup. Every getter just returns its field, so any view a subclass never assigns
 * is returned as null. initView runs inside this constructor, so it runs before the subclass
 * constructor body and before any subclass field initializers.
 */
package com.ixtavio.overseas.ad.cmn.interapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtavio.overseas.ad.api.template.ITemplateAdView;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

/**
 * <p>
 * 模板广告视图的基类
 */

public abstract class BaseTemplateAdView implements ITemplateAdView {
    /**
     * Root of the inflated layout; it is set before initView runs and is never null after
     * construction.
     */
    AdFrameLayout rootView;
    //广告素材容器
    ViewGroup containerView;
    ImageView maskLayerTopView;
    ImageView maskLayerBottomView;
    ImageView closeView;
    ViewGroup mediaView;
    ViewGroup adChoicesView;
    //广告标题
    TextView headlineView;
    //广告描述信息标题
    TextView descView;
    //广告更多文字
    TextView moreBtnView;
    //广告监测脚标
    TextView logoView;
    //广告主
    TextView advertiserView;
    //广告行动点
    DownloadProgressButton ctaButton;
    //广告行动点 父类
    CardView ctaCardView;
    TextView domainView;
    TextView sponsoredView;
    /**
     * bodyView and iconView are filled by subclasses but have no getter in this class.
     */
    TextView bodyView;
    ImageView iconView;

    public BaseTemplateAdView(Context context, int layout) {
        // The cast requires the layout's root element to be an AdFrameLayout, or construction
        // fails with ClassCastException; with a null parent the root's XML layout params are not
        // applied.
        rootView = (AdFrameLayout) LayoutInflater.from(context).inflate(layout, null);
        // Called last, so rootView is already set, but subclass fields and constructor code have
        // not run yet.
        initView(rootView);
    }

    @Override
    public AdFrameLayout getAdRootView() {
        return rootView;
    }

    @Override
    public ViewGroup getContainerView() {
        return containerView;
    }

    @Override
    public ViewGroup getAdChoicesView() {
        return adChoicesView;
    }

    @Override
    public ViewGroup getMediaView() {
        return mediaView;
    }

    @Override
    public TextView getHeadlineView() {
        return headlineView;
    }

    @Override
    public TextView getAdLogoView() {
        return logoView;
    }

    @Override
    public TextView getAdDescView() {
        return descView;
    }

    @Override
    public TextView getAdvertiserView() {
        return advertiserView;
    }

    @Override
    public DownloadProgressButton getCallToActionView() {
        return ctaButton;
    }

    @Override
    public TextView getDomainView() {
        return domainView;
    }

    @Override
    public TextView getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public TextView getMoreBtnView() {
        return moreBtnView;
    }

    @Override
    public CardView getCallToActionCardView() {
        return ctaCardView;
    }

    @Override
    public ImageView getCloseView() {
        return closeView;
    }

    @Override
    public ImageView getMaskLayerTopView() {
        return maskLayerTopView;
    }

    @Override
    public ImageView getMaskLayerBottomView() {
        return maskLayerBottomView;
    }

    /**
     * Holds nothing to release at this level.
     */
    @Override
    public void destroy() {
    }

    /**
     * Must assign the view fields from the given root; any field left unassigned keeps its getter
     * returning null.
     */
    protected abstract void initView(AdFrameLayout rootView);
}
