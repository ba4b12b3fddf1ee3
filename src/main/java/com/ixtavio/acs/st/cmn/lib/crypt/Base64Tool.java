package com.ixtavio.acs.st.cmn.lib.crypt;

import android.util.Base64;

import com.ixtavio.acs.st.cmn.lib.ext.StringTool;

/**
 * Base64操作类
 *
 */
public final class Base64Tool {

    private static final String TAG = "Base64Tool";

    /**
     * base64编码
     * @param vData
     * @return base64编码后对应的字符串
     */
    public static String encodeToString(byte[] vData) {
        return (vData != null)?Base64.encodeToString(vData, Base64.NO_WRAP):"";
    }

    /**
     * base64编码
     * @param vText
     * @return base64编码后对应的字符串
     */
    public static String encodeToString(String vText) {
        return (!StringTool.isNullOrEmpty(vText))?Base64Tool.encodeToString(vText.getBytes()):"";
    }

    /**
     * base64解码
     * @param vData
     * @return encode处理之前的数据内容
     */
    public static String decodeToString(byte[] vData) {
        return (vData != null)?new String(Base64.decode(vData, Base64.NO_WRAP)):"";
    }

    /**
     * base64解码
     * @param vText
     * @return encodeToString处理之前的字符串
     */
    public static String decodeToString(String vText) {
        return(!StringTool.isNullOrEmpty(vText))?Base64Tool.decodeToString(vText.getBytes()):"";
    }

    /**
     * base64编码
     * @param vData
     * @return base64编码后对应的字节数组
     */
    public static byte[] encode(byte[] vData) {
        return (vData != null)?Base64.encode(vData, Base64.NO_WRAP):null;
    }

    /**
     * base64解码
     * @param vData
     * @return encode处理之前的数据内容
     */
    public static byte[] decode(byte[] vData) {
        return (vData != null)?Base64.decode(vData, Base64.NO_WRAP):null;
    }
}
