/*
 * Renders one IAdData as a template banner inflated from a layout. buildTemplateView fills in the
 * image and its click handler, wires the close button to a feedback dialog, sets the ad logo and
 * applies the optional tint and background colors. It then starts view monitoring on the inner
 * frame, with this object as the listener. onExpose records the exposure event and time, closes
 * the monitor and calls onAdExpose. Closing through the dialog stores the chosen reason and calls
 * onAdClose, and by default destroy. destroy reports the close with that reason, collapses the
 * views and destroys the data. The root container is inflated once and reused by later builds.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils;
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IMixAd;
import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdImageUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdMixLogKt;
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo;

import java.util.Arrays;

/**
 * @Description  banner 广告具体实现
 **/
public class MixTemplateBannerAd extends AbstractTemplateAd implements IViewMonitorListener, IMixAd {
    private final IAdData adData;
    private AdFrameLayout frameLayout = null;
    /**
     * Read once in the constructor, and getCreative returns this copy; the image height in
     * buildTemplateView reads adData.getCreative() afresh.
     */
    private final int creative;
    /**
     * Stays 0 until the user picks a reason in the feedback dialog; destroy passes it to
     * reportClose.
     */
    private int feedbackReason = 0;

    public MixTemplateBannerAd(Context context, IAdData adData) {
        super(context);
        this.adData = adData;
        creative = adData.getCreative();
    }

    @Override
    public View buildTemplateView(Context context) {
        // With null attributes the screen-lock flag keeps its value, no aspect width, tint or
        // background is set, and closing through the dialog also destroys the ad.
        return buildTemplateView(context, null);
    }

