/*
 * Builds an icon-style ad view from one IAdData, handles its clicks, and drives an optional
 * download button through a status callback. buildTemplateView inflates the layout once and fills
 * in the image and title. It applies style attributes where Integer.MAX_VALUE or Float.MAX_VALUE
 * means "leave as is", and opens a view monitor whose onExpose reports the impression. When the
 * position config enables the install button, bindCallToAction styles it and bindDownloadStatus
 * picks an action strategy and registers a progress callback. On Android Q and later, that
 * callback's registration follows the host activity's resume and pause. destroy undoes the
 * monitor, the lifecycle binding and the listening before releasing the ad data.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils;
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IMixAd;
import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdImageUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.R;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ActionStrategy;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.BrowserActionStrategy;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.NormalActionStrategy;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ProgressCallback;
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdMixLogKt;
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Holds one IAdData for the object's life; most getters delegate straight to it, while the view,
 * strategy and callback fields are set up by buildTemplateView and released by destroy.
 */
public class MixTemplateIconAdImpl extends AbstractTemplateAd implements IViewMonitorListener, IMixAd {

    private static final String TAG = "MixTemplateIconAdImpl";

    /**
     * Assigned on each build and nulled in destroy; destroy and onExpose test it to skip view work
     * when no view exists.
     */
    private AdFrameLayout adContainer = null;
    private final IAdData adData;
    /**
     * Guards reportDownload so it fires once per download run; the -1 status branch clears it so a
     * later run reports again.
     */
    protected boolean downloadReported;
    /**
     * Created in bindDownloadStatus, which runs only when the install button is shown; the button
     * tagged "3" is wired in the same path, so the "3" click branch relies on this being set.
     */
    protected ActionStrategy actionHandler;
    protected ProgressCallback progressCallback = null;
    /**
     * Last status the progress callback received; -1 is the starting value and is restored on
     * every rebind. The callback uses it to drop repeats, and bindCallToAction uses it to choose
     * resume text for status 2.
     */
    protected int downloadStatus = -1;
    /**
     * Last percent from the callback, reapplied when the button is bound again.
     */
    protected float progress = 0F;
    /**
     * Set by a tap on the download button and cleared after the next handled status other than 1;
     * the -1 branch reads it to decide on a fallback click.
     */
    protected boolean installClickPending;

    public MixTemplateIconAdImpl(Context context, final IAdData adData) {
        super(context);
        this.adData = adData;
    }

    @Override
    public int getChannel() {
        // Fixed channel for this template; it is also passed into the compliance logo parameters.
        return Channel.ADSERVER.getValue();
    }

    @Override
    public View buildTemplateView(Context context) {
        // Null attributes skip all styling, and needCheckScreenLock keeps whatever value it
        // already had.
        return buildTemplateView(context, null);
    }

