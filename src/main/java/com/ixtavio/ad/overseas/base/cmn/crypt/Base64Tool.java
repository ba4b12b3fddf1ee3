/*
 * Wraps Android's Base64 codec with the NO_WRAP flag, so encoded output carries no line breaks,
 * and turns null input into an empty string or null instead of passing it to the codec. The String
 * overloads convert text with the platform default charset and delegate to the byte-array
 * overloads.
 */
package com.ixtavio.ad.overseas.base.cmn.crypt;

import android.util.Base64;

import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;

/**
 * Base64工具类
 *
 */
public final class Base64Tool {

    private static final String TAG = "Base64Tool";

    /**
     * 编码
     *
     * @param data
     * @return
     */
    public static String encodeToString(byte[] data) {
        return data != null ? Base64.encodeToString(data, Base64.NO_WRAP) : "";
    }

    /**
     * 编码
     *
     * @param text
     * @return
     */
    public static String encodeToString(String text) {
        return !StringTool.isNullOrEmpty(text) ? encodeToString(text.getBytes()) : "";
    }

    /**
     * 解码
     *
     * @param data
     * @return
     */
    public static String decodeToString(byte[] data) {
        // Decoded bytes become a String via the platform default charset; malformed Base64 input
        // is not caught here, so the IllegalArgumentException from Base64.decode reaches the
        // caller.
        return data != null ? new String(Base64.decode(data, Base64.NO_WRAP)) : "";
    }

    /**
     * 解码
     *
     * @param text
     * @return
     */
    public static String decodeToString(String text) {
        return !StringTool.isNullOrEmpty(text) ? decodeToString(text.getBytes()) : "";
    }

    /**
     * 编码
     *
     * @param data
     * @return
     */
    public static byte[] encode(byte[] data) {
        return data != null ? Base64.encode(data, Base64.NO_WRAP) : null;
    }

    /**
     * 解码
     *
     * @param data
     * @return
     */
    public static byte[] decode(byte[] data) {
        return data != null ? Base64.decode(data, Base64.NO_WRAP) : null;
    }


}