    @Override
    public void destroy() {
        try {
            if (frameLayout != null) {
                frameLayout.closeViewMonitor();
                frameLayout.removeAllViews();
                // Setting the height to 0 collapses the frame inside its parent, so it takes no
                // space even if the host keeps the view attached.
                frameLayout.getLayoutParams().height = 0;
                frameLayout = null;
            }
            // The root's LayoutParams are checked for null because an inflated view without a
            // parent has none; when present, the root shrinks to 0 by 0.
            if (templateAdViewRootContainer != null && templateAdViewRootContainer.getLayoutParams() != null) {
                templateAdViewRootContainer.getLayoutParams().width = 0;
                templateAdViewRootContainer.getLayoutParams().height = 0;
            }

            AdLogUtils.d("MixTemplateBannerAdImpl", "destroy...");
            // The close is reported only while the inherited mIsDestroy flag is false, and
            // feedbackReason carries the reason chosen in the dialog.
            if (!mIsDestroy) {
                MixReportUtils.reportClose(mContext, adData, feedbackReason);
            }
            adData.destroy();
            super.destroy();
        } catch (Exception e) {
            // Any failure during teardown is logged at debug level with its stack trace and is not
            // rethrown.
            AdLogUtils.d("MixTemplateBannerAdImpl", "destroy..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public String getAdId() {
        return adData.getId();
    }

    @Override
    public String getAdReqId() {
        return adData.getReqId();
    }

    @Override
    public String getAdUrl() {
        // Brand ads take their URL from AcsAdUtils; all other ads use the jump URL from
        // MixAdUtils.
        if (adData.isBrandAd()) {
            return AcsAdUtils.getAdUrl(adData);
        }
        return MixAdUtils.getJumpUrl(adData);
    }

    @Override
    public AppInfo getAppInfo() {
        return adData.getAppInfo();
    }

    @Override
    public String getChainId() {
        return adData.getChainId();
    }

    @Override
    public int getCreative() {
        return creative;
    }

    @Override
    public String getCustomReqId() {
        return getMediaReqId();
    }

    @Override
    public long getEcpm() {
        return adData.getEcpm();
    }

    @Override
    public String getMediaReqId() {
        return adData.getMediaReqId();
    }

    @Override
    public String getPkg() {
        return adData.getPkg();
    }

    @Override
    public String getPosId() {
        return adData.getPosId();
    }

    @Override
    public IAdData getRawAdData() {
        return adData;
    }

    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public String getTraceId() {
        return adData.getTraceId();
    }

    @Override
    public int getUiType() {
        return adData.getUiType();
    }

    @Override
    public boolean isAdValid() {
        return adData.isAdValid();
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        try {
            // The context is reset first, and inflation and image loading below use the context
            // passed in.
            resetContext(context);
            if (templateAdViewAttributes != null) {
                // A lock-screen scene turns the screen-lock check on for clicks, and any other
                // scene turns it off; without attributes the earlier value is kept.
                needCheckScreenLock = templateAdViewAttributes.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN ? true : false;
            }
            // The layout is inflated only once; later calls reuse the same views and set their
            // listeners again.
            if (templateAdViewRootContainer == null) {
                templateAdViewRootContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.templatead_banner_mix, null);
            }
            if (templateAdViewRootContainer != null) {
                frameLayout = templateAdViewRootContainer.findViewById(R.id.ad_container);
                // template banner 静态图
                ImageView adImage = templateAdViewRootContainer.findViewById(R.id.ad_media_view);
                // Integer.MAX_VALUE marks an unset value here, as it does for the tint and
                // background color below; 0 is also skipped when setting the minimum width.
                int bannerAspectRatioWidth = Integer.MAX_VALUE;
                if (templateAdViewAttributes != null) {
                    bannerAspectRatioWidth = templateAdViewAttributes.bannerAspectRatioWidth;
                    if (Integer.MAX_VALUE != bannerAspectRatioWidth && bannerAspectRatioWidth != 0) {
                        // The width is given in dp and converted to pixels before it is applied as
                        // the image's minimum width.
                        adImage.setMinimumWidth(WinMgrTool.dip2px(context, bannerAspectRatioWidth));
                    }
                }
                // The image height comes from the creative type and the aspect width, which may
                // still be Integer.MAX_VALUE when no attributes were given.
                adImage.getLayoutParams().height = MixAdUtils.getCreativeHeightPx(context, adData.getCreative(), bannerAspectRatioWidth);

                NoDoubleClickListener clickListener = new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        try {
                            if (AdLogUtils.isAdLogOpen()) {
                                // The log text includes the delegate and is built only when ad
                                // logging is on.
                                AdMixLogKt.logAdClick(MixTemplateBannerAd.this, "2", "MixAdActionTemplateDelegate:" + mMixAdActionTemplateDelegate);
                            }
                            // "2" is the template click source; the click action gets the template
                            // delegate and the screen-lock flag set above.
                            MixAdClickActionUtil.onMixAdClick(mContext, "2", adData, mMixAdActionTemplateDelegate, needCheckScreenLock);
                            onAdClick();
                        } catch (Exception e) {
                            AdLogUtils.w("MixTemplateBannerAdImpl", "onViewClickListener...", e);
                        }
                    }
                };
                adImage.setOnClickListener(clickListener);
                String url = adData.getPicUrl();
                // ad_bg_media_fail is passed to the loader as the fallback drawable for the
                // picture.
                AdImageUtils.loadImageIntoView(context, url, adImage, context.getDrawable(R.drawable.ad_bg_media_fail));
                AdLogUtils.d("MixTemplateBannerAdImpl", "loadImageIntoView url >> " + url);
                //关闭按钮
                ImageView closeBtn = templateAdViewRootContainer.findViewById(R.id.ad_close);
                closeBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The callback runs after the user picks a reason; the reason is stored
                        // before destroy, so reportClose sends it.
                        AdFeedbackDialogInstance.showAdFeedbackDialog(mContext, feedbackReason -> {
                            MixTemplateBannerAd.this.feedbackReason = feedbackReason;
                            try {
                                //是否自动移除广告视图，未传属性时默认true
                                boolean isAutoRemoveAdViewWhenDestroy = templateAdViewAttributes != null ? templateAdViewAttributes.isAutoRemoveAdViewWhenDestroy : true;
                                onAdClose();
                                // When auto-removal is off, only onAdClose fires and the views and
                                // data remain until destroy is called elsewhere.
                                if (isAutoRemoveAdViewWhenDestroy) {
                                    destroy();
                                }
                            } catch (Exception e) {
                                AdLogUtils.e("MixTemplateBannerAdImpl", e);
                            }
                            if (AdLogUtils.isAdLogOpen()) {
                                AdMixLogKt.logAdInfo(MixTemplateBannerAd.this, "click close ,feedback reason:" + feedbackReason + " MixAdActionTemplateDelegate:" + mMixAdActionTemplateDelegate + " templateAdViewAttributes:" + templateAdViewAttributes);
                            }
                        }, templateAdViewAttributes);
                    }
                });
                // setForceDarkAllowed exists from API 29; turning it off stops the system
                // force-dark mode from recoloring the banner.
                if (Build.VERSION.SDK_INT >= 29) {
                    templateAdViewRootContainer.setForceDarkAllowed(false);
                }

                // This object is the monitor listener, so exposure arrives in onExpose below; the
                // cover-check flag comes from needCheckAdViewCoverInsert.
                frameLayout.openViewMonitor(getPosId(), needCheckAdViewCoverInsert(), this);
                TextView adLogoText = templateAdViewRootContainer.findViewById(com.ixtavio.overseas.ad.biz.mix.R.id.ad_logo_text);
                adLogoText.setBackgroundResource(com.ixtavio.overseas.ad.biz.mix.R.drawable.ad_logo_background_native_banner);
                adLogoText.setTextColor(ContextCompat.getColor(context, com.ixtavio.overseas.ad.biz.mix.R.color.ad_logo_text_color_native_banner));
                ComplianceInfo complianceInfo = adData.getComplianceInfo();
                // Without compliance info the logo keeps only the banner background and text color
                // set above; with it, the helper gets the channel, the banner type, the erid and
                // the advertiser info URL.
                if (complianceInfo != null) {
                    ADLogoTvHelper.setAdLogoTvInfo(adLogoText, new ADLogoParams.Builder()
                            .setChannel(getChannel())
                            .setOnlyShowInRussia(false)
                            .setType(ADLogoTvHelper.TYPE_BANNER)
                            .setErId(complianceInfo.getErid())
                            .setUrl(complianceInfo.getAdvertiserInfoUrl())
                            .build());
                }
            }
            // Styling runs on every build that has attributes, including builds that reuse an
            // existing container.
            if (templateAdViewRootContainer != null && templateAdViewAttributes != null) {
                ImageView closeBtn = templateAdViewRootContainer.findViewById(R.id.ad_close);
                int closeBtnTint = templateAdViewAttributes.closeButtonTintColor;
                // A tint of Integer.MAX_VALUE means none; the button is recolored only when its
                // image or background is a BitmapDrawable.
                if (closeBtn != null && closeBtnTint != Integer.MAX_VALUE) {
                    // 加载BitmapDrawable -- setTint的情况
                    BitmapDrawable bitmapDrawable = null;
                    Drawable drawable = closeBtn.getDrawable();
                    Drawable background = closeBtn.getBackground();
                    // The image drawable is checked before the background, so if both are bitmaps
                    // only the image is tinted.
                    if (drawable instanceof BitmapDrawable) {
                        bitmapDrawable = (BitmapDrawable) drawable;
                    } else if (background instanceof BitmapDrawable) {
                        bitmapDrawable = (BitmapDrawable) background;
                    }
                    // 需要更换颜色的情况 -- bitmap + tint
                    if (bitmapDrawable != null) {
                        Bitmap closeBtnBitmap = bitmapDrawable.getBitmap();
                        // A new drawable over the same bitmap takes the tint, so the original
                        // drawable object stays unchanged.
                        BitmapDrawable newBitmapDrawable = new BitmapDrawable(closeBtnBitmap);
                        newBitmapDrawable.setTint(closeBtnTint);
                        // An identity comparison decides whether the tinted drawable replaces the
                        // image or the background.
                        if (bitmapDrawable == drawable) {
                            closeBtn.setImageDrawable(newBitmapDrawable);
                        } else {
                            closeBtn.setBackground(newBitmapDrawable);
                        }
                    }
                }
                int bgColor = templateAdViewAttributes.backgroundColor;
                if (bgColor != Integer.MAX_VALUE) {
                    ViewGroup view = templateAdViewRootContainer;
                    if (view != null) {
                        // When the root is not a CardView, the background color goes to the inner
                        // frame instead.
                        if (!(view instanceof CardView)) {
                            view = frameLayout;
                        }
                        if (view != null) {
                            ((CardView) view).setCardBackgroundColor(bgColor);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogUtils.e("MixTemplateBannerAdImpl", e);
        }
        // The root is returned even after an exception; it is null only if inflation itself
        // failed.
        return templateAdViewRootContainer;
    }

    @Override
    public void isViewCover(boolean isCover) {

    }

    @Override
    public void onExpose() {
        // posId starts as "" so the error log below still has a value if getPosId throws.
        String posId = "";
        try {
            posId = getPosId();
            AdMixLogKt.logAdShowed(this);
            // The exposure is recorded and the monitor closed only while the frame exists, which
            // is not the case after destroy; onAdExpose is called either way unless an earlier
            // step throws.
            if (frameLayout != null) {
                if (adData != null) {
                    MixReportUtils.recordAdExpEvent(mContext, adData);
                    AdFrequencyDelegate.INSTANCE.recordAdExpTime(mContext, posId);
                }
                frameLayout.closeViewMonitor();
            }
            onAdExpose();
        } catch (Exception e) {
            AdLogUtils.d("MixTemplateBannerAdImpl", "onExpose err!! ===> posId:" + posId, e);
            AdLogUtils.d("MixTemplateBannerAdImpl", "onExpose err!! ===> posId:" + posId + " ad:" + adData);
        }
    }

    @Override
    public int getChannel() {
        // This channel value is also passed to the ad logo parameters in buildTemplateView.
        return Channel.ADSERVER.getValue();
    }
}