    @Override
    public void destroy() {
        try {
            if (null != this.adContainer) {
                this.adContainer.closeViewMonitor();
                this.adContainer.removeAllViews();
                this.adContainer.getLayoutParams().height = 0;
                this.adContainer = null;
            }

            unbindActivityLifecycle();

            if (null != this.actionHandler) {
                this.actionHandler.stopListening(this.adData.getPkg(), progressCallback);
                this.actionHandler = null;
                this.progressCallback = null;
            }
            super.destroy();
            AdLogUtils.d(TAG, "destroy..." + this.adData.getPkg());
            MixReportUtils.reportClose(mContext, this.adData);
            this.adData.destroy();
        } catch (Exception e) {
            AdLogUtils.d(TAG, "destroy..." + Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * One listener is shared by the image, title and download button. The action key comes from
     * the clicked view's String tag; a missing or non-String tag falls back to "6".
     */
    private final View.OnClickListener clickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            try {
                AdLogUtils.d(TAG, "onViewClickListener...");
                String actionKey = "6";
                if (null != v.getTag() && v.getTag() instanceof String) {
                    actionKey = String.valueOf(v.getTag());
                }

                // "3" is the download button's tag. It goes to the strategy with the current
                // downloadStatus so the strategy acts on the last known state; the pending flag
                // lets the -1 callback branch see that the user asked for an install.
                if ("3".equals(actionKey)) {
                    installClickPending = true;

                    actionHandler.onClickAction(mContext, downloadStatus, adData);
                } else {
                    // Other keys, such as "7" from the image and "1" from the title, go to the
                    // generic click util with the template delegate and the lock-screen flag.
                    MixAdClickActionUtil.onMixAdClick(mContext, actionKey, adData,
                            mMixAdActionTemplateDelegate, needCheckScreenLock);
                }

                // Runs after either kind of dispatch, but is skipped when dispatch throws, since
                // the catch jumps past it.
                onAdClick();
            } catch (Exception e) {
                AdLogUtils.w(TAG, "onViewClickListener...", e);
            }
        }
    };

    @Override
    public View buildTemplateView(Context context, final TemplateAdViewAttributes attributes) {
        View view = null;
        try {
            resetContext(context);
            if (attributes != null) {
                // Read by click dispatch and by the action strategies; it changes only when
                // attributes are given.
                needCheckScreenLock =
                    attributes.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN;
            }

            if (this.templateAdViewRootContainer == null) {
                this.templateAdViewRootContainer =
                    (ViewGroup)LayoutInflater.from(context).inflate(R.layout.templatead_iconads_mix, null);
            }

            view = this.templateAdViewRootContainer;

            if (null != view) {
                this.adContainer =
                    (AdFrameLayout)view.findViewById(R.id.ad_container);
                ImageView imageView = (ImageView)view.findViewById(R.id.ad_media_view);
                String imagePath = this.adData.getPicUrl();
                // The fail drawable is handed to the loader for when the picture can't be shown.
                AdImageUtils.loadImageIntoView(context, imagePath, imageView,  context.getDrawable(R.drawable.ad_bg_media_fail));
                AdLogUtils.d(TAG, "loadImageIntoView url >> " + imagePath);
                TextView titleLabel = (TextView)view.findViewById(R.id.icon_ad_title);
                titleLabel.setText(this.adData.getTitle());

                View adViewWrap = view.findViewById(R.id.ad_ll);

                // These tags are what clickListener turns into action keys: "7" for the image and
                // "1" for the title.
                imageView.setTag("7");
                imageView.setOnClickListener(this.clickListener);

                titleLabel.setTag("1");
                titleLabel.setOnClickListener(this.clickListener);

                // The default header colour is set first so that titleTextColor from the
                // attributes can override it further down.
                titleLabel.setTextColor(ContextCompat.getColor(context, R.color.ad_header_text_color));

                View adDownloadIcon = view.findViewById(R.id.iv_ad_download);
                boolean isVisibility = false;
                boolean isShowType = false;
                // With no config for this position, both flags stay false: no download button is
                // bound and the download icon keeps the layout's own visibility. Otherwise, a
                // non-zero isShowInstallButton enables the button and a non-zero isShowCornerMark
                // shows the icon.
                PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(adData.getPosId());
                if (posIdInfo != null) {
                    isVisibility = posIdInfo.isShowInstallButton != 0;
                    if (posIdInfo.isShowCornerMark != 0) {
                        isShowType = true;
                    }
                    adDownloadIcon.setVisibility(isShowType ? View.VISIBLE : View.GONE);
                }

                bindComplianceLogo(this.templateAdViewRootContainer);
                // Without this branch no strategy or progress callback is created, so download
                // status is never tracked for this ad.
                if (isVisibility) {
                    //有下载按钮
                    CardView buttonLayout = (CardView)view.findViewById(R.id.ad_cta_cardview);
                    buttonLayout.setVisibility(View.VISIBLE);
                    DownloadProgressButton buttonLabel = (DownloadProgressButton)view.findViewById(R.id.ad_cta_btn);
                    bindCallToAction(context, buttonLabel, attributes);
                }

                // Each attribute equal to MAX_VALUE is treated as unset. For example,
                // titleTextLines = 2 calls setLines(2), while MAX_VALUE leaves the layout's value.
                if (null != attributes) {
                    int bgColor = attributes.backgroundColor;
                    int titleLines = attributes.titleTextLines;
                    int titleMinLines = attributes.titleTextMinLines;
                    int titleMaxLines = attributes.titleTextMaxLines;
                    int titleColor = attributes.titleTextColor;
                    float titleSize = attributes.titleTextSize;
                    int titleSizeUnit = attributes.titleTextSizeUnit;
                    int titleMarginTop = attributes.titleMarginTop;
                    int titleGravity = attributes.titleTextGravity;

                    int iconSize = attributes.iconSize;
                    int iconRadius = attributes.iconRadius;

                    int adWrapWidth = attributes.adCardWidth;
                    int adWrapHeight = attributes.adCardHeight;
                    int adWrapGravity = attributes.adCardGravity;

                    if (Integer.MAX_VALUE != bgColor) {
                        this.adContainer.setBackgroundColor(bgColor);
                    }

                    if (Integer.MAX_VALUE != titleLines) {
                        titleLabel.setLines(titleLines);
                    }

                    if (Integer.MAX_VALUE != titleMinLines) {
                        titleLabel.setMinLines(titleMinLines);
                    }

                    if (Integer.MAX_VALUE != titleMaxLines) {
                        titleLabel.setMaxLines(titleMaxLines);
                    }

                    if (Integer.MAX_VALUE != titleColor) {
                        titleLabel.setTextColor(titleColor);
                    }

                    if (Float.MAX_VALUE != titleSize) {
                        // The unit comes from titleTextSizeUnit, so the same number can mean sp,
                        // dp or px depending on the caller.
                        titleLabel.setTextSize(titleSizeUnit, titleSize);
                    }

                    if (Integer.MAX_VALUE != titleMarginTop) {
                        // These casts depend on the layout: the title must sit in a LinearLayout,
                        // and adViewWrap must sit in a FrameLayout and itself be a LinearLayout
                        // for the gravity call.
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)titleLabel.getLayoutParams();
                        param.topMargin = titleMarginTop;
                    }

                    if (Integer.MAX_VALUE != titleGravity) {
                        titleLabel.setGravity(titleGravity);
                    }

                    if (Integer.MAX_VALUE != adWrapWidth) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)adViewWrap.getLayoutParams();
                        params.width = adWrapWidth;
                    }

                    if (Integer.MAX_VALUE != adWrapHeight) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)adViewWrap.getLayoutParams();
                        params.height = adWrapHeight;
                    }

