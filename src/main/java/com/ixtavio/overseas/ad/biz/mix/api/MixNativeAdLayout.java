/*
 * Renders a native ad whose raw data is an IAdData inside a FrameLayout. Each clickable child view
 * is tagged with a click-area code, and one shared listener forwards clicks to the ad listener and
 * then to either the action delegate or a default click handler. setNativeAd resets per-ad state
 * and creates a ViewMonitor, which calls back onExpose to report the impression, after which the
 * monitor is torn down. While the view is attached, and only when an action delegate and a package
 * name exist, a package broadcast receiver and an app foreground monitor track installs and
 * removals of the advertised package and push the resulting CTA status to the delegate. destroy
 * reports the close reason, notifies dismissal and releases the monitor, receivers and ad data.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil;
import com.ixtavio.overseas.ad.api.AdConstants;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionDelegate;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdImageUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.biz.mix.R;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixNativeAd;
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.AppFrontBackHelper;
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdActionUtils;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.cmn.base.manager.HandlerThreadManager;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.ViewMonitor;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class MixNativeAdLayout extends AbsNativeAdLayout implements IViewMonitorListener {
  private IAdData adData;
  private IAdListener adListener;
  private IMixAdActionDelegate actionDelegate;
  private AppFrontBackHelper frontMonitor;
  private AppInstallReceiver installReceiver;
  /**
   * Set once the impression is recorded; it decides whether attach restarts the monitor and
   * whether detach only pauses it or destroys it.
   */
  private boolean exposed = false;
  private ViewMonitor viewMonitor;
  /**
   * Set by install and remove broadcasts so the next return to foreground sends the CTA status
   * again; it is cleared only after such a send.
   */
  private boolean pendingFrontNotify = false;
  /**
   * Time in ms of the last accepted click, used for the 500 ms debounce.
   */
  private long lastClickTime = 0;
  /**
   * Reason picked in the feedback dialog and reported by destroy; it stays 0 when destroy is
   * reached any other way.
   */
  private int closeReason = 0;
  /**
   * CTA status shared by click handling, delegate updates and package broadcasts; resetState sets
   * it to 0, and it becomes 7 when the advertised package is found installed.
   */
  private int ctaStatus = 0;

  /**
   * Shared by every tagged child view. Only accepted clicks move lastClickTime, so clicks at 1000,
   * 1300 and 1600 ms give accept, drop (300 < 500), accept (600 since 1000).
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      long now = System.currentTimeMillis();
      if ((now - lastClickTime) < 500) {
        return;
      }
      lastClickTime = now;
      try {
        // A view with no String tag under R.id.ad_tag reports area "6".
        String clickArea = "6";
        Object tag = v.getTag(R.id.ad_tag);
        if (tag instanceof String) {
          clickArea = (String) tag;
        }
        // The host listener is told before the action runs, and its exceptions are swallowed so
        // the click action still happens.
        if (adListener != null) {
          AdLogUtils.w("MixNativeAdLayout", "mAdListener != null, mAdListener.onAdClick()");
          try {
            adListener.onAdClick();
          } catch (Exception e) {
            AdLogUtils.e("MixNativeAdLayout", e);
          }
        } else {
          AdLogUtils.w("MixNativeAdLayout", "mAdListener == null!");
        }

        // With a delegate, handleClickArea returns the new status, which is stored and pushed
        // back; without one, the default click util runs with no delegate.
        if (actionDelegate != null) {
          ctaStatus =
              MixAdActionUtils.handleClickArea(getContext(), clickArea, ctaStatus, adData,
                  actionDelegate);
          actionDelegate.onCTAStatusChanged(ctaStatus);
        } else {
          MixAdClickActionUtil.onMixAdClick(getContext(), clickArea, adData, null, false);
        }
      } catch (Throwable t) {
        AdLogUtils.w("MixNativeAdLayout", "clickListener", t);
      }
    }
  };

  public MixNativeAdLayout(Context context) {
    super(context);
  }

  /**
   * Binding here sets adData, the listener and the ViewMonitor straight away.
   */
  public MixNativeAdLayout(Context context, INativeAd iAd) {
    super(context, iAd);
    setNativeAd(iAd);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    AdLogUtils.w("MixNativeAdLayout", "onAttachedToWindow...");
    // The monitor restarts only while no impression is recorded; after exposure it is already
    // null.
    if (!exposed && viewMonitor != null) {
      viewMonitor.onAttach(this);
    }

    // Returns early when already registered or when no delegate or package exists, so repeated
    // attaches do not register twice.
    registerInstallReceiver(getContext());
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    AdLogUtils.w("MixNativeAdLayout", "onDetachedFromWindow...");
    // Before exposure the monitor is only detached so it can resume on the next attach; after
    // exposure it is destroyed and dropped.
    if (viewMonitor != null) {
      if (exposed) {
        viewMonitor.onDestroy();
        viewMonitor = null;
      } else {
        viewMonitor.onDetach();
      }
    }
    // Receivers are released on every detach and registered again on the next attach.
    releaseReceivers();
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    AdLogUtils.d("MixNativeAdLayout", "onWindowFocusChanged...");
    if (viewMonitor != null) {
      viewMonitor.onFocus(hasFocus);
    }
  }

  /**
   * Called by the ViewMonitor. It records the exposure event and the frequency time for the
   * position, then destroys the monitor so the impression is counted once per bound ad.
   */
  @Override public void onExpose() {
    exposed = true;
    AdLogUtils.d("MixNativeAdLayout", "onExpose...");
    MixReportUtils.recordAdExpEvent(getContext(), adData);
    try {
      AdFrequencyDelegate.INSTANCE.recordAdExpTime(getContext(), adData.getPosId());
      if (viewMonitor != null) {
        viewMonitor.onDestroy();
        viewMonitor = null;
      }
      if (adListener != null) {
        adListener.onAdExpose();
      }
    } catch (Exception e) {
      AdLogUtils.e("MixNativeAdLayout", e);
    }
  }

  /**
   * The close is reported with closeReason and dismissal is notified before any state is cleared.
   * The ad data is destroyed last, after it has been passed to the report.
   */
  @Override public void destroy() {
    AdLogUtils.d("MixNativeAdLayout", "destroy");
    MixReportUtils.reportClose(getContext(), adData, closeReason);
    try {
      IAdListener listener = adListener;
      if (listener != null) {
        listener.onAdDismissed();
      }
    } catch (Exception e) {
      AdLogUtils.e("MixNativeAdLayout", e);
    }
    clickListener = null;
    exposed = false;
    ctaStatus = 0;
    if (viewMonitor != null) {
      viewMonitor.onDestroy();
      viewMonitor = null;
    }
    releaseReceivers();
    if (adData != null) {
      adData.destroy();
    }
    removeAllViews();
  }

  @Override public void setAdView(View view) {
    // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
    addView(view, new FrameLayout.LayoutParams(-1, -2));
  }

  @Override public void setHeadlineView(View headlineView) {
    if (headlineView != null) {
      // Each setter tags its view with the area code the click listener reads: headline "1", media
      // image "2", CTA "3", ad text "4", advertiser "5", body "8".
      headlineView.setTag(R.id.ad_tag, "1");
      headlineView.setOnClickListener(clickListener);
    }
  }

  @Override public void setBodyView(View bodyView) {
    if (bodyView != null) {
      bodyView.setTag(R.id.ad_tag, "8");
      bodyView.setOnClickListener(clickListener);
    }
  }

  @Override public void setCloseView(View closeView) {
    if (closeView != null) {
      // The close view shows the feedback dialog; the chosen reason is stored before destroy so
      // reportClose carries it.
      closeView.setOnClickListener(new NoDoubleClickListener() {
        @Override protected void onNoDoubleClick(View v) {
          AdFeedbackDialogInstance.showAdFeedbackDialog(v.getContext(), selected -> {
            closeReason = selected;
            AdLogUtils.d("MixNativeAdLayout", "click close...");
            destroy();
          });
        }
      });
    }
  }

  @Override public void setCallToActionView(View callToActionView) {
    if (callToActionView != null) {
      callToActionView.setTag(R.id.ad_tag, "3");
      callToActionView.setOnClickListener(clickListener);
    }
  }

  /**
   * Only non-video ads get content: a grey placeholder ImageView fills the container, the picture
   * loads from picUrl with a grey fallback, and it is tagged as area "2". Video ads leave the
   * container empty. Any exception, including one from a null adData, is only logged.
   */
  @Override public void setMediaView(ViewGroup mediaView) {
    try {
      AdLogUtils.d("MixNativeAdLayout",
          "setMediaView...isVideo=" + adData.isVideo() + ",posId=" + adData.getPosId());
      mediaView.removeAllViews();
      if (!adData.isVideo()) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
        imageView.setTag(R.id.ad_tag, "2");
        mediaView.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
        AdImageUtils.loadImageIntoView(getContext(), adData.getPicUrl(), imageView,
            new ColorDrawable(Color.GRAY));
        imageView.setOnClickListener(clickListener);
        AdLogUtils.d("MixNativeAdLayout", "setMediaView...pic_url=" + adData.getPicUrl());
      }
    } catch (Exception e) {
      AdLogUtils.d("MixNativeAdLayout", "setMediaContainer..." + Arrays.toString(e.getStackTrace()));
    }
  }

  /**
   * The choices view is cleared and hidden, so this layout shows no ad-choices content.
   */
  @Override public void setAdChoicesView(ViewGroup choiceView) {
    if (choiceView != null) {
      choiceView.removeAllViews();
      choiceView.setVisibility(View.GONE);
    }
  }

  @Override public void setAdvertiserView(View advertiserView) { //BrandArea
    if (advertiserView != null) {
      advertiserView.setTag(R.id.ad_tag, "5");
      advertiserView.setOnClickListener(clickListener);
    }
  }

  @Override public void setAdTextView(View adTextView) { //AdLogo
    if (adTextView != null) {
      adTextView.setTag(R.id.ad_tag, "4");
      adTextView.setOnClickListener(clickListener);
    }
  }

  @Override public void isViewCover(boolean covered) {

  }

  @Override public void registerClickView(List<View> clickViews) {

  }

  @Override public void unregisterClickView() {

  }

  /**
   * resetState runs before adData is replaced, so the previous ad's receivers are released. The
   * listener is taken only from a MixNativeAd; otherwise the previous adListener is kept.
   */
  @Override public void setNativeAd(INativeAd iAd) {
    super.setNativeAd(iAd);
    try {
      AdLogUtils.d("MixNativeAdLayout", "setNativeAd...");
      resetState();
      adData = (IAdData) (iAd).getRawData();
      if (iAd instanceof MixNativeAd) {
        adListener = ((MixNativeAd) iAd).getAdListener();
      }
    } catch (Exception e) {
      AdLogUtils.e("MixNativeAdLayout", e);
    }
  }

  /**
   * If the package is already installed, the status becomes 7 before the first push. The
   * registered callback keeps ctaStatus in step with delegate-driven changes for the next click.
   * In non-release builds, exceptions are rethrown as RuntimeException.
   */
  @Override public void setMixAdActionDelegate(final IMixAdActionDelegate delegate) {
    try {
      actionDelegate = delegate;
      if (actionDelegate != null && adData != null) {
        if (InstallPkgUtil.hasPkgInstalled(adData.getPkg())) {
          ctaStatus = 7;
        }
        delegate.onCTAStatusChanged(ctaStatus);
        delegate.onUpdateCTAStatus(newStatus -> {
          ctaStatus = newStatus;
          AdLogUtils.d("MixNativeAdLayout", "onUpdateCTAStatus...status=" + newStatus);
        });
      }
    } catch (Exception e) {
      AdLogUtils.e("MixNativeAdLayout", "setMixAdActionDelegate===> ", e);
      if (!AppManager.Companion.getInstance().isRelease()) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * An existing monitor is kept; one is created only when null, using the posId of mNativeAd set
   * by super.setNativeAd. In non-release builds, failures are rethrown.
   */
  private void resetState() {
    try {
      AdLogUtils.d("MixNativeAdLayout", "init...");
      releaseReceivers();
      exposed = false;
      pendingFrontNotify = false;
      actionDelegate = null;
      lastClickTime = 0;
      ctaStatus = 0;
      if (viewMonitor == null) {
        viewMonitor =
            new ViewMonitor(mNativeAd.getPosId(), true, HandlerThreadManager.getInstance().getHandler(),
                this);
      }
    } catch (Exception e) {
      AdLogUtils.e("MixNativeAdLayout", "init ===> ", e);
      if (!AppManager.Companion.getInstance().isRelease()) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Each reference is nulled after it is unregistered, so a second call does nothing.
   */
  private void releaseReceivers() {
    if (getContext() == null) {
      return;
    }
    try {
      if (installReceiver != null) {
        getContext().unregisterReceiver(installReceiver);
        installReceiver = null;
      }
      if (frontMonitor != null) {
        frontMonitor.unregister((Application) getContext().getApplicationContext());
        frontMonitor = null;
      }
    } catch (Exception e) {
      AdLogUtils.w("MixNativeAdLayout", "", e);
    }
  }

  /**
   * Registration happens only from onAttachedToWindow, so a delegate set after attach has no
   * receivers until the next attach.
   */
  private void registerInstallReceiver(Context context) {
    if (context == null || actionDelegate == null || TextUtils.isEmpty(adData.getPkg())
        || installReceiver != null) {
      return;
    }
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
      filter.addDataScheme("package");
      installReceiver = new AppInstallReceiver();
      getContext().registerReceiver(installReceiver, filter);

      frontMonitor = new AppFrontBackHelper();
      frontMonitor.register((Application) getContext().getApplicationContext(),
          new AppFrontBackHelper.FrontBackListener() {
            @Override public void onForeground() {
              AdLogUtils.d("MixNativeAdLayout",
                  "onFront isFrontNotifyStatus=" + pendingFrontNotify + ",downloadStatus="
                      + ctaStatus);
              // Google Play ads are skipped. The status is sent again only when it is 0 or 7, and
              // the flag is cleared only then, so any other status stays pending for a later
              // foreground.
              if (pendingFrontNotify && actionDelegate != null) {
                if (adData.getStoreType() == AdConstants.STORE_TYPE_GOOGLE_PLAY) {
                  return;
                }
                if (ctaStatus == 0 || 7 == ctaStatus) {
                  AdLogUtils.d("MixNativeAdLayout", "onCTAStatusChanged...downloadStatus=" + ctaStatus);
                  actionDelegate.onCTAStatusChanged(ctaStatus);
                  pendingFrontNotify = false;
                }
              }
            }

            @Override public void onBackground() {

            }
          });
    } catch (Exception e) {
      AdLogUtils.w("MixNativeAdLayout", "", e);
    }
  }

  /**
   * Matches the broadcast's scheme-specific part against the ad's package. Added reports the
   * install and sets status 7; removed sets 0. Both set pendingFrontNotify for the foreground
   * re-send, and Google Play ads are ignored.
   */
  public class AppInstallReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null || intent.getData() == null) {
        return;
      }
      if (adData.getStoreType() == AdConstants.STORE_TYPE_GOOGLE_PLAY) {
        AdLogUtils.d("MixNativeAdLayout",
            "STORE_TYPE_GOOGLE_PLAY return and Data = " + intent.getData().toString());
        return;
      }
      try {
        AdLogUtils.d("MixNativeAdLayout",
            "AppInstallReceiver Data = " + intent.getData().toString());
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
          String packageName = intent.getData().getSchemeSpecificPart();
          if (!TextUtils.isEmpty(packageName) && packageName.equals(adData.getPkg())) {
            pendingFrontNotify = true;
            MixReportUtils.reportInstall(getContext(), adData);
            ctaStatus = 7;
            if (actionDelegate != null) {
              actionDelegate.onCTAStatusChanged(7);
            }
          }
          AdLogUtils.d("MixNativeAdLayout",
              "AppInstallReceiver ACTION_PACKAGE_ADDED" + " packageName=" + packageName + ",pkg"
                  + adData.getPkg());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
          String packageName = intent.getData().getSchemeSpecificPart();
          if (!TextUtils.isEmpty(packageName) && packageName.equals(adData.getPkg())) {
            pendingFrontNotify = true;
            ctaStatus = 0;
            if (actionDelegate != null) {
              actionDelegate.onCTAStatusChanged(0);
            }
          }
          AdLogUtils.d("MixNativeAdLayout",
              "AppInstallReceiver ACTION_PACKAGE_REMOVED" + " packageName=" + packageName);
        }
      } catch (Exception e) {
        AdLogUtils.d("MixNativeAdLayout", " ", e);
      }
    }
  }
}
