/*
 * Holds a brand string that is set at init and read anywhere. A null brand is stored as empty, and
 * the Context arguments are unused.
 */
package com.ixtavio.ad.overseas.base.cmn.ext;

import android.content.Context;

/**
 * 品牌工具类：保存初始化时设置的品牌（见 Brand）
 */
public final class BrandTool {

    private static volatile String sBrand = StringTool.DEFAULT_EMPTY_STRING;

    public static void setBrand(Context context, String brand) {
        sBrand = brand != null ? brand : StringTool.DEFAULT_EMPTY_STRING;
    }

    public static String getBrand(Context context) {
        return sBrand;
    }
}
