/*
 * URL-encodes and URL-decodes strings with the JDK URLEncoder and URLDecoder, using UTF-8 in the
 * one-argument overloads, which delegate to the two-argument ones. Those return an empty string
 * instead of null or an exception when the text or charset is null or empty, the charset is
 * unsupported, or decoding fails, and they log each failure as a warning.
 */
package com.ixtavio.acs.st.cmn.lib.crypt;

import com.ixtavio.acs.st.cmn.an.logan.LogTool;
import com.ixtavio.acs.st.cmn.lib.ext.StringTool;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 该类主要是Url编解码
 *
 */
public final class UrlCoderTool {

    private static final String TAG = "UrlCoderTool";

    /**
     * 编码
     *
     * @param sToBeEncodeStr 要编码的字串
     * @return 编码后的字串，不会为null
     */
    public static String encode(String sToBeEncodeStr) {
        return encode(sToBeEncodeStr,"UTF-8");
    }

    /**
     * 编码
     *
     * @param sToBeEncodeStr 要编码的字串
     * @param sCharset       编码时采用的字符集名称，如UTF-8
     * @return 编码后的字串，不会为null
     */
    public static String encode(String sToBeEncodeStr, String sCharset) {
        // Starts empty so that a skipped or failed path still returns a non-null string.
        String sRet = "";
        if (!StringTool.isNullOrEmpty(sToBeEncodeStr)
                && !StringTool.isNullOrEmpty(sCharset)) {
            try {
                sRet = URLEncoder.encode(sToBeEncodeStr, sCharset);
            } catch (Exception e) {
                LogTool.w(TAG, "encode", e);
            }
        }
        return sRet;
    }

    /**
     * 解码
     *
     * @param sEncodedStr 已编码的字串
     * @return 原文字串，不会为null
     */
    public static String decode(String sEncodedStr) {
        return decode(sEncodedStr, "UTF-8");
    }

    /**
     * 解码
     *
     * @param sEncodedStr 已编码的字串
     * @param sCharset    编码时采用的字符集名称，如UTF-8
     * @return 原文字串，不会为null
     */
    public static String decode(String sEncodedStr, String sCharset) {
        String sRet = "";
        if (!StringTool.isNullOrEmpty(sEncodedStr)
                && !StringTool.isNullOrEmpty(sCharset)) {
            try {
                // URLDecoder turns '+' into a space and throws on a malformed escape such as a
                // trailing '%', which is caught below and leaves the empty result.
                sRet = URLDecoder.decode(sEncodedStr, sCharset);
            } catch (Exception e) {
                LogTool.w(TAG, "decode", e);
            }
        }
        return sRet;
    }
}
