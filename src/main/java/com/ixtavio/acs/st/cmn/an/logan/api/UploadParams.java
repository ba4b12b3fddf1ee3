/*
 * Immutable upload settings made only through Builder: the setters collect values, and build()
 * copies them into final fields, so a builder can be changed and built again without affecting
 * instances already made.
 */
package com.ixtavio.acs.st.cmn.an.logan.api;

/**
 * 上传参数
 *
 */
public class UploadParams {

    /**
     * 业务类型
     */
    public final String businessType;

    /**
     * 只在wifi环境下上传
     */
    public final boolean onlyWifi;

    private UploadParams(UploadParams.Builder builder) {
        businessType = builder.businessType;
        onlyWifi = builder.onlyWifi;
    }

    @Override
    public String toString() {
        return "UploadParams{"
                +", businessType="
                + businessType
                + ", onlyWifi="
                + onlyWifi
                + "}";
    }

    /**
     * 构建者
     *
     */
    public static class Builder {

        private String businessType;
        /**
         * Defaults to true, so uploads are limited to Wi-Fi unless setOnlyWifi(false) is called;
         * businessType stays null if never set.
         */
        private boolean onlyWifi = true;

        /**
         * 业务类型
         *
         * @param businessType
         */
        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        /**
         * 是否只在wifi环境下进行上传
         */
        public Builder setOnlyWifi(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
            return this;
        }


        /**
         * 构建日志上传参数
         *
         * @return 返回日志上传参数
         */
        public UploadParams build() {
            return new UploadParams(this);
        }

    }
}
