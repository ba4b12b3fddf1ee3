/*
 * Constants for mix ads: a click window, a latitude/longitude default, an entry id, cache-version
 * keys, button labels, status codes and tracking event codes. The default of 500.0 lies outside
 * both the latitude range (±90) and the longitude range (±180), so it cannot be a real position.
 * Status codes are not contiguous: 0 to 5, then 8, 11 and 12, with -1 for invalid. They also
 * differ from IAdData's DOWNLOAD_STATE values; for example, finished is 3 here and 4 there.
 */
package com.ixtavio.overseas.ad.api;

public final class MixConstants {

    /**
     * 默认的点击有效时间
     */
    public static final long DEFAULT_CLICK_TIME = 500L;

    /**
     * 经纬度的默认值
     */
    public static final Double DEFAULT_LAT_OR_LON_VALUE = 500.0;

    /**
     * Mix广告默认的入口标识
     */
    public static final String DEFAULT_ENTER_ID = "1";

    /**
     * 是否需要更新mix广告的磁盘缓存的Key
     */
    public static final String KEY_NEED_UPDATE_MIX_AD_DISK_CACHE_VERSION = "need_update_mix_ad_disk_cache_version";

    /**
     * 需要更新的版本号
     */
    public static final String VALUE_NEED_UPDATE_MIX_AD_DISK_CACHE_VERSION = "2.21.0";

    //**************************广告状态相关***********************************//

    public static final String STR_INSTALLING = "Installing…";

    public static final String STR_OPEN = "Open";

    public static final String STR_RESUME = "Resume";

    /**
     * 无效的广告
     */
    public static final int UNINITIALIZED = -1;

    /**
     * 显示无按钮广告
     */
    public static final int RESERVED = 12;

    /**
     * 显示按钮无状态广告文本，例如：Free
     */
    public static final int UPDATE = 11;

    /**
     * 已失败
     */
    public static final int FAILED = 8;

    /**
     * 准备下载, 下载进度可显示
     */
    public static final int PREPARE = 1;

    /**
     * 下载已暂停
     */
    public static final int PAUSED = 2;

    /**
     * Status download has started
     */
    public static final int STARTED = 0;

    /**
     * 下载完成
     */
    public static final int FINISHED = 3;

    /**
     * 正在安装
     */
    public static final int INSTALLING = 4;

    /**
     * 已经安装
     */
    public static final int INSTALLED = 5;


    //*********************广告状态相关***********************************//


    //**********************广告行为上报相关***************************//

    public static final int TRACK_EVENT_EXPOSE = 1;
    /**
     * The basic event codes run from 1 to 5 in this order: expose, click, download, install,
     * close.
     */
    public static final int TRACK_EVENT_CLICK = 2;
    public static final int TRACK_EVENT_DOWNLOAD = 3;
    public static final int TRACK_EVENT_INSTALL = 4;
    public static final int TRACK_EVENT_CLOSE = 5;

    /**
     * Playback codes start at 101, which keeps them apart from the basic codes. Codes 101 to 105
     * step through playback in order, and 106 is skipped, so PLAY_FULL_SCREEN is 107.
     */
    public static final int TRACK_EVENT_PLAY_START = 101;
    public static final int TRACK_EVENT_PLAY_QUARTER = 102;
    public static final int TRACK_EVENT_PLAY_HALF = 103;
    public static final int TRACK_EVENT_PLAY_HALF_AND_QUARTER = 104;
    public static final int TRACK_EVENT_PLAY_END = 105;
    public static final int TRACK_EVENT_PLAY_FULL_SCREEN = 107;


    /**
     * 广告平台上报SP key
     */
    public static final String KEY_MIX_IN = "mix_in";

    //**********************广告行为上报相关***************************//

    private MixConstants() {

    }

}
