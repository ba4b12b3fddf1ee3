/*
 * Turns a posType/posStyle pair into a native template ad view. A template view implementation
 * comes from TemplateViewManager and is cached, is optionally wrapped in a root container supplied
 * by the subclass, and its child views are handed one by one to the abstract setters that
 * subclasses implement. Optional TemplateAdViewAttributes then restyle colours and text sizes,
 * where Integer.MAX_VALUE or Float.MAX_VALUE means leave the value as it is. The root is cached,
 * so a repeated build reuses the same views and runs the setters and styling again. Any failure is
 * logged and the build returns null.
 */
package com.ixtavio.overseas.ad.api.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil;
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

public abstract class AbstractNativeTemplateAd extends AbstractTemplateAd {
    private static final String TAG = "AbstractNativeTemplateAd";
    /**
     * Used together with posStyle to pick the template layout in
     * TemplateViewManager.generateTemplateView, and printed by name when a build returns null.
     */
    public final int posType;
    public final int posStyle;
    /**
     * Re-read from the template on each successful build; animClickListener pulses it and does
     * nothing while it is null.
     */
    protected CardView callToActionCardView;
    protected ITemplateAdView templateAdViewImpl;
    /**
     * Call-to-action button from the template; every button colour and text-size attribute is
     * applied to it, and each step is skipped while it is null.
     */
    protected DownloadProgressButton mDownloadButton;
    /**
     * Last attributes given to the two-argument buildTemplateView, stored even when null; the
     * one-argument build neither reads nor changes this field.
     */
    protected TemplateAdViewAttributes mTemplateAdViewAttributes;
    /**
     * NoDoubleClickListener filters rapid repeat clicks; each accepted click pulses the CTA card,
     * shrinking X to 0.6 and Y to 0.8 and back.
     */
    protected View.OnClickListener animClickListener = new NoDoubleClickListener() {

        @Override
        protected void onNoDoubleClick(View view) {
            AdLogUtils.d(TAG, " onClick adView");
            if (callToActionCardView != null) {

                ObjectAnimator animatorX = ObjectAnimator.ofFloat(callToActionCardView, "scaleX", 1, 0.6f, 1);
                // A repeat count of 1 plays each 1 → 0.6 → 1 run twice; with the set's 600 ms
                // duration applied to each child, the pulse lasts about 1.2 s.
                animatorX.setRepeatCount(1);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(callToActionCardView, "scaleY", 1, 0.8f, 1);
                animatorY.setRepeatCount(1);
                AnimatorSet animatorSet = new AnimatorSet();
                // play(...).with(...) starts both axes at the same moment so the card shrinks
                // evenly.
                animatorSet.play(animatorX).with(animatorY);
                animatorSet.setDuration(600);
                animatorSet.start();
            }
        }
    };

    public AbstractNativeTemplateAd(Context context, int posType, int posStyle) {
        super(context);
        this.posType = posType;
        this.posStyle = posStyle;
    }

