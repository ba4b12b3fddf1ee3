/*
 * URL-encodes and decodes strings with java.net.URLEncoder and URLDecoder, using UTF-8 in the
 * one-argument overloads. Null or empty text or charset, and any exception such as an unsupported
 * charset name, yield an empty string, with the exception logged as a warning.
 */
package com.ixtavio.ad.overseas.base.cmn.crypt;

import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Url编译码器
 *
 */
public final class UrlCoderTool {

    private final static String TAG = "UrlCoderTool";

    /**
     * URL编码
     *
     * @param url
     * @return
     */
    public static String encode(String url) {
        return encode(url, "UTF-8");
    }

    /**
     * URL编码
     *
     * @param url
     * @param charsetName
     * @return
     */
    public static String encode(String url, String charsetName) {
        String result = "";
        // Both text and charset must be non-empty; otherwise the initial empty result is returned
        // without calling the encoder, so encode(null) returns "".
        if (!StringTool.isNullOrEmpty(url) && !StringTool.isNullOrEmpty(charsetName)) {
            try {
                result = URLEncoder.encode(url, charsetName);
            } catch (Exception e) {
                CmnLogUtils.w(TAG, "encode", e);
            }
        }
        return result;
    }

    /**
     * URL解码
     *
     * @param url
     * @return
     */
    public static String decode(String url) {
        return decode(url, "UTF-8");
    }

    /**
     * URL解码
     *
     * @param url
     * @param charsetName
     * @return
     */
    public static String decode(String url, String charsetName) {
        String result = "";
        if (!StringTool.isNullOrEmpty(url) && !StringTool.isNullOrEmpty(charsetName)) {
            try {
                // Reverses encode in form-encoding style: "a+b%3D" decodes to "a b=", since '+'
                // becomes a space and %3D becomes '='.
                result = URLDecoder.decode(url, charsetName);
            } catch (Exception e) {
                CmnLogUtils.w(TAG, "decode", e);
            }
        }
        return result;
    }

}
