/*
 * Declares the contract for one loaded template ad. Callers build its view with buildTemplateView,
 * optionally passing TemplateAdViewAttributes to style it, and later call refreshTemplateView to
 * update that view, with or without new attributes. The listener and mixed-action delegate setters
 * wire up interaction callbacks, isAdValid reports whether the ad may still be shown, and destroy
 * ends its use. The remaining getters expose request identifiers, the ad URL, app info, position,
 * creative code, channel and eCPM.
 */
package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.View;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;

/**
 * Template ad.
 * The template ad is composed of data and layout. The layout of the ad is obtained by calling {@link #buildTemplateView(Context)} and {@link #refreshTemplateView(Context, TemplateAdViewAttributes)}.
 *@see ITemplateAdListener#onTemplateAdLoaded(ITemplateAd)
 */
public interface ITemplateAd {
    /**
     * @param context Context
     * @return layout of template ad.
     */
    View buildTemplateView(Context context);

    /**
     * @param context Context
     * @param attributes Configuration UI for advertising, such as text styles, size, color, button style, etc
     * @return layout of template ad.
     */
    View buildTemplateView(Context context, TemplateAdViewAttributes attributes);

    /**
     * @param context Context
     */
   void refreshTemplateView(Context context);

    /**
     * @param context Context
     * @param attributes Configuration UI for advertising, such as text styles, size, color, button style, etc
     */
    void refreshTemplateView(Context context, TemplateAdViewAttributes attributes);

    /**
     * Set the ad listener.
     * @param listener an instance of {@link IAdListener}
     */
    void setAdListener(IAdListener listener);

    /**
     * Deprecated; it takes a boolean named html and returns nothing, so new code should not depend
     * on it.
     */
    @Deprecated
     void switchUiMode(boolean html);


    /**
     * Returns an int UI type code; this interface declares no values for it.
     */
    int getUiType();

    /**
     * Set Mixed AD action callback.
     * @param delegate Interface
     */
    void setMixAdActionTemplateDelegate(IMixAdActionTemplateDelegate delegate);

    /**
     * Check ad satisfies the current display conditions or not.
     * @return true: ad is available, false: ad is not available
     */
    boolean isAdValid();

    /**
     * destroy ad view
     */
    void destroy();

    /**
     * ad id
     * @return ad id
     */
    String getAdId();

    /**
     * requestId
     * @return requestId
     */
    String getAdReqId();

    /**
     * ad content field: downloadURL or landing page url
     * @return downloadURL or landing page url
     */
    String getAdUrl();

    /**
     * ad content field: app info
     * @return app info
     */
    AppInfo getAppInfo();

    /**
     * Deprecated request identifier; getMediaReqId and getAdReqId are the request-id getters not
     * marked deprecated.
     */
    @Deprecated
    String getCustomReqId();

    /**
     * eCPM of the ad as a long; this interface declares neither unit nor scale.
     */
    long getEcpm();

    /**
     * media request id
     * @return media request id
     */
    String getMediaReqId();

    /**
     * app package name.
     * @return app package name
     */
    String getPkg();

    /**
     * get ad position ID
     * @return ad position ID
     */
    String getPosId();

    /**
     * widget view type code of the ad.
     * @return widget view type code
     */
    int getCreative();

    /**
     * requestId
     * @return requestId
     */
    @Deprecated
    String getReqId();

    /**
     * channel for ad request.
     * @return ad request channel
     */
    int getChannel();

    /**
     * Chain id string; no format is declared here.
     */
    String getChainId();

    /**
     * client generate traceId
     * @return client generate traceId
     */
    String getTraceId();
}