                    if (Integer.MAX_VALUE != adWrapGravity) {
                        ((LinearLayout)adViewWrap).setGravity(adWrapGravity);
                    }

                    CardView iconAdCard = (CardView)view.findViewById(R.id.icon_ad_card);
                    // One value sets both width and height, keeping the icon card square.
                    if (Integer.MAX_VALUE != iconSize) {
                        ViewGroup.LayoutParams params = iconAdCard.getLayoutParams();
                        params.width = iconSize;
                        params.height = iconSize;
                    }

                    if(Integer.MAX_VALUE != iconRadius) {
                        iconAdCard.setRadius(iconRadius);
                    }
                }

                // Turns off forced dark mode on API 29 and later so the ad keeps its own colours.
                if (Build.VERSION.SDK_INT >= 29) {
                    view.setForceDarkAllowed(false);
                }
                // The monitor is opened last, after all content is bound, with this object as
                // listener, so exposure is judged on the finished view.
                this.adContainer.openViewMonitor(getPosId(), this.needCheckAdViewCoverInsert(), this);
                return view;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "buildTemplateView...", e);
        }
        return null;
    }

    @Override
    public void isViewCover(boolean isCover) {

    }

    @Override
    public void onExpose() {
        // Starts as empty so the error log has a value even if getPosId itself throws.
        String posId = "";
        try {
            posId = getPosId();
            AdMixLogKt.logAdShowed(this);
            if (null != this.adContainer) {
                if (null != this.adData) {
                    Context context = mContext;
                    MixReportUtils.recordAdExpEvent(context, this.adData);
                    AdFrequencyDelegate.INSTANCE.recordAdExpTime(context, posId);
                }
                this.adContainer.closeViewMonitor();
            }
            onAdExpose();
        } catch (Exception e) {
            AdLogUtils.e(TAG, "onExpose err!! ===> posId:" + posId, e);
            AdLogUtils.e(TAG, "onExpose err!! ===> posId:" + posId + " ad:" + this.adData);
        }
    }

    @Override
    public int getUiType() {
        return this.adData.getUiType();
    }

    @Override
    public String getChainId() {
        return this.adData.getChainId();
    }

    @Override
    public String getPosId() {
        return this.adData.getPosId();
    }

    @Override
    public String getAdId() {
        return this.adData.getId();
    }

    @Override
    public String getAdReqId() {
        return this.adData.getReqId();
    }

    @Override
    public String getAdUrl() {
        if (this.adData.isBrandAd()) {
            return AcsAdUtils.getAdUrl(adData);
        }
        return MixAdUtils.getJumpUrl(adData);
    }

    @Override
    public int getCreative() {
        return this.adData.getCreative();
    }

    @Override
    public String getTraceId() {
        return this.adData.getTraceId();
    }

    @Override
    public boolean isAdValid() {
        return this.adData.isAdValid();
    }

    @Override
    public AppInfo getAppInfo() {
        return this.adData.getAppInfo();
    }

    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public String getCustomReqId() {
        return getMediaReqId();
    }

    @Override
    public String getMediaReqId() {
        return this.adData.getMediaReqId();
    }

    @Override
    public IAdData getRawAdData() {
        return this.adData;
    }

    @Override
    public String getPkg() {
        return this.adData.getPkg();
    }

    @Override
    public long getEcpm(){
        return this.adData.getEcpm();
    }

    /**
     * Resets the status, detaches any earlier strategy, and picks a new one. A template delegate
     * selects the browser strategy; otherwise the OAPS strategy is used when OapsManager supports
     * the download, and the normal strategy is used in any other case. A fresh callback is then
     * started and registered under the package name.
     */
    private void bindDownloadStatus(final Context context, final DownloadProgressButton buttonLabel) {
      try {
          downloadStatus = -1;
          AdLogUtils.d(TAG, "buildTemplateView-->mMixAdActionTemplateDelegate>>" + mMixAdActionTemplateDelegate);

          // The old strategy is keyed by package and callback instance, so it must be detached
          // with the old callback before the field is replaced.
          if (null != this.actionHandler) {
              this.actionHandler.unregisterCallback(this.adData.getPkg(), this.progressCallback);
              this.actionHandler.stopListening(this.adData.getPkg(), this.progressCallback);
          }

          if (null != mMixAdActionTemplateDelegate) {
              this.actionHandler = new BrowserActionStrategy(adData, mMixAdActionTemplateDelegate, needCheckScreenLock);
          } else if(OapsManager.getInstance().isSupportDownload(adData)){
              this.actionHandler = new OapsActionStrategy(adData, needCheckScreenLock);
          }else {
              this.actionHandler = new NormalActionStrategy(adData, needCheckScreenLock);
          }

          // Posts the button update onto the button's queue, then records status and percent right
          // away; the posted block therefore runs after these fields already hold the new values.
          this.progressCallback = (status, code, percent) -> {
              AdLogUtils.d(TAG,"onProgressCallback...status>>"+status+", percent>>"+percent);
              if(null != buttonLabel) {
                  // A status equal to the previous one is dropped unless it is 0, -1, 8 or 2. Two
                  // 0 callbacks at 10 and 20 percent both pass, while a second 3 in a row is
                  // ignored.
                  if (downloadStatus == status && status != 0
                      && status != -1
                      && status != 8
                      && status != 2) {
                      AdLogUtils.d(TAG, "has sam status>>" + downloadStatus);
                      return;
                  }

                  // The previous status is captured before downloadStatus is overwritten, so the
                  // posted block can compare against it even though it runs later.
                  final int lastStatus = downloadStatus;
                  buttonLabel.post(() -> {
                      // Status 1 changes nothing on the button and leaves installClickPending set,
                      // but it is still recorded as downloadStatus.
                      if (status != 1) {
                          try {
                              switch (status) {
                                  // Back to idle: shows the ad's button text and re-arms the
                                  // download report. If a tap is pending, the strategy is OAPS and
                                  // there is no network, it falls back to a generic "3" click
                                  // without the delegate.
                                  case -1:
                                      downloadReported = false;
                                      buttonLabel.setCurrentText(adData.getBtnText());
                                      buttonLabel.setState(0);
                                      if (installClickPending && actionHandler instanceof OapsActionStrategy && !ConnMgrTool.isNetAvailable(mContext)) {
                                          installClickPending = false;
                                          MixAdClickActionUtil.onMixAdClick(mContext, "3", adData, null, needCheckScreenLock);
                                      }
                                      break;
                                  // In-progress: the percent drives both the text and the bar, and
                                  // reportDownload fires only on the first 0 of a run.
                                  case 0:
                                      buttonLabel.setProgressText("", percent);
                                      buttonLabel.setProgress(percent);
                                      buttonLabel.setState(1);
                                      if (!downloadReported) {
                                          downloadReported = true;
                                          MixReportUtils.reportDownload(mContext, adData);
                                      }
                                      break;
                                  // Reports a successful download result each time status 3 gets
                                  // through the repeat filter.
                                  case 3:
                                      buttonLabel.setProgress(percent);
                                      buttonLabel.setState(3);
                                      MixReportUtils.reportDownloadResult(mContext, "1", code, adData);
                                      break;
                                  case 2:
                                      buttonLabel.setCurrentResume();
                                      buttonLabel.setState(2);
                                      buttonLabel.setProgress(percent);
                                      break;
                                  // Reports the download result unless the previous status was
                                  // already 4, shows installing, and reports the install start.
                                  case 4:
                                      if (lastStatus != 4) {
                                          MixReportUtils.reportDownloadResult(mContext, "1", code, adData);
                                      }
                                      buttonLabel.setCurrentInstalling();
                                      buttonLabel.setProgress(percent);
                                      buttonLabel.setState(3);
                                      MixReportUtils.reportInstall(mContext, adData);
                                      break;
                                  // Failure: after status 4 it is reported as an install failure;
                                  // otherwise it is a download failure, reported only once across
                                  // consecutive 8s. The button then offers resume.
                                  case 8:
                                      if (lastStatus == 4) {
                                          MixReportUtils.reportInstallRes(mContext, "0", code, adData);
                                      } else {
                                          if (lastStatus != 8) {
                                              MixReportUtils.reportDownloadResult(mContext, "0", code, adData);
                                          }
                                      }
                                      buttonLabel.setCurrentResume();
                                      buttonLabel.setState(2);
                                      buttonLabel.setProgress(percent);
                                      break;
                                  // Installed: the button shows the open text and an install
                                  // success is reported with code 0.
                                  case 5:
                                      buttonLabel.setCurrentTextOpen();
                                      buttonLabel.setProgress(percent);
                                      buttonLabel.setState(3);
                                      MixReportUtils.reportInstallRes(mContext, "1", 0, adData);
                                      break;
                                  default:
                                      break;
                              }
                              // Reached for every handled status, so a pending tap survives only
                              // through status 1 callbacks.
                              installClickPending = false;
                          } catch (Throwable e) {
                              AdLogUtils.e(TAG, e);
                          }
                      }
                  });
              }

              downloadStatus = status;
              this.progress = percent;
          };
          // Start and register use the same package and callback pair that destroy and the
          // lifecycle callbacks later pass back.
          this.actionHandler.startListening(this.adData.getPkg(), this.progressCallback);
          this.actionHandler.registerCallback(this.adData.getPkg(), this.progressCallback);

          // Only an Activity context gets the resume and pause binding; with any other context the
          // callback simply stays registered.
          if(null != context && context instanceof Activity) {
              bindActivityLifecycle((Activity) context);
          }else{
              AdLogUtils.w(TAG, "context is not activity, can not register oaps!");
          }
      }catch(Exception e){
          AdLogUtils.w(TAG, "buildTemplateView:", e);
      }
    }

    /**
     * Text, tag and listener are set in a posted block, which reads downloadStatus and progress
     * when it runs rather than when it is posted. The size and colour attributes are applied at
     * once, and bindDownloadStatus is called even for a null button; the callback then only tracks
     * status.
     */
    private void bindCallToAction(final Context context, DownloadProgressButton buttonLabel, final TemplateAdViewAttributes TemplateAdViewAttributes) {
        if(null != buttonLabel) {

            buttonLabel.post(() -> {
                try {
                    buttonLabel.setIsNormal(false);
                    AdLogUtils.d(TAG, "setCallToActionView..." + adData.getBtnText() +", mStatus=" + downloadStatus);
                    buttonLabel.setTag("3");
                    buttonLabel.setOnClickListener(clickListener);
                    // Only status 2 shows resume; every other status shows the ad's own button
                    // text.
                    if (downloadStatus == 2) {
                        buttonLabel.setCurrentResume();
                        buttonLabel.setState(2);
                    } else {
                        buttonLabel.setCurrentText(adData.getBtnText());
                        buttonLabel.setState(0);
                    }
                    buttonLabel.setProgress(progress);
                }catch (Throwable t) {
                    AdLogUtils.e(TAG, t);
                }
            });

            // Uses the same MAX_VALUE convention as the title styling; any field left at MAX_VALUE
            // keeps the button's current setting.
            if(null != TemplateAdViewAttributes) {
                int buttonWidth = TemplateAdViewAttributes.buttonWidth;
                int buttonHeight = TemplateAdViewAttributes.buttonHeight;
                int textSizeUnit = TemplateAdViewAttributes.buttonTextSizeUnit;
                float textSize = TemplateAdViewAttributes.buttonTextSize;
                int bgColorNormal = TemplateAdViewAttributes.buttonBackgroundColorNormal;
                int bgColorFinish = TemplateAdViewAttributes.buttonBackgroundColorFinish;
                int bgColor = TemplateAdViewAttributes.buttonBackgroundColor;
                int bgSecondColor = TemplateAdViewAttributes.buttonBackgroundSecondColor;
                int textColorNormal = TemplateAdViewAttributes.buttonTextColorNormal;
                int textColorFinish = TemplateAdViewAttributes.buttonTextColorFinish;
                int textNotCoverColor = TemplateAdViewAttributes.buttonTextColor;
                int textCoverColor = TemplateAdViewAttributes.buttonTextCoverColor;
                if(Integer.MAX_VALUE != buttonWidth) {
                    // The cast requires the button's parent to be a LinearLayout; nothing here
                    // catches a failure, so it reaches buildTemplateView's catch and the build
                    // returns null.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLabel.getLayoutParams();
                    params.width = buttonWidth;
                }

                if(Integer.MAX_VALUE != buttonHeight) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLabel.getLayoutParams();
                    params.height = buttonHeight;
                }

                if(Float.MAX_VALUE != textSize) {
                    buttonLabel.setTextSize(textSizeUnit, textSize);
                }

                if(Integer.MAX_VALUE != bgColorNormal) {
                    buttonLabel.setBackgroundColorNormal(bgColorNormal);
                }

                if(Integer.MAX_VALUE != bgColorFinish) {
                    buttonLabel.setBackgroundColorFinish(bgColorFinish);
                }

                if(Integer.MAX_VALUE != bgColor) {
                    buttonLabel.setProgressBackgroundColor(bgColor);
                }

                if(Integer.MAX_VALUE != bgSecondColor) {
                    buttonLabel.setProgressBackgroundSecondColor(bgSecondColor);
                }

                if(Integer.MAX_VALUE != textColorNormal) {
                    buttonLabel.setTextColorNormal(textColorNormal);
                }

                if(Integer.MAX_VALUE != textColorFinish) {
                    buttonLabel.setTextColorFinish(textColorFinish);
                }

                if(Integer.MAX_VALUE != textNotCoverColor) {
                    buttonLabel.setTextNotCoverColor(textNotCoverColor);
                }

                if(Integer.MAX_VALUE != textCoverColor) {
                    buttonLabel.setTextCoverColor(textCoverColor);
                }
            }
        }

        bindDownloadStatus(context, buttonLabel);
    }


    private void bindActivityLifecycle(final Activity activity){
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so older versions
        // skip the binding. Unbinding first keeps at most one activity bound, and the weak
        // reference keeps the ad from holding the activity alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unbindActivityLifecycle();
            activityRef = new WeakReference<Activity>(activity);
            activity.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            AdLogUtils.d(TAG,"bindActivityLifecycle...activity=" + activity);
        }
    }

    private void bindComplianceLogo(ViewGroup parentView){
        // Skips the logo when the ad has no compliance info; otherwise the logo text view gets the
        // channel, the native type, the erid and the advertiser URL, with the show-only-in-Russia
        // flag set.
        TextView tvLogo = parentView.findViewById(R.id.ad_logo_text);
        ComplianceInfo info = adData.getComplianceInfo();
        if (null != info) {
            ADLogoParams logoParams = new ADLogoParams.Builder()
                .setChannel(getChannel())
                .setOnlyShowInRussia(true)
                .setType(ADLogoTvHelper.TYPE_NATIVE)
                .setErId(info.getErid())
                .setUrl(info.getAdvertiserInfoUrl())
                .build();
            ADLogoTvHelper.setAdLogoTvInfo(tvLogo, logoParams);
        }
    }

    private void unbindActivityLifecycle(){
        // The reference is cleared before unregistering; if the activity was already collected
        // there is nothing to unregister and only the log runs. On versions before Q nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Activity activity = null;
            if(null != activityRef) {
               activity = activityRef.get();
               activityRef.clear();
               activityRef = null;
            }

            if(null != activity) {
                activity.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }

            AdLogUtils.d(TAG,"unBindActivityLifecycle...activity=" + activity);
        }
    }

    /**
     * Set only by bindActivityLifecycle and cleared by unbindActivityLifecycle.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Only resume and pause act: resume registers the progress callback again and pause
     * unregisters it, so button updates stop while the activity is in the background. Both catch
     * exceptions, for example when the handler has already been nulled by destroy.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
        new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            AdLogUtils.d(TAG,"onActivityCreated...");
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            AdLogUtils.d(TAG,"onActivityStarted...");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AdLogUtils.d(TAG,"onActivityResumed...");
            try {
                actionHandler.registerCallback(adData.getPkg(), progressCallback);
            } catch (Exception e) {
                AdLogUtils.w(TAG,"onActivityResumed:", e);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AdLogUtils.d(TAG,"onActivityPaused...");
            try {
                actionHandler.unregisterCallback(adData.getPkg(), progressCallback);
            } catch (Exception e) {
                AdLogUtils.w(TAG,"onActivityPaused:", e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            AdLogUtils.d(TAG,"onActivityStopped...");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            AdLogUtils.d(TAG,"onActivitySaveInstanceState...");
        }

        @Override
        public void onActivityDestroyed(final Activity activity) {
            AdLogUtils.d(TAG,"onActivityDestroyed...");
        }
    };

}
