/*
 * Offers an Android ID getter that ignores the given Context and returns a constant empty string
 * without reading any system setting.
 */
package com.ixtavio.acs.st.cmn.lib.dvcinfo;

import android.content.Context;

/**
 * 该类主要是获取系统设置相关的信息
 *
 */
public final class OSSettingsTool {

    private final static String TAG = "OSSettingsTool";

    private static String sAndroidId;

    /**
     * 系统id，当前不再读取，固定返回空串
     * @param context
     * @return 空串
     */
    public static String getAnId(Context context) {
        return "";
    }
}
