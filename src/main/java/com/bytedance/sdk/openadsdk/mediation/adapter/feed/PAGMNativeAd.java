/*
 * Holds the display assets of one native ad (text fields, an icon address, media and logo views
 * and a video flag) in plain fields that an adapter fills through setters and a renderer reads
 * through getters. Subclasses supply the view registration, and nothing here validates or copies
 * the values it is given.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;

import java.util.List;

public abstract class PAGMNativeAd extends PAGMBaseAd {
    private String source;
    private String iconUrl;
    private String actionText;
    private boolean mediaTypeIsVideo;
    private String title;
    private View adLogoView;
    private String adDescription;
    private View mediaView;
    /**
     * This field is public and never set in this class, so whoever assigns it is responsible for
     * it.
     */
    public PAGMNativeAdCallback pagmNativeAdCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setMediaTypeIsVideo(boolean mediaTypeIsVideo) {
        this.mediaTypeIsVideo = mediaTypeIsVideo;
    }

    public String getTitle() {
        return title;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getActionText() {
        return actionText;
    }

    public String getSource() {
        return source;
    }

    public View getMediaView() {
        return mediaView;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public View getAdLogoView() {
        return adLogoView;
    }

    public boolean isVideo() {
        return mediaTypeIsVideo;
    }

    /**
     * The binder names the rendered views, and clickView lists which of them should react to
     * clicks.
     */
    public abstract void registerViewForInteraction(PAGMViewBinder pagmViewBinder,List<View> clickView);

    /**
     * This method does nothing unless a subclass overrides it.
     */
    public void unregisterView(){

    }
}
