/*
 * Native ad container that chooses a channel-specific layout from the first ad it receives, adds
 * that layout as a full-size child, and forwards view-binding calls to it. While no channel has
 * matched, the proxy is null and the forwarding methods do nothing. The close view is handled here
 * rather than forwarded: a click opens a feedback dialog, and once the user chooses, the code
 * reports the close, marks the ad destroyed, dismisses and destroys it where it can, then tears
 * down this layout.
 */
package com.ixtavio.overseas.ad.third.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd;
import com.ixtavio.overseas.ad.third.interapi.widget.FbNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.widget.GoogleNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.widget.MtNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.widget.VgNativeAdLayout;

import java.util.List;

public class ThirdNativeAdLayout extends AbsNativeAdLayout {
  /**
   * Created on the first setNativeAd call whose channel matches, then never replaced; later ads go
   * to the same proxy even if their channel differs.
   */
  private AbsNativeAdLayout mProxyImpl;

  public ThirdNativeAdLayout(Context context) {
    super(context);
  }

  /**
   * After the super constructor takes the ad, setNativeAd is called here to create the proxy. The
   * one-argument constructor leaves the proxy null until setNativeAd is called.
   */
  public ThirdNativeAdLayout(Context context, INativeAd nativeAd) {
    super(context, nativeAd);
    setNativeAd(nativeAd);
  }

  @Override
  public void setNativeAd(INativeAd nativeAd) {
    super.setNativeAd(nativeAd);
    // nativeAd must be non-null, since getChannel is called on it. On the call that creates the
    // proxy, the method returns without forwarding setNativeAd; the proxy gets the ad through its
    // constructor instead.
    if (mProxyImpl == null) {
      // 按渠道创建对应的布局代理
      if (nativeAd.getChannel() == Channel.GOOGLE.getValue()) {
        mProxyImpl = new GoogleNativeAdLayout(getContext(), nativeAd);
      } else if (nativeAd.getChannel() == Channel.FACEBOOK.getValue()) {
        mProxyImpl = new FbNativeAdLayout(getContext(), nativeAd);
      } else if (nativeAd.getChannel() == Channel.MYTARGET.getValue()) {
        mProxyImpl = new MtNativeAdLayout(getContext(), nativeAd);
      } else if (nativeAd.getChannel() == Channel.VUNGLE.getValue()) {
        mProxyImpl = new VgNativeAdLayout(getContext(), nativeAd);
      }
      // For a channel other than the four checked, the proxy stays null and nothing is added. The
      // next setNativeAd call then tries the channel match again.
      if (mProxyImpl != null) {
        addView(mProxyImpl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
      }
      return;
    }
    mProxyImpl.setNativeAd(nativeAd);
  }

  @Override
  public void setAdChoicesView(ViewGroup adChoicesView) {
    if (mProxyImpl != null) {
      mProxyImpl.setAdChoicesView(adChoicesView);
    }
  }

  @Override
  public void setAdTextView(View view) {

  }

  @Override
  public void setAdvertiserView(View view) {
    if (mProxyImpl != null) {
      mProxyImpl.setAdvertiserView(view);
    }
  }

  @Override
  public void setAdView(View adView) {
    if (mProxyImpl != null) {
      mProxyImpl.setAdView(adView);
    }
  }

  @Override
  public void setBodyView(View view) {
    if (mProxyImpl != null) {
      mProxyImpl.setBodyView(view);
    }
  }

  @Override
  public void setCallToActionView(View view) {
    if (mProxyImpl != null) {
      mProxyImpl.setCallToActionView(view);
    }
  }

  @Override
  public void setCloseView(View closeView) {
    // A null closeView gets no listener. Clicks arrive through
    // NoDoubleClickListener.onNoDoubleClick.
    if (closeView != null) {
      closeView.setOnClickListener(new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View view) {
          AdFeedbackDialogInstance.showAdFeedbackDialog(ThirdNativeAdLayout.this.getContext(),
              which -> {
                AdLogUtils.d("ThirdNativeAdLayout", "click closeView...");
                // which is the choice made in the feedback dialog and is passed to the close
                // report.
                EventReportUtils.reportClose(mNativeAd, which);
                mNativeAd.setAsDestroyed();
                // Only BaseMultipleAd exposes getAdListener, so other ad types are marked
                // destroyed but get no dismiss callback and no destroy call here. If the listener
                // throws, the exception is logged and mNativeAd.destroy() is skipped, but the
                // layout teardown below still runs.
                if (mNativeAd instanceof BaseMultipleAd) {
                  try {
                    ((BaseMultipleAd) mNativeAd).getAdListener().onAdDismissed();
                    mNativeAd.destroy();
                  } catch (Exception e) {
                    AdLogUtils.e("ThirdNativeAdLayout", e);
                  }
                }
                // destroy forwards to the proxy. removeAllViews then detaches the proxy and any
                // other children, while mProxyImpl itself stays set.
                ThirdNativeAdLayout.this.destroy();
                ThirdNativeAdLayout.this.removeAllViews();
              });
        }
      });
    }
  }

  @Override
  public void setHeadlineView(View view) {
    if (mProxyImpl != null) {
      mProxyImpl.setHeadlineView(view);
    }
  }

  @Override
  public void setMediaView(ViewGroup mediaView) {
    if (mProxyImpl != null) {
      mProxyImpl.setMediaView(mediaView);
    }
  }

  @Override
  public void registerClickView(List<View> views) {
    AdLogUtils.d("ThirdNativeAdLayout", "registerClickView..." + views);
    if (mProxyImpl != null) {
      mProxyImpl.registerClickView(views);
    }
  }

  @Override
  public void unregisterClickView() {
    if (mProxyImpl != null) {
      mProxyImpl.unregisterClickView();
    }
  }

  @Override
  public void destroy() {
    if (mProxyImpl != null) {
      mProxyImpl.destroy();
    }
  }
}
