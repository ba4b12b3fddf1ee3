/*
 * Receives the result of loading one template ad. On success onTemplateAdLoaded hands over the
 * ITemplateAd, on failure onError passes the error details, and NONE is a no-op default that only
 * logs.
 */
package com.ixtavio.overseas.ad.api.template;

import com.ixtavio.overseas.ad.api.IBaseAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

/**
 * Provides Template ad loading state and related event callbacks.
 *@see ITemplateAd
 */
public interface ITemplateAdListener extends IBaseAdListener {

    /**
     * Ad loaded
     * @param templateAd ads instance
     */
    void onTemplateAdLoaded(ITemplateAd templateAd);

    /**
     * Advertisement load failed
     * @param errorResult error result
     */
    void onError(IErrorResult errorResult);

    /**
     * Stateless listener usable in place of null; it only writes debug logs, so any ad or error
     * passed to it is dropped.
     */
    public static final ITemplateAdListener NONE = new ITemplateAdListener() {
        @Override
        public void onError(IErrorResult errorResult) {
            AdLogUtils.d("ITemplateAdListener", "onError...");
        }

        @Override
        public void onTemplateAdLoaded(ITemplateAd templateAd) {
            AdLogUtils.d("ITemplateAdListener", "onTemplateAdLoaded...");
        }
    };
}
