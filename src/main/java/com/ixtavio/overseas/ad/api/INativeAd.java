/*
 * Adds text getters to a multiple ad: headline, body, advertiser, call-to-action, icon URL and
 * translation. It also defines integer codes for native image creatives, banner creatives and
 * source channels.
 */
package com.ixtavio.overseas.ad.api;

public interface INativeAd extends IMultipleAd {

    /**
     * 原生广告图片类型
     */
    int NATIVE_CREATIVE_SMALL_IMAGE = 1;
    int NATIVE_CREATIVE_LARGE_IMAGE = 2;

    /**
     * banner 标准广告
     */
    int CREATIVE_FULL_BANNER = 6;
    /**
     * The banner codes are not in size order: full is 6, large 4, standard 3 and medium rectangle
     * 5. Compare them by value, not by position.
     */
    int CREATIVE_LARGE_BANNER = 4;
    int CREATIVE_STANDARD_BANNER = 3;
    int CREATIVE_MEDIUM_RECT_BANNER = 5;

    /** ****************** 广告来源渠道 *************************/


    int CHANNEL_GOOGLE = 1;
    int CHANNEL_FACEBOOK = 2;
    int CHANNEL_KIKA = 3;
    int CHANNEL_APP_STORE = 4;
    int CHANNEL_ADSERVER = 5;
    /**
     * Channel codes run from 1 to 6 and overlap the creative codes numerically, so a bare int does
     * not say which kind it is.
     */
    int CHANNEL_VUNGLE = 6;
    //banner 广告
    int CREATIVE_LEADER_BOARD_BANNER = 7;
    //smart banner广告
    int CREATIVE_SMART_BANNER = 9;
    //native banner 广告
    int CREATIVE_NATIVE_BANNER = 8;
    //视频激励广告
    int CREATIVE_REWARDED_VIDEO = 10;
    //自建广告
    int CREATIVE_SELF_SUP_AD = 11;
    //全屏广告
    int CREATIVE_FULL_SCREEN = 12;

    String getHeadline();

    String getBody();

    String getAdvertiser();

    String getAdCallToAction();

    String getIconUrl();

    String getAdTranslation();

}
