/*
 * Exposes the individual child views of one rendered template ad, from the root AdFrameLayout down
 * to its text labels, action button and card, close icon, media and ad-choices containers and mask
 * images. A host uses these to restyle or bind each part after layout.
 */
package com.ixtavio.overseas.ad.api.template;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

/**
 * Template ad view
 */
public interface ITemplateAdView {
    /**
     * ad logo
     * @return ad logo view
     */
    TextView getAdLogoView();

    /**
     * ad title view
     * @return view
     */
    TextView getHeadlineView();

    /**
     * summary of ad content.
     * @return view
     */
    TextView getAdDescView();

    /**
     * container of the ad view.
     * @return container view
     */
    ViewGroup getContainerView();

    /**
     * Ad tag view, telling the user that it is an ad.
     * @return view
     */
    TextView getSponsoredView();

    /**
     * ad action button, used for the user's ad interaction (such as click or download).
     * @return action button view
     */
    DownloadProgressButton getCallToActionView();

    /**
     * card view container of the action button.
     * @return view
     */
    CardView getCallToActionCardView();

    /**
     * close click view
     * @return view
     */
    ImageView getCloseView();

    /**
     * advertiser of the ad.
     * @return view
     */
    TextView getAdvertiserView();

    /**
     * Display the ad's app domain name or ad landing page domain name.
     * @return view
     */
    TextView getDomainView();

    /**
     * media view of the ad.
     * @return mediaview
     */
    ViewGroup getMediaView();

    /**
     * Tears down this ad view; call it once the host no longer shows the ad.
     */
    void destroy();

    /**
     * Container for the ad-choices element; like getMediaView it is typed as ViewGroup, so content
     * can be added into it.
     */
    ViewGroup getAdChoicesView();

    /**
     * cover style top
     * @return cover style top
     */
    ImageView getMaskLayerTopView();

    /**
     * cover style bottom
     * @return cover style bottom
     */
    ImageView getMaskLayerBottomView();

    /**
     * ad root view
     * @return root view
     */
    AdFrameLayout getAdRootView();

    /**
     * view more ads button
     * @return view
     */
    TextView getMoreBtnView();
}
