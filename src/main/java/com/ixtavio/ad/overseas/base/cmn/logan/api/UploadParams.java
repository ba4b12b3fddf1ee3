/*
 * Immutable upload request built through the nested Builder, carrying an optional business-type
 * filter and a Wi-Fi-only flag.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.api;

/**
 * 上传文件参数
 */
public class UploadParams {
  /**
   * 上传指定业务类型的日志, 若为null, 则上传全部文件. (无论哪找业务类型)
   */
  public final String businessType;
  /**
   * 上传文件是否需要判断是在wifi下还是全网络环境下.
   */
  public final boolean onlyWifi;

  /**
   * Reachable only from Builder.build, which copies the builder's current values, so later builder
   * calls don't change an instance already built.
   */
  private UploadParams(Builder builder) {
    this.businessType = builder.businessType;
    this.onlyWifi = builder.onlyWifi;
  }

  @Override
  public String toString() {
    return "UploadParams{" +
        ", businessType=" + businessType +
        ", onlyWifi=" + onlyWifi +
        '}';
  }

  public static class Builder {
    private String businessType;
    /**
     * Defaults to true, so a builder that never calls setOnlyWifi produces a Wi-Fi-only request;
     * businessType stays null unless set.
     */
    private boolean onlyWifi = true;


    /**
     * 设置上传业务类型，取值参照 BusinessType 的常量 {@link BusinessType#ADS_APK},{@link BusinessType#OTT_APK}
     */
    public Builder setBusinessType(String businessType) {
      this.businessType = businessType;
      return this;
    }

    /**
     * 设置是否仅在wifi时执行上传。如果为true，那么只有当处于wifi网络下才会去尝试判断是否存在要仅上传的日志文件。 如果为false，无论在什么网络环境下都会判断。
     *
     * 默认为true
     */
    public Builder setOnlyWifi(boolean onlyWifi) {
      this.onlyWifi = onlyWifi;
      return this;
    }

    public UploadParams build() {
      return new UploadParams(this);
    }
  }
}
