/*
 * Holds one immutable integer code set at construction; the SUCCESS constant defines the value
 * 2000.
 */
package com.bytedance.sdk.openadsdk.api;

public class PAGMInitSuccessModel {
    private final int code;

    public PAGMInitSuccessModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static final int SUCCESS = 2000;
}
