/*
 * Immutable set of options for one third-party ad load, built only through the nested Builder. The
 * private constructor takes each builder field as it is, except that a null or empty chain id is
 * replaced with a fresh UUID. The IAdLoadParam getters turn null ids into empty strings and a null
 * request type into UNKNOW. Builder(ThirdAdParams) copies an existing object so a caller can
 * change a few fields and build a variant.
 */
package com.ixtavio.overseas.ad.third.api;

import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils;
import com.ixtavio.overseas.ad.api.AdCallbackThreadType;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdLoadParam;

import java.util.List;

/**
 * Fields are public and final and are read directly; only the four IAdLoadParam methods add null
 * handling.
 */
public final class ThirdAdParams implements IAdLoadParam {

  /**
   * Returns a {@code ThirdAdParams} object's detailed {@code String} representation.
   */
  @Override
  public String toString() {
    // Prints only five of the fields: posId, chainId, adContainerWidth, bannerAspectRatioWidth and
    // isUseTemplate.
    return "ThirdAdParams{" +
        "posId='" + posId + '\'' +
        ", chainId='" + chainId + '\'' +
        ", adContainerWidth=" + adContainerWidth +
        ", bannerAspectRatioWidth=" + bannerAspectRatioWidth +
        ", isUseTemplate=" + isUseTemplate +
        '}';
  }
  
  /**
   * = 2.
   */
  public static final int ORIENTATION_LANDSCAPE = 2;
  /**
   * = 1.
   */
  public static final int ORIENTATION_PORTRAIT = 1;

  /**
   * AdChoices 图标在左上角
   */
  public static final int ADCHOICES_TOP_LEFT = 0;

  /**
   * AdChoices 图标在右上角
   */
  public static final int ADCHOICES_TOP_RIGHT = 1;

  /**
   * AdChoices 图标在右下角
   */
  public static final int ADCHOICES_BOTTOM_RIGHT = 2;

  /**
   * AdChoices 图标在左下角
   */
  public static final int ADCHOICES_BOTTOM_LEFT = 3;

  /**
   * 视频播放相关参数
   */
  public final VideoParams videoParams;

  /**
   * 视频广告的视频回调
   */
  public final IVideoLifecycleListener videoLifecycleListener;

  /**
   * 指定测试设备ID
   */
  public final List<String> testDeviceList;

  /**
   * 当前ID所处环境
   */
  public final boolean isTestMode;

  /**
   * 广告链路id
   */
  public final String chainId;

  /**
   * 广告位ID
   */
  public final String posId;

  /**
   * AdChoices 图标位置，取值见 ADCHOICES_*
   */
  public final int adChoicesPlacement;

  /**
   * 图片方向，取值见 ORIENTATION_*
   */
  public final int imageOrientation;

  /**
   * Null unless setBidPayload was called; stored as given.
   */
  public final String bidPayload;
  // 默认不是模板
  public final boolean isUseTemplate;

  // 渲染的广告容器 - 宽
  public final int adContainerWidth;

  /**
   * banner自适应广告的 宽高比 的 宽
   */
  public final int bannerAspectRatioWidth;

  /**
   * Icon广告外部坑位大小
   */
  public final AdCardSize iconAdOutCardSize;

  /**
   * Icon广告内部坑位大小
   */
  public final AdCardSize iconAdInnerCardSize;

  /**
   * iconAd 的模板布局
   */
  public final int iconAdsTempLayoutRes;

  /**
   * iconAd 的 个数
   */
  public final int iconAdsLoadCount;

  /**
   * 广告回调在哪个线程回调
   */
  public final AdCallbackThreadType adCallbackThreadType;

  /**
   * 指定广告材料的展示参数
   */
  public final IconAdsDisplayParam iconAdsDisplayParam;

  /**
   * Null unless setBidRankId was called; stored as given.
   */
  public final String bidRankId;

  /**
   * mediaReqId defaults to "" in the builder; reqId defaults to a UUID generated when the Builder
   * is created.
   */
  public final String mediaReqId;
  public final String reqId;
  /**
   * Defaults to REQUEST_NORMAL in the builder, whose setter ignores null.
   */
  public final AdRequestType adRequestType;

