/*
 * Declares the operations of the third-party ad layer: set up with a Context and InitParams, load
 * ads for a position with a listener, fetch a bid token, open a per-channel debugger, and exit.
 */
package com.ixtavio.overseas.ad.third.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;

public interface IThirdManager {

  void exit();

  /**
   * 获取FB Bidding Token
   */
  String getFbBidToken(Context context);

  void init(Context context, InitParams initParams);

  /**
   * 加载广告
   */
  void loadAds(ThirdAdParams adParams, ChannelPosInfoData posData, IIconAdsListener adsListener);

  void showThirdSdkDebugger(Context context, int channel);

}
