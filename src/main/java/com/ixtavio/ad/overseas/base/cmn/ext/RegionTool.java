/*
 * Holds a region string that is set at init and read anywhere. A null region is stored as empty,
 * and the Context arguments are unused.
 */
package com.ixtavio.ad.overseas.base.cmn.ext;

import android.content.Context;

/**
 * 地区工具类：保存初始化时设置的地区
 */
public final class RegionTool {

    private static volatile String sRegion = StringTool.DEFAULT_EMPTY_STRING;

    public static void setRegion(Context context, String region) {
        sRegion = region != null ? region : StringTool.DEFAULT_EMPTY_STRING;
    }

    public static String getRegion(Context context) {
        return sRegion;
    }
}
