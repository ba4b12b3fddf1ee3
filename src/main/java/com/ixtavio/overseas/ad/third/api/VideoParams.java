package com.ixtavio.overseas.ad.third.api;

public class VideoParams {

  /**
   * 视频OPTION
   */
  public static VideoParams NONE;

  static {
    NONE = new Builder().setClickToExpandRequested(true)
        .setCustomControlsRequested(true)
        .setStartMuted(true)
        .build();
  }

  /**
   * Sets whether or not the Video Advertisements player should render click-to-expand button.
   */
  public final boolean clickToExpandRequested;

  /**
   * Sets whether or not the Video Advertisements player should render custom (non-mute) controls.
   */
  public final boolean customControlsRequested;

  /**
   * Sets whether or not the Video Advertisements player should start with an initially muted
   * volume.
   */
  public final boolean startMuted;


  public VideoParams(Builder builder) {
    clickToExpandRequested = builder.clickToExpandRequested;
    customControlsRequested = builder.customControlsRequested;
    startMuted = builder.startMuted;
  }

  @Override
  public String toString() {
    return "VideoParams{" +
        "clickToExpandRequested=" + clickToExpandRequested +
        ", customControlsRequested=" + customControlsRequested +
        ", startMuted=" + startMuted +
        '}';
  }


  public static class Builder {

    /**
     * Sets whether or not the Video Advertisements player should render click-to-expand button.
     */
    private boolean clickToExpandRequested;

    /**
     * Sets whether or not the Video Advertisements player should render custom (non-mute) controls.
     */
    private boolean customControlsRequested;

    /**
     * Sets whether or not the Video Advertisements player should start with an initially muted
     * volume.
     */
    private boolean startMuted;

    public Builder() {
    }

    public VideoParams build() {
      return new VideoParams(this);
    }


    /**
     * Sets whether or not the Video Advertisements player should render click-to-expand button.
     */
    public Builder setClickToExpandRequested(boolean clickToExpandRequested) {
      this.clickToExpandRequested = clickToExpandRequested;
      return this;
    }

    /**
     * Sets whether or not the Video Advertisements player should render custom (non-mute) controls.
     */
    public Builder setCustomControlsRequested(boolean customControlsRequested) {
      this.customControlsRequested = customControlsRequested;
      return this;
    }

    /**
     * Sets whether or not the Video Advertisements player should start with an initially muted
     * volume.
     */
    public Builder setStartMuted(boolean startMuted) {
      this.startMuted = startMuted;
      return this;
    }

  }

}
