/*
 * Abstract base for per-channel ad loaders: a subclass keeps the Context given at construction and
 * implements loadAds, which receives the ad parameters, channel placement data and the listener
 * for results.
 */
package com.ixtavio.overseas.ad.third.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.third.api.ThirdAdParams;

public abstract class BaseAdLoader {
    protected final Context context;

    public BaseAdLoader(Context context) {
        this.context = context;
    }

    public abstract void loadAds(ThirdAdParams adParams, ChannelPosInfoData channelPosInfoData,
                                 IIconAdsListener listener);
}