  private ThirdAdParams(Builder builder) {
    posId = builder.posId;
    bidRankId = builder.bidRankId;
    // The list reference is stored as given, so later changes to the caller's list are visible
    // through this field.
    testDeviceList = builder.testDeviceList;
    isTestMode = builder.isTestMode;
    // TextUtils.isEmpty treats null and "" alike, so both get a new UUID. A copy made with
    // Builder(params) keeps the source's chainId, because that value is already non-empty.
    if (TextUtils.isEmpty(builder.chainId)) {
      chainId = AdCmnUtils.INSTANCE.getUUID();
    } else {
      chainId = builder.chainId;
    }
    adChoicesPlacement = builder.adChoicesPlacement;
    imageOrientation = builder.imageOrientation;
    videoLifecycleListener = builder.videoLifecycleListener;
    videoParams = builder.videoParams;
    bidPayload = builder.bidPayload;
    isUseTemplate = builder.isUseTemplate;
    adContainerWidth = builder.adContainerWidth;
    bannerAspectRatioWidth = builder.bannerAspectRatioWidth;
    iconAdInnerCardSize = builder.iconAdInnerCardSize;
    iconAdOutCardSize = builder.iconAdOutCardSize;
    iconAdsTempLayoutRes = builder.iconAdsTempLayoutRes;
    iconAdsLoadCount = builder.iconAdsLoadCount;
    adCallbackThreadType = builder.adCallbackThreadType;
    iconAdsDisplayParam = builder.iconAdsDisplayParam;
    mediaReqId = builder.mediaReqId;
    reqId = builder.reqId;
    adRequestType = builder.adRequestType;
  }

  @Override
  public String getLoadAdChainId() {
    // Null becomes "", so callers of IAdLoadParam never get null from this method.
    return chainId == null ? "" : chainId;
  }

  @Override
  public String getLoadAdReqId() {
    // reqId has no fallback in the constructor: setReqId(null) leaves it null, and this getter
    // then returns "".
    return reqId == null ? "" : reqId;
  }

  @Override
  public String getLoadMediaReqId() {
    return mediaReqId == null ? "" : mediaReqId;
  }

  @Override
  public AdRequestType getAdRequestType() {
    // Null maps to AdRequestType.UNKNOW instead of being returned.
    return adRequestType == null ? AdRequestType.UNKNOW : adRequestType;
  }

  /**
   * Each setter writes one field and returns this for chaining. build can be called more than
   * once, and each call makes a new ThirdAdParams from the builder's current values.
   */
  public static class Builder {

    private String posId;
    private String bidRankId;
    private List<String> testDeviceList;
    private boolean isTestMode;
    private String chainId;
    private int adChoicesPlacement;
    private int imageOrientation;
    private IVideoLifecycleListener videoLifecycleListener;
    private VideoParams videoParams;
    private String bidPayload;
    private boolean isUseTemplate;
    /**
     * Integer.MAX_VALUE is the value both widths carry when their setters are never called, rather
     * than 0.
     */
    private int adContainerWidth = Integer.MAX_VALUE;
    private int bannerAspectRatioWidth = Integer.MAX_VALUE;
    private AdCardSize iconAdInnerCardSize;
    private AdCardSize iconAdOutCardSize;
    private int iconAdsTempLayoutRes;
    private int iconAdsLoadCount;
    /**
     * Callbacks default to THREAD_MAIN; setAdCallbackThreadOn(null) keeps this value.
     */
    private AdCallbackThreadType adCallbackThreadType = AdCallbackThreadType.THREAD_MAIN;
    private IconAdsDisplayParam iconAdsDisplayParam;
    private String mediaReqId = "";
    /**
     * Evaluated per Builder instance, so two builders give different reqIds unless setReqId is
     * called. The copy constructor overwrites it with the source's reqId.
     */
    private String reqId = AdCmnUtils.INSTANCE.getUUID();
    private AdRequestType adRequestType = AdRequestType.REQUEST_NORMAL;

    /**
     * Same as Builder(null): all defaults, nothing copied.
     */
    public Builder() {
      this(null);
    }

    /**
     * Copies each of the 22 fields of the source through its setter. setAdCallbackThreadOn and
     * setAdRequestType ignore null, so a null there keeps the builder default. Every other setter
     * stores null as given: for example, a source with reqId null gives a copy with reqId null,
     * not a new UUID.
     */
    public Builder(ThirdAdParams adParams) {
      if (adParams != null) {
        setPosId(adParams.posId).
            setBidRankId(adParams.bidRankId).
            setTestDeviceList(adParams.testDeviceList).
            setTestMode(adParams.isTestMode).
            setChainId(adParams.chainId).
            setAdChoicesPlacement(adParams.adChoicesPlacement).
            setImageOrientation(adParams.imageOrientation).
            setVideoLifecycleListener(adParams.videoLifecycleListener).
            setVideoParams(adParams.videoParams).
            setBidPayload(adParams.bidPayload).
            setUseTemplate(adParams.isUseTemplate).
            setAdContainerWidth(adParams.adContainerWidth).
            setBannerAspectRatioWidth(adParams.bannerAspectRatioWidth).
            setIconAdInnerCardSize(adParams.iconAdInnerCardSize).
            setIconAdOutCardSize(adParams.iconAdOutCardSize).
            setIconAdsTempLayoutRes(adParams.iconAdsTempLayoutRes).
            setIconAdsLoadCount(adParams.iconAdsLoadCount).
            setAdCallbackThreadOn(adParams.adCallbackThreadType).
            setIconAdsDisplayParam(adParams.iconAdsDisplayParam).
            setMediaReqId(adParams.mediaReqId).
            setReqId(adParams.reqId).
            setAdRequestType(adParams.adRequestType);
      }
    }

