/*
 * Reports the language and country codes of the default Locale, which is read once and cached in a
 * static field.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo;

import java.util.Locale;

/**
 * 国际化工具类
 *
 */
public final class LocalTool {

    private static Locale sLocale;

    private static Locale getDefaultLocal() {
        if (sLocale == null) {
            // The locale is captured on first use only, so a later change of the default locale is
            // not seen by these getters.
            sLocale = Locale.getDefault();
        }
        return sLocale;
    }

    /**
     * 获取语言
     *
     * @return
     */
    public static String getLanguage() {
        String result = getDefaultLocal().getLanguage();
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 获取地区名
     *
     * @return
     */
    public static String getCountry() {
        String result = getDefaultLocal().getCountry();
        if (result == null) {
            result = "";
        }
        return result;
    }
}
