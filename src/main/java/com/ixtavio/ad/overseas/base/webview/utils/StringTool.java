package com.ixtavio.ad.overseas.base.webview.utils;

/**
 * 字符串工具类，提供各类字符串相关功能
 */
public class StringTool {
    /**
     * @param str 被匹配字符串
     * @return 是否为空或者全为空白字符
     * @Description 判断字符串是否为空 <br>
     */
    public static boolean isNullOrEmpty(String str) {
        return (str == null || "".equals(str.trim()));
    }
}