    /**
     * No field is range-checked here, so values outside ADCHOICES_* or ORIENTATION_* reach the
     * built object as given.
     */
    public ThirdAdParams build() throws IllegalArgumentException {
      return new ThirdAdParams(this);
    }

    /**
     * 设置广告回调所在线程，null 时保持原值
     */
    public Builder setAdCallbackThreadOn(AdCallbackThreadType type) {
      if (type != null) {
        this.adCallbackThreadType = type;
      }
      return this;
    }

    /**
     * Takes one of ADCHOICES_*, 0 for top-left through 3 for bottom-left. When this is never
     * called the value is 0, which equals ADCHOICES_TOP_LEFT.
     */
    public Builder setAdChoicesPlacement(int adChoicesPlacement) {
      this.adChoicesPlacement = adChoicesPlacement;
      return this;
    }

    /**
     * 设置广告渲染容器的宽度
     */
    public Builder setAdContainerWidth(int adContainerWidth) {
      // Overrides the Integer.MAX_VALUE default.
      this.adContainerWidth = adContainerWidth;
      return this;
    }

    /**
     *
     * @param adRequestType 广告请求类型
     */
    public Builder setAdRequestType(AdRequestType adRequestType) {
      // Null is ignored, so the REQUEST_NORMAL default, or a value already copied, is kept.
      if (adRequestType != null) {
        this.adRequestType = adRequestType;
      }
      return this;
    }

    /**
     * banner自适应广告的 宽高比 的 宽
     */
    public Builder setBannerAspectRatioWidth(int bannerAspectRatioWidth) {
      // Overrides the Integer.MAX_VALUE default.
      this.bannerAspectRatioWidth = bannerAspectRatioWidth;
      return this;
    }

    public Builder setBidPayload(String bidPayload) {
      this.bidPayload = bidPayload;
      return this;
    }

    public Builder setBidRankId(String bidRankId) {
      this.bidRankId = bidRankId;
      return this;
    }

    public Builder setChainId(String chainId) {
      this.chainId = chainId;
      return this;
    }

    /**
     * Icon广告内部坑位大小
     */
    public Builder setIconAdInnerCardSize(AdCardSize adCardSize) {
      this.iconAdInnerCardSize = adCardSize;
      return this;
    }

    /**
     * Icon广告外部坑位大小
     */
    public Builder setIconAdOutCardSize(AdCardSize adCardSize) {
      this.iconAdOutCardSize = adCardSize;
      return this;
    }

    /**
     * IconAds 材料的展示参数设置
     *
     * @param iconAdsDisplayParam {@link IconAdsDisplayParam}
     */
    public Builder setIconAdsDisplayParam(IconAdsDisplayParam iconAdsDisplayParam) {
      this.iconAdsDisplayParam = iconAdsDisplayParam;
      return this;
    }

    /**
     * iconAd 的请求个数
     */
    public Builder setIconAdsLoadCount(int count) {
      // Stored without checks; 0 when never called.
      iconAdsLoadCount = count;
      return this;
    }

    /**
     * iconAd 的模板布局
     */
    public Builder setIconAdsTempLayoutRes(int res) {
      // Stored without checks; 0 when never called.
      this.iconAdsTempLayoutRes = res;
      return this;
    }

    /**
     * 图片方向，取值见 ORIENTATION_*
     */
    public Builder setImageOrientation(int imageOrientation) {
      // When this is never called the value is 0, which matches neither ORIENTATION_PORTRAIT (1)
      // nor ORIENTATION_LANDSCAPE (2).
      this.imageOrientation = imageOrientation;
      return this;
    }

    public Builder setMediaReqId(String mediaReqId) {
      // Null is accepted here, replacing the "" default; getLoadMediaReqId later returns it as "".
      this.mediaReqId = mediaReqId;
      return this;
    }

    public Builder setPosId(String posId) {
      this.posId = posId;
      return this;
    }

    public Builder setReqId(String reqId) {
      // Replaces the UUID generated for this builder.
      this.reqId = reqId;
      return this;
    }

    public Builder setTestDeviceList(List<String> testDeviceList) {
      this.testDeviceList = testDeviceList;
      return this;
    }

    public Builder setTestMode(boolean testMode) {
      isTestMode = testMode;
      return this;
    }

    /**
     * 默认为 false，标识是否需要三方模板广告
     */
    public Builder setUseTemplate(boolean useTemplate) {
      // When this is never called, isUseTemplate stays false.
      isUseTemplate = useTemplate;
      return this;
    }

    /**
     * 视频广告的视频回调
     */
    public Builder setVideoLifecycleListener(IVideoLifecycleListener listener) {
      videoLifecycleListener = listener;
      return this;
    }

    /**
     * 视频播放相关参数
     */
    public Builder setVideoParams(VideoParams videoParams) {
      this.videoParams = videoParams;
      return this;
    }

  }

}
