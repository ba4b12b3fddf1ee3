/*
 * Integer constants shared across the ad API. They cover AdChoices corner positions numbered
 * clockwise from top-left (0 to 3), two screen orientations, a gzip size, link types, store types,
 * and scene ids spaced in steps of ten from 10 to 170.
 */
package com.ixtavio.overseas.ad.api;

public final class AdConstants {

    /**
     * Adchoices的位置-左上
     */
    public static final int ADCHOICES_TOP_LEFT = 0;

    /**
     * Adchoices的位置-右上
     */
    public static final int ADCHOICES_TOP_RIGHT = 1;

    /**
     * Adchoices的位置-右下
     */
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;

    /**
     * Adchoices的位置-左下
     */
    public static final int ADCHOICES_BOTTOM_LEFT = 3;


    /**
     * The orientation codes start at 1, so neither orientation uses 0.
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * The value 1024 is given here without a unit; only its name ties it to gzip.
     */
    public static final int DEFAULT_GZIP_SIZE = 1024;

    /**
     * 跳转链接的类型
     */
    public static final int URL_NORMAL = 0;
    /**
     * IAdData declares URL_NORMAL, URL_DEEPLINK and URL_ONELINK with the same values 0, 1 and 2,
     * so the two sets describe the same codes.
     */
    public static final int URL_DEEPLINK = 1;
    public static final int URL_ONELINK = 2;


    /**
     * 商店类型-自有市场
     */
    public static final int STORE_TYPE_OWN_MARKET = 1;

    /**
     * 商店类型-google play市场
     */
    public static final int STORE_TYPE_GOOGLE_PLAY = 2;

    //浏览器
    public static final int SCENESID_BROWSER = 10;
    //天气
    public static final int SCENESID_WEATHER = 20;
    //行程
    public static final int SCENESID_TRIP = 30;
    //桌面
    public static final int SCENESID_DESKTOP = 40;
    //主题详情页
    public static final int SCENESID_THEME_DETAIL = 50;
    //国际
    public static final int SCENESID_INTERNATIONAL = 60;
    //近期服务
    public static final int SCENESID_NEAR_SERVICE = 70;
    //商店
    public static final int SCENESID_SHOP = 80;
    //锁屏
    public static final int SCENESID_LOCK_SCREEN = 90;
    //游戏 组合推荐
    public static final int SCENESID_COMBINED_GAMES = 100;
    //健步走
    public static final int SCENESID_STEP_COUNT = 110;
    //系统开机屏
    public static final int SCENESID_SYS_OPEN_SCREEN = 120;
    //钱包贷
    public static final int SCENESID_WALLET_LOAN = 130;
    //OFUN 卡片
    public static final int SCENESID_OFUN_CARD = 140;

    //负反馈
    //branded shopping
    public static final int SCENESID_NEGATIVE_SHOP = 150;
    //品牌负反馈
    public static final int SCENESID_NEGATIVE_BRAND = 160;
    //引导负反馈
    public static final int SCENESID_NEGATIVE_GUIDE = 170;

}