    /**
     * Binds and styles the ad view and returns its root. It returns null when no template can be
     * made, when the root stays null, or when an exception is thrown; null attributes skip all
     * styling but still bind the views.
     */
    private View getTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        String posId = getPosId();
        try {
            // A template is created only while none is cached, so a refresh reuses the same views;
            // a null result leaves the field null, and a later call tries again.
            if (templateAdViewImpl == null) {
                templateAdViewImpl = TemplateViewManager.generateTemplateView(context, posType, posStyle, templateAdViewAttributes);
            }

            // The root container is built only once; if the subclass returns null, the template's
            // own root view becomes the root, otherwise that view is added with full width and
            // wrapped height.
            if (templateAdViewRootContainer == null && templateAdViewImpl != null) {
                templateAdViewRootContainer = generateAdViewRootContainer(context);
                if (templateAdViewRootContainer == null) {
                    templateAdViewRootContainer = templateAdViewImpl.getAdRootView();
                } else {
                    templateAdViewRootContainer.addView(templateAdViewImpl.getAdRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            // Needs both objects; otherwise execution falls through to the error log and the null
            // return.
            if (templateAdViewRootContainer != null && templateAdViewImpl != null) {
                setAdRootView(templateAdViewRootContainer);
                callToActionCardView = templateAdViewImpl.getCallToActionCardView();
                mDownloadButton = templateAdViewImpl.getCallToActionView();
                setHeadlineView(templateAdViewImpl.getHeadlineView());
                // A failing CTA setter is only logged, so the other views are still bound and
                // styled.
                try {
                    setCallToActionView(mDownloadButton, templateAdViewAttributes);
                } catch (Throwable e) {
                    AdLogUtils.w(TAG, e);
                }
                TextView adDescView = templateAdViewImpl.getAdDescView();
                setAdDescView(adDescView);
                setMoreBtnView(templateAdViewImpl.getMoreBtnView());
                setDomainView(templateAdViewImpl.getDomainView());
                setSponsoredView(templateAdViewImpl.getSponsoredView());
                TextView advertiserView = templateAdViewImpl.getAdvertiserView();
                setAdvertiserView(advertiserView);
                TextView adLogoView = templateAdViewImpl.getAdLogoView();
                setAdTextView(adLogoView);
                // The media and AdChoices containers are emptied before they are handed over, so
                // children from an earlier build do not stay; the setter is not called when the
                // template has no such container.
                if (templateAdViewImpl.getMediaView() != null) {
                    templateAdViewImpl.getMediaView().removeAllViews();
                    setMediaView(templateAdViewImpl.getMediaView());
                }
                if (templateAdViewImpl.getAdChoicesView() != null) {
                    templateAdViewImpl.getAdChoicesView().removeAllViews();
                    setAdChoicesView(templateAdViewImpl.getAdChoicesView());
                }
                ImageView closeView = templateAdViewImpl.getCloseView();
                // A failing close-view setter is likewise only logged and does not stop the
                // attribute styling below.
                try {
                    setCloseView(closeView, templateAdViewAttributes);
                } catch (Throwable e) {
                    AdLogUtils.w(TAG, e);
                }

                // 进行属性的配置
                if (templateAdViewAttributes != null) {
                    // 背景色
                    int backgroundColor = templateAdViewAttributes.backgroundColor;
                    // Integer.MAX_VALUE marks an unset colour here and in the checks below; the
                    // colour is applied only when the view with id ad_container is a CardView,
                    // otherwise it is silently ignored.
                    if (backgroundColor != Integer.MAX_VALUE && templateAdViewRootContainer != null) {
                        View cardView = templateAdViewRootContainer.findViewById(R.id.ad_container);
                        if (cardView instanceof CardView) {
                            ((CardView) cardView).setCardBackgroundColor(backgroundColor);
                        }
                    }
                    // 广告标题色
                    TextView headView = templateAdViewImpl.getHeadlineView();
                    // The headline view is fetched again from the template rather than from the
                    // setter, so a template without a headline just skips both title attributes.
                    int titleTextColor = templateAdViewAttributes.titleTextColor;
                    if (titleTextColor != Integer.MAX_VALUE && headView != null) {
                        headView.setTextColor(titleTextColor);
                    }

                    // 广告标题大小
                    int titleTextSizeUnit = templateAdViewAttributes.titleTextSizeUnit;
                    float titleTextSize = templateAdViewAttributes.titleTextSize;
                    // Float.MAX_VALUE marks an unset size; otherwise the size goes through
                    // setTextSize with the stored TypedValue unit, for example unit 2 (sp) with 14
                    // gives 14sp.
                    if (titleTextSize != Float.MAX_VALUE && headView != null) {
                        headView.setTextSize(titleTextSizeUnit, titleTextSize);
                    }

                    // 描述内容颜色
                    int adDescTextColor = templateAdViewAttributes.adDescTextColor;
                    // The description view is the same one passed to setAdDescView, so its colour
                    // and size apply to the view the subclass now holds.
                    if (adDescTextColor != Integer.MAX_VALUE && adDescView != null) {
                        adDescView.setTextColor(adDescTextColor);
                    }

                    // 描述内容大小
                    int adDescTextSizeUnit = templateAdViewAttributes.adDescTextSizeUnit;
                    float adDescTextSize = templateAdViewAttributes.adDescTextSize;
                    if (adDescTextSize != Float.MAX_VALUE && adDescView != null) {
                        adDescView.setTextSize(adDescTextSizeUnit, adDescTextSize);
                    }

                    // 没下载时，button 背景色
                    int buttonBackgroundColorNormal = templateAdViewAttributes.buttonBackgroundColorNormal;
                    // Each button attribute is checked on its own, so any subset can be given and
                    // the rest keep the button's own defaults.
                    if (buttonBackgroundColorNormal != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setBackgroundColorNormal(buttonBackgroundColorNormal);
                    }

                    // 下载完成时对应的button背景色
                    int buttonBackgroundColorFinish = templateAdViewAttributes.buttonBackgroundColorFinish;
                    if (buttonBackgroundColorFinish != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setBackgroundColorFinish(buttonBackgroundColorFinish);
                    }

                    // 下载进度 背景色
                    int buttonBackgroundColor = templateAdViewAttributes.buttonBackgroundColor;
                    if (buttonBackgroundColor != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setProgressBackgroundColor(buttonBackgroundColor);
                    }

                    // 下载进度 变化颜色
                    int buttonBackgroundSecondColor = templateAdViewAttributes.buttonBackgroundSecondColor;
                    if (buttonBackgroundSecondColor != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setProgressBackgroundSecondColor(buttonBackgroundSecondColor);
                    }

                    // 没下载时，文案色
                    int buttonTextColorNormal = templateAdViewAttributes.buttonTextColorNormal;
                    if (buttonTextColorNormal != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setTextColorNormal(buttonTextColorNormal);
                    }

                    // 下载安装完时文案色
                    int buttonTextColorFinish = templateAdViewAttributes.buttonTextColorFinish;
                    if (buttonTextColorFinish != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setTextColorFinish(buttonTextColorFinish);
                    }

                    // 下载未覆盖区域文案颜色色
                    int buttonTextColor = templateAdViewAttributes.buttonTextColor;
                    if (buttonTextColor != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setTextNotCoverColor(buttonTextColor);
                    }

                    // 下载覆盖区域文案颜色色
                    int buttonTextCoverColor = templateAdViewAttributes.buttonTextCoverColor;
                    if (buttonTextCoverColor != Integer.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setTextCoverColor(buttonTextCoverColor);
                    }

                    // 按钮大小
                    int buttonTextSizeUnit = templateAdViewAttributes.buttonTextSizeUnit;
                    float buttonTextSize = templateAdViewAttributes.buttonTextSize;
                    if (buttonTextSize != Float.MAX_VALUE && mDownloadButton != null) {
                        mDownloadButton.setTextSize(buttonTextSizeUnit, buttonTextSize);
                    }

                    // Logo styling is skipped completely when the template has no logo view.
                    if (adLogoView != null) {
                        // 广告标识背景色
                        int adLogoBgColor = templateAdViewAttributes.adLogoBgColor;
                        if (adLogoBgColor != Integer.MAX_VALUE) {
                            // The paint is captured by the drawable below and stays shared with
                            // it, so later alpha or colour-filter changes alter the same paint.
                            final Paint paint = new Paint();
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(adLogoBgColor);
                            // The corner radius is computed once, as ScreenUtil.dp2px(context, 3),
                            // before the drawable exists and is reused on every draw.
                            final int radius = ScreenUtil.dp2px(context, 3);
                            Drawable drawable = new Drawable() {
                                @Override
                                public void draw(Canvas canvas) {
                                    final Rect bounds = getBounds();
                                    // Fills a rounded rectangle across the whole bounds, so the
                                    // background follows the logo view's size as it changes.
                                    canvas.drawRoundRect(bounds.left, bounds.top, bounds.right,
                                            bounds.bottom, radius, radius, paint);
                                }

                                @Override
                                public void setAlpha(int alpha) {
                                    paint.setAlpha(alpha);
                                }

                                @Override
                                public void setColorFilter(ColorFilter colorFilter) {
                                    paint.setColorFilter(colorFilter);
                                }

                                // Reports PixelFormat.UNKNOWN instead of working out opacity from
                                // the paint colour.
                                @Override
                                public int getOpacity() {
                                    return PixelFormat.UNKNOWN;
                                }
                            };
                            adLogoView.setBackground(drawable);
                        }

                        // 广告标识 文案色
                        int adLogoTextColor = templateAdViewAttributes.adLogoTextColor;
                        if (adLogoTextColor != Integer.MAX_VALUE) {
                            adLogoView.setTextColor(adLogoTextColor);
                        }

                    }
                    if (advertiserView != null) {
                        // 广告主文案色
                        int advertiserTextColor = templateAdViewAttributes.advertiserTextColor;
                        if (advertiserTextColor != Integer.MAX_VALUE) {
                            advertiserView.setTextColor(advertiserTextColor);
                        }
                    }
                    int closeButtonTintColor = templateAdViewAttributes.closeButtonTintColor;
                    // Tinting needs a close view and a set colour; only a BitmapDrawable is
                    // tinted, and any other drawable type is left as it is.
                    if (closeView != null && closeButtonTintColor != Integer.MAX_VALUE) {
                        Drawable foregroundDrawable = closeView.getDrawable();
                        Drawable backgroundDrawable = closeView.getBackground();
                        BitmapDrawable bitmapDrawable = null;
                        // The foreground image is taken first, and the background is used only
                        // when the foreground is not a bitmap.
                        if (foregroundDrawable instanceof BitmapDrawable) {
                            bitmapDrawable = (BitmapDrawable) foregroundDrawable;
                        } else if (backgroundDrawable instanceof BitmapDrawable) {
                            bitmapDrawable = (BitmapDrawable) backgroundDrawable;
                        }
                        if (bitmapDrawable != null) {
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            // A new drawable over the same bitmap is tinted, so the original
                            // drawable object stays untinted.
                            BitmapDrawable newDrawable = new BitmapDrawable(bitmap);
                            newDrawable.setTint(closeButtonTintColor);
                            // The identity check decides which slot receives the tinted copy, so
                            // it replaces the drawable it was taken from.
                            if (bitmapDrawable == foregroundDrawable) {
                                closeView.setImageDrawable(newDrawable);
                            } else {
                                closeView.setBackground(newDrawable);
                            }
                        }
                    }
                }
                // The root is returned even when no attributes were given, since the views were
                // already bound above.
                return templateAdViewRootContainer;
            }

        } catch (Exception e) {
            // Any exception thrown while building, binding or styling ends here, is logged with
            // the position id, and leads to the null return.
            OverseasAdLoaderLogger.w(TAG,"buildTemplateView error!!! ", e, posId);
        }

        // Logs the readable pos type and style names plus the attributes, to show which
        // configuration gave no view.
        OverseasAdLoaderLogger.e(TAG, " getTemplateView ====>  return null!!!!   posType and posStyle = " + OvAdStyleUtil.getPosTypeAndStyleName(posType, posStyle) + " templateAdViewAttributes:" + templateAdViewAttributes, posId);
        return null;
    }

    @Override
    public View buildTemplateView(Context context) {
        // Builds without attributes and without updating the context, mTemplateAdViewAttributes or
        // needCheckScreenLock.
        return getTemplateView(context, null);
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        // resetContext ignores null, so the stored context only changes to a non-null one.
        resetContext(context);
        mTemplateAdViewAttributes = templateAdViewAttributes;
        // With null attributes, needCheckScreenLock keeps its earlier value; otherwise it is true
        // only for SCENE_LOCK_SCREEN.
        if (templateAdViewAttributes != null) {
            // scene 为 4 时需要检查锁屏
            needCheckScreenLock = templateAdViewAttributes.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN;
        }
        return getTemplateView(context, templateAdViewAttributes);
    }

    /**
     * Returning null makes the template's own root view serve as the ad root.
     */
    protected abstract ViewGroup generateAdViewRootContainer(Context context);

    /**
     * Called on every successful build before any child setter, so implementations can attach
     * child views to this root.
     */
    protected abstract void setAdRootView(ViewGroup adView);

    /**
     * Gets the template's view as returned, with no null check, here and in the other plain view
     * setters.
     */
    protected abstract void setHeadlineView(TextView headlineView);

    /**
     * Called inside a try/catch, so a throw is logged and binding continues; the attributes may be
     * null.
     */
    protected abstract void setCallToActionView(DownloadProgressButton callToActionView, TemplateAdViewAttributes templateAdViewAttributes);

    protected abstract void setAdDescView(TextView adDescView);

    /**
     * Called only when the template has an AdChoices container, and only after it has been
     * emptied.
     */
    protected abstract void setAdChoicesView(ViewGroup adChoicesView);

    /**
     * Called only when the template has a media container, and only after it has been emptied.
     */
    protected abstract void setMediaView(ViewGroup mediaView);

    protected abstract void setAdvertiserView(TextView advertiserView);

    /**
     * Called before the close tint is applied, also guarded by try/catch; the attributes may be
     * null.
     */
    protected abstract void setCloseView(ImageView closeView, TemplateAdViewAttributes templateAdViewAttributes);

    protected abstract void setAdTextView(TextView adTextView);

    protected abstract void setMoreBtnView(TextView moreBtnView);

    protected abstract void setDomainView(TextView domainView);

    protected abstract void setSponsoredView(TextView sponsoredView);
}
