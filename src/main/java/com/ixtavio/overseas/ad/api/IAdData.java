package com.ixtavio.overseas.ad.api;

import android.content.Context;

public interface IAdData extends IAdEntity {

    /**
     * 静默跳转，直链的类型
     */
    String TYPE_LINK = "1";

    /**
     * 开启应用，商店的类型
     */
    String TYPE_APP = "2";

    /**
     * 应用内跳转，deepLink的类型
     */
    String TYPE_DEEPLINK = "3";

    /**
     * OneLink
     */
    String TYPE_ONELINK = "10";

    /**
     * 跳转成功
     */
    String JUMP_SUCC = "1";

    /**
     * 跳转失败，未知错误
     */
    String JUMP_ERR_UNKOWEN = "0";

    /**
     * DeepLink 跳转失败
     */
    String JUMP_ERR_DEEPLINK = "-1";

    /**
     * TargetLink 跳转失败
     */
    String JUMP_ERR_TARGETLINK = "-2";

    /**
     * 广告打开APP跳转失败
     */
    String JUMP_ERR_APP = "-3";

    /**
     * OneLink 跳转失败
     */
    String JUMP_ERR_ONELINK = "-4";

    /**
     * 原生模板
     */
    String TEMPLATE_SINGLE = "1";

    /**
     * 原生复合模板
     */
    String TEMPLATE_MULTI = "2";

    /**
     * 样式码 - 横版原生
     */
    String STYLE_CODE_NATIVE_LARGE = "1";

    /**
     * 样式码 - 竖版原生
     */
    String STYLE_CODE_NATIVE_SMALL = "2";

    /**
     * 样式码 - Banner
     */
    String STYLE_CODE_NATIVE_BANNER = "5";

    /**
     * 样式码 - 小Banner
     */
    String STYLE_CODE_BANNER_SMALL = "11";

    /**
     * 样式码 - 大Banner
     */
    String STYLE_CODE_BANNER_LARGE = "12";

    /**
     * 样式码 - MREC Banner
     */
    String STYLE_CODE_BANNER_MEDIUM = "13";

    /**
     * 样式码 - 插屏
     */
    String STYLE_CODE_INTERSTITIAL = "103";

    /**
     * 样式码 - 激励视频
     */
    String STYLE_CODE_REWARD = "8";

    /**
     * 样式码 - 视频
     */
    String STYLE_CODE_VIDEO = "4";

    /**
     * ad server 图片插屏
     */
    String STYLE_AD_SERVER_IMAGE_INTERSTITIAL = "107";

    /**
     * 图标广告
     */
    String STYLE_CODE_ICON_ADS = "104";

    /**
     * 开屏广告
     */
    String STYLE_CODE_SPLASH_AD = "106";

    /**
     * 全屏广告
     * | 插屏外露广告
     */
    String STYLE_CODE_FULL_SCREEN = "102";

    /**
     * 浮窗广告
     */
    String STYLE_CODE_FLOAT_AD = "105";

    /**
     * 事件
     * 应用内下载点击
     */
    String EVENT_TYPE_APP_DOWNLOAD = "1";

    /**
     * 事件
     * 应用内跳转点击
     */
    String EVENT_TYPE_DEEPLINK = "2";

    /**
     * 事件
     * 应用内直链点击
     */
    String EVENT_TYPE_TARGET_LINK = "3";

    /**
     * 事件
     * 打开应用延迟上报点击
     */
    String EVENT_TYPE_OPEN_APP = "4";

    /**
     * 事件
     * 其它点击，根据实际业务点击逻辑，进行扩展
     */
    String EVENT_TYPE_OTHER = "5";

    /**
     * 事件
     * GP安装延迟上报点击
     */
    String EVENT_TYPE_GP_DOWNLOAD = "6";

    /**
     * 事件
     * OneLink 事件
     */
    String EVENT_TYPE_ONELINK = "7";

    /**
     * 事件
     * OpenUrl 事件
     */
    String EVENT_TYPE_WEB_VIEW = "8";

    /**
     * 点击区域
     * 标题区域
     */
    String CLICK_AREA_TITLE = "1";

    /**
     * 点击区域
     * 广告图片区域
     */
    String CLICK_AREA_PIC = "2";

    /**
     * 点击区域
     * 操作按钮区域
     */
    String CLICK_AREA_CTA_BUTTON = "3";

    /**
     * 点击区域
     * "广告"区域
     */
    String CLICK_AREA_AD_LOGO = "4";

    /**
     * 点击区域
     * 推荐人区域
     */
    String CLICK_AREA_ADVERTISER = "5";

    /**
     * 点击区域
     * 其它
     */
    String CLICK_AREA_OTHER = "6";

    /**
     * 点击区域
     * 广告图标区域
     */
    String CLICK_AREA_ICON = "7";

    /**
     * 点击区域
     * 广告描述区域
     */
    String CLICK_AREA_DESC = "8";

    /**
     * 点击区域
     * more button
     */
    String CLICK_AREA_MORE_BUTTON = "9";

    /**
     * 点击区域
     * video
     */
    String CLICK_AREA_VIDEO = "10";

    /**
     * 点击区域
     * webview
     */
    String CLICK_AREA_WEB_VIEW = "11";

    int DOWNLOAD_STATE_NONE = 0;//未知

    int DOWNLOAD_STATE_DOWNLOADING = 1;//正在下载

    int DOWNLOAD_STATE_PAUSE = 2;//暂停

    int DOWNLOAD_STATE_FINISH = 4;//下载完成

    int DOWNLOAD_STATE_CANCEL = 3;//取消

    int DOWNLOAD_STATE_FAIL = 5;//失败

    int DOWNLOAD_STATE_INSTALLING = 6;//安装中

    int DOWNLOAD_STATE_INSTALLED = 7;//已安装

    int URL_NORMAL = 0;

    int URL_DEEPLINK = 1;

    int URL_ONELINK = 2;

    int UI_TYPE_LINK = 1;

    int UI_TYPE_DOWNLOAD = 2;

    int UI_TYPE_DEEPLINK = 3;

    @Deprecated
    void onExpose();

    @Deprecated
    void onClickArea(String clickArea);

    String simpleInfoToString();


    @Deprecated
    void reportExpose(Context context);

    @Deprecated
    void reportClickArea(Context context, String clickArea, String packageName);

    @Deprecated
    void reportDownload(Context context, String fileUrl, boolean cancel, boolean fail);

    @Deprecated
    void reportInstall(Context context);

    @Deprecated
    void reportClose(Context context);

}
