package com.ixtavio.overseas.ad.api.template;

import com.ixtavio.overseas.ad.api.IBaseAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;

import java.util.List;

/**
 * Provides ads loading success or fail and display event callback.
 * TemplateAd callback interface.
 */
public interface ITemplateAdsListListener extends IBaseAdListener {

    /**
     * Ad loaded.
     * @param templateAdList  The ad list.
     * @param adType {@link TemplateAdType}
     */
    void onTemplateAdLoaded(List<ITemplateAd> templateAdList, TemplateAdType adType);

    /**
     * Callback on advertisement load failure.
     * @param errorResult error information
     */
    void onError(IErrorResult errorResult);
}
