/*
 * Adapts a bid-based banner load to the mediation banner contract. loadAd matches the requested
 * size to one of three supported sizes, builds a request that carries the bid response and
 * mediation extras, and asks a loader for the ad. On success the loaded banner view goes into a
 * FrameLayout that loadAd creates, and getBannerView returns that container, so getBannerView only
 * has content after a load. The class registers itself as the ad's interaction listener and
 * forwards show, click and dismiss events to pagmBannerAdCallback when one is set. bannerAd stays
 * null until a load succeeds, and the info and destroy methods check for that.
 */
package com.bytedance.sdk.openadsdk.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TA.QF;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pangle Banner广告适配器
 * 
 * 功能说明：
 * 1. 加载和管理PAGBannerAd广告
 * 2. 支持横幅广告展示
 * 3. 提供尺寸适配和广告SDK的尺寸映射
 * 
 * 主要职责：
 * - 管理横幅广告的加载和显示
 * - 提供尺寸配置和适配
 * - 应对广告点击和关闭事件
 * - 提供广告生命周期管理
 */
public class PangleBannerAd extends PAGMBannerAd implements PAGBannerAdInteractionListener {
  // 广告加载配置
  private final PAGMBannerAdConfiguration configuration;
  /**
   * Receives onFailure either for an unmatched size or for a loader error, and receives onSuccess
   * only after the banner view has been added to the container.
   */
  private final PAGMAdLoadCallback<PAGMBannerAd> loadCallback;
  // 广告实例和容器
  private PAGBannerAd bannerAd;
  private FrameLayout bannerContainer;

  public PangleBannerAd(PAGMBannerAdConfiguration adConfiguration, PAGMAdLoadCallback<PAGMBannerAd> callback) {
    configuration = adConfiguration;
    loadCallback = callback;
  }

  // 加载Banner广告
  public void loadAd() {
    QF provider = new QF();

    Bundle serverParameters = configuration.getServerParameters();
    String slotID = serverParameters.getString("adn_slot_id");
    String adm = configuration.getBidResponse();

    // The container is created before the size check, so a load that fails on size still leaves
    // getBannerView returning an empty FrameLayout rather than null.
    bannerContainer = new FrameLayout(configuration.getContext());
    // Passes the server parameters, the requested size and the 320x50, 300x250 and 728x90
    // collection to mappingSize. A null result is treated as no usable size and ends the load with
    // error 101 before any request is built.
    PAGMBannerSize channelSize = PAGMBannerUtils.mappingSize(serverParameters, configuration.getPagBannerSize(), getBannerSizeCollection());
    if (channelSize == null) {
      loadCallback.onFailure(new PAGMErrorModel(101, "Invalid banner size."));
      return;
    }

    PAGBannerSize bannerSize = new PAGBannerSize(channelSize.getWidth(), channelSize.getHeight());
    PAGBannerRequest request = new PAGBannerRequest(bannerSize);
    request.setAdString(adm);
    // Attaches the mediation link, request and waterfall identifiers plus the user data string, so
    // the load can be tied back to the mediation request.
    PangleMediationAdapter.addExtra(request, serverParameters);

    provider.createBannerAdLoader().loadAd(slotID, request, new PAGBannerAdLoadListener() {
      @Override
      public void onAdLoaded(Object object) {
        handleLoadedAd((PAGBannerAd) object);
      }

      @Override
      public void onError(int code, String message) {
        loadCallback.onFailure(new PAGMErrorModel(code, message));
      }

      public void handleLoadedAd(PAGBannerAd ad) {
        // Stored first so that getMediaExtraInfo, getReqId and onDestroy can see the ad as soon as
        // success is reported.
        bannerAd = ad;
        //设置回调以监听广告事件。
        ad.setAdInteractionListener(PangleBannerAd.this);
        //将加载好的横幅视图包装并添加到横幅容器中。
        bannerContainer.addView(ad.getBannerView());
        // Runs before onSuccess, so any price it records is already in place when the mediation
        // layer is notified.
        PangleAdapterUtil.setCpmAfterAdLoaded(ad,PangleBannerAd.this,configuration);
        //通知广告加载回调成功。
        loadCallback.onSuccess(PangleBannerAd.this);
      }
    });
  }
  // 广告展示事件
  @Override
  public void onAdShowed() {
    if (pagmBannerAdCallback != null) {
      pagmBannerAdCallback.onAdShowed();
      // Revenue is reported right after every show notification, with a null argument. Nothing is
      // sent when no callback has been set.
      pagmBannerAdCallback.onAdReturnRevenue(null);
    }
  }
  // 广告点击事件
  @Override
  public void onAdClicked() {
    if (pagmBannerAdCallback != null) {
      pagmBannerAdCallback.onAdClicked();
    }
  }
  // 广告关闭事件
  @Override
  public void onAdDismissed() {
    if (pagmBannerAdCallback != null) {
      pagmBannerAdCallback.onAdDismissed();
    }
  }
  // 返回Banner广告视图
  @Override
  public View getBannerView() {
    return bannerContainer;
  }
  // 获取媒体扩展信息
  @Override
  public Map<String, Object> getMediaExtraInfo() {
    if (bannerAd != null) {
      return bannerAd.getMediaExtraInfo();
    } else {
      return super.getMediaExtraInfo();
    }
  }
  //获取唯一请求ID
  @Override
  public String getReqId() {
    // Any exception while reading the extra info is swallowed and falls through to the
    // empty-string result. A missing ad, map or key gives the same result.
    try {
      if (bannerAd != null) {
        Map<String, Object> mediaExtraInfo = bannerAd.getMediaExtraInfo();
        if (mediaExtraInfo != null && mediaExtraInfo.containsKey("request_id")) {
          return (String) mediaExtraInfo.get("request_id");

        }
      }
    } catch (Throwable throwable) {
    }
    return "";
  }
  // 销毁广告
  @Override
  public void onDestroy() {
    if (bannerAd != null) {
      bannerAd.destroy();
    }
  }

  /**
   * Static so that PangleMediationAdapter.supportBannerSizeCollection can report the same three
   * sizes this class maps against. The collection is built with its boolean argument set to true.
   */
  public static PAGMBannerUtils.PAGMBannerCollection getBannerSizeCollection() {
    ArrayList<PAGMBannerSize> sizes = new ArrayList<>();
    sizes.add(new PAGMBannerSize(320, 50));
    sizes.add(new PAGMBannerSize(300, 250));
    sizes.add(new PAGMBannerSize(728, 90));
    return new PAGMBannerUtils.PAGMBannerCollection(sizes, true);
  }
}
