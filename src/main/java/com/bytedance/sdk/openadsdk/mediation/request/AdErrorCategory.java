/*
 * Holds ErrorCode, pairing each failure reason with a fixed integer code: 1 through 4, plus 10001
 * for others.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

public class AdErrorCategory {
    /**
     * 广告加载/展示失败原因
     */
    public enum ErrorCode {
        LOW_PRICE(1), // 低价
        TIME_OUT(2), // 超时
        NO_AD(3), // 无广告
        AD_DATA_ERROR(4), // 广告数据错误
        OTHER(10001); // 其他

        final int code;

        ErrorCode(int code) {
            this.code = code;
        }
    }
}
