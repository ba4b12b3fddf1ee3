/*
 * Public facade for the third-party ad layer. A lazily created singleton passes each IThirdManager
 * call, with the same arguments, to the ThirdManagerImpl singleton and returns its result
 * unchanged, adding no logic of its own.
 */
package com.ixtavio.overseas.ad.third.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.third.interapi.ThirdManagerImpl;

/**
 * Managers for ad sdks
 */
public class ThirdAdManager implements IThirdManager {

  /**
   * Fetched once, when the singleton is constructed, so every call goes to the same
   * ThirdManagerImpl instance.
   */
  private final ThirdManagerImpl mThirdAdManagerImpl = ThirdManagerImpl.getInstance();

  /**
   * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class initialization
   * makes that thread-safe without explicit locking.
   */
  private static class Holder {

    private static final ThirdAdManager INSTANCE = new ThirdAdManager();
  }

  public static ThirdAdManager getInstance() {
    return Holder.INSTANCE;
  }

  @Override
  public void exit() {
    mThirdAdManagerImpl.exit();
  }

  /**
   * 获取FB Bidding Token
   */
  @Override
  public String getFbBidToken(Context context) {
    return mThirdAdManagerImpl.getFbBidToken(context);
  }

  @Override
  public void init(Context context, InitParams initParams) {
    mThirdAdManagerImpl.init(context, initParams);
  }

  /**
   * 加载广告
   */
  @Override
  public void loadAds(ThirdAdParams adParams, ChannelPosInfoData posData,
      IIconAdsListener adsListener) {
    mThirdAdManagerImpl.loadAds(adParams, posData, adsListener);
  }

  @Override
  public void showThirdSdkDebugger(Context context, int channel) {
    mThirdAdManagerImpl.showThirdSdkDebugger(context, channel);
  }
}
