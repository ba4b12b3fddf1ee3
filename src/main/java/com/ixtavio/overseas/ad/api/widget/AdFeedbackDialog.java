/*
 * Shows a dialog in which the user picks why an ad should go away, then reports that reason code
 * to a FeedbackListener. In portrait the dialog sits at the bottom at full screen width, and in
 * landscape it sits at the top. onCreate reads the current orientation and calls updateLayout,
 * which inflates the matching layout and hands off to updateWindowParams to size the window, apply
 * light or dark colors and bind the cancel and reason listeners. While attached, the dialog
 * registers itself with the application context for configuration callbacks. It rebuilds the whole
 * layout whenever the orientation crosses into or out of landscape.
 */
package com.ixtavio.overseas.ad.api.widget;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool;
import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.FeedbackReason;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout;

public class AdFeedbackDialog extends Dialog implements ComponentCallbacks {
    public static final String TAG = "AdFeedbackDialog";
    private FeedbackListener feedbackListener;
    /**
     * Integer.MAX_VALUE marks a color as unset. Each guarded block in updateWindowParams skips its
     * views while the value is still this sentinel, so the layout's own colors stay.
     */
    private int bgColor = Integer.MAX_VALUE;
    private int textColor = Integer.MAX_VALUE;
    private int cancelColor =  Integer.MAX_VALUE;
    private int lineColor = Integer.MAX_VALUE;
    /*
     * 广告删除弹窗主题标记位 0为日间模式 1为夜间模式
     */
    int feedbackDialogThemeFlag = TemplateAdViewAttributes.THEME_SYSTEM;
    private boolean isLandscape;
    /**
     * Orientation recorded by the last updateWindowParams pass. adjustMarginBasedOnStatusBar reads
     * it before it is updated and uses it to pick its delay.
     */
    private int previousOrientationState = Configuration.ORIENTATION_UNDEFINED;
    /**
     * May be null; then the theme flag keeps its current value, THEME_SYSTEM at first.
     */
    private TemplateAdViewAttributes templateAdViewAttributes;


    public AdFeedbackDialog(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        super(context);
        this.templateAdViewAttributes = templateAdViewAttributes;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on the application context makes onConfigurationChanged fire for app-wide
        // changes such as rotation while the dialog is attached. The matching unregister happens
        // on detach and in dismiss.
        getContext().getApplicationContext().registerComponentCallbacks(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getApplicationContext().unregisterComponentCallbacks(this);
    }

    private void adjustMarginBasedOnStatusBar() {
        try {
            View adContainer = findViewById(R.id.ad_container);
            // The delay is 0 ms only when the previous layout pass was already landscape. A
            // landscape pass coming from portrait or from creation waits 300 ms before measuring
            // the status bar.
            int delay = previousOrientationState == Configuration.ORIENTATION_LANDSCAPE ? 0 : 300;

            if (adContainer != null) {
                // The check is posted on the container rather than run inline, so it reads the
                // window frame after the delay and not during this layout pass.
                adContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasStatusBar = hasStatusBarPrecise();
                        AdLogUtils.d(TAG, "hasStatusBar:   " + hasStatusBar);
                        // With no status bar the card gets a 40 dp top margin. With one, the
                        // margin is reset to 0, so an earlier 40 dp does not linger.
                        if (!hasStatusBar) {
                            setViewTopMargin(adContainer, 40);
                        } else {
                            setViewTopMargin(adContainer, 0);
                        }
                    }
                }, delay);
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, "adjustMarginBasedOnStatusBar: " + e.getMessage());
        }
    }

    private boolean hasStatusBarPrecise() {
        try {
            Rect visibleFrame = new Rect();
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                // A visible frame whose top is 0 means nothing occupies the top of the window,
                // which is read as no status bar.
                int statusBarHeight = visibleFrame.top;
                AdLogUtils.d(TAG, "Status bar height: " + statusBarHeight);
                return statusBarHeight > 0;
            }
            // Without a window, and on any error, a status bar is assumed present, which leads to
            // a 0 dp margin.
            return true;
        } catch (Exception e) {
            AdLogUtils.e(TAG, "Error in precise status bar detection: " + e.getMessage());
            return true;
        }
    }


    private void setThemeAwareDrawable(RadioButton targetButton, int drawableId) {
            // mutate() gives this button its own drawable state, so later state changes are not
            // shared with other drawables loaded from the same resource.
            Drawable originalDrawable = ContextCompat.getDrawable(getContext(),
                    drawableId).mutate();
            // 24 dp in pixels, e.g. 72 px at density 3. Explicit bounds are needed because
            // setCompoundDrawablesRelative sizes drawables by their bounds; the icon goes at the
            // end position.
            int px24dp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24,
                    getContext().getResources().getDisplayMetrics()
            );

            originalDrawable.setBounds(0, 0, px24dp, px24dp);
            targetButton.setCompoundDrawablesRelative(null, null, originalDrawable, null);
    }

    private void setViewTopMargin(View view, int topMarginDp) {
        if (view == null) return;

        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;

                int topMarginPx = ScreenUtil.dp2px(getContext(), topMarginDp);

                // Writes back only when the margin differs, which avoids a needless relayout
                // request on repeated checks.
                if (marginParams.topMargin != topMarginPx) {
                    marginParams.topMargin = topMarginPx;
                    view.setLayoutParams(marginParams);
                }
            } else {
                // Params that carry no margins are replaced with WRAP_CONTENT margin params, which
                // drops the view's previous width and height.
                ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                newParams.topMargin = ScreenUtil.dp2px(getContext(), topMarginDp);
                view.setLayoutParams(newParams);
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, "setViewTopMargin: " + e.getMessage());
        }
    }

    /**
     * 根据配置更新布局资源
     */
    private void updateLayout() {
        // Inflating a fresh layout discards the previous views, so updateWindowParams must run
        // afterwards to re-apply colors and listeners to the new ones.
        setContentView(isLandscape ? R.layout.dialog_ad_feedback_land : R.layout.dialog_ad_feedback_portrait);
        updateWindowParams();
    }

    /**
     * 更新窗口参数
     */
    private void updateWindowParams() {
        View decorView = getWindow().getDecorView();
        // Zero decor padding and a transparent window background let only the card's own
        // background show.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (isLandscape) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setGravity(Gravity.TOP);
            // Called before previousOrientationState is set to landscape, so the delay reflects
            // the previous pass.
            adjustMarginBasedOnStatusBar();
            previousOrientationState = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            previousOrientationState = Configuration.ORIENTATION_PORTRAIT;
            lp.width = WinMgrTool.getScreenWidth(getContext());
            getWindow().setGravity(Gravity.BOTTOM);
        }
        getWindow().setAttributes(lp);
        TextView tvFeedbackCancel = findViewById(R.id.tvFeedbackCancel);
        RadioGroup rgSelectFeedback = findViewById(R.id.rgSelectFeedback);
        TextView tvFeedbackTitle = findViewById(R.id.tvFeedbackTitle);
        AdFrameLayout adFrameLayout = findViewById(R.id.ad_container);
        View lineView3 = findViewById(R.id.lineView3);
        View lineView2 = findViewById(R.id.lineView2);
        View lineView = findViewById(R.id.lineView);
        ImageView ivBg = findViewById(R.id.ivBg);
        if (templateAdViewAttributes != null) {
            // The theme flag is re-read from the attributes on every layout pass.
            feedbackDialogThemeFlag = templateAdViewAttributes.feedbackDialogThemeFlag;
        }

        // Only THEME_LIGHT and THEME_DARK assign colors here. Any other flag assigns none, so on a
        // first pass the guarded blocks below all skip.
        if (feedbackDialogThemeFlag == TemplateAdViewAttributes.THEME_LIGHT) {
            ivBg.setBackgroundResource(R.drawable.bg_dialog_mask_light);
            bgColor = Color.parseColor("#ffffff");
            textColor = Color.parseColor("#E6000000");
            cancelColor = Color.parseColor("#0066FF");
            lineColor = Color.parseColor("#1E000000");
        } else if (feedbackDialogThemeFlag == TemplateAdViewAttributes.THEME_DARK) {
            ivBg.setBackgroundResource(R.drawable.bg_dialog_mask_night);
            bgColor = Color.parseColor("#1E1E1E");
            textColor = Color.parseColor("#E6FFFFFF");
            cancelColor = Color.parseColor("#5C9DFF");
            lineColor = Color.parseColor("#33FFFFFF");
        }
        if (lineColor != Integer.MAX_VALUE) {
            lineView.setBackgroundColor(lineColor);
            lineView2.setBackgroundColor(lineColor);
            lineView3.setBackgroundColor(lineColor);
        }
        if(textColor != Integer.MAX_VALUE) {
            RadioButton[] radioButtons = {
                    (RadioButton) findViewById(R.id.tvSeenManyTimes),
                    (RadioButton) findViewById(R.id.tvInappropriate),
                    (RadioButton) findViewById(R.id.tvNotInterested),
                    (RadioButton) findViewById(R.id.tvCovered)
            };
            // Each option gets the text color for its label and button tint, plus a 24 dp
            // unselected icon that matches the theme.
            for (RadioButton radioBtn : radioButtons) {
                radioBtn.setTextColor(textColor);
                radioBtn.setButtonTintList(ColorStateList.valueOf(textColor));
                if (feedbackDialogThemeFlag == TemplateAdViewAttributes.THEME_LIGHT) {
                    setThemeAwareDrawable(radioBtn, R.drawable.feedback_unselect_light);
                } else if (feedbackDialogThemeFlag == TemplateAdViewAttributes.THEME_DARK) {
                    setThemeAwareDrawable(radioBtn, R.drawable.feedback_unselect_night);
                }
            }
            tvFeedbackTitle.setTextColor(textColor);
        }
        if (bgColor != Integer.MAX_VALUE) {
            adFrameLayout.setCardBackgroundColor(bgColor);
        }
        if (cancelColor != Integer.MAX_VALUE) {
            tvFeedbackCancel.setTextColor(cancelColor);
        }
        // Cancel only dismisses. The listener is not called, so no reason is reported.
        tvFeedbackCancel.setOnClickListener(v -> dismiss());
        rgSelectFeedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                try {
                    // Dismisses first, then thanks the user with a toast, maps the checked id to a
                    // reason code and reports it.
                    dismiss();
                    Context context = getContext();
                    String text = context.getString(R.string.ad_feedback_thanks);
                    ToastHelper.INSTANCE.show(context, text);
                    // SEEN_MANY_TIMES is the fallback when the checked id matches none of the four
                    // options, e.g. the -1 a RadioGroup passes when its check is cleared.
                    int selectAdFeedbackReason = FeedbackReason.SEEN_MANY_TIMES.getI();
                    if (id == R.id.tvSeenManyTimes) {
                        selectAdFeedbackReason = FeedbackReason.SEEN_MANY_TIMES.getI();
                    } else if (id == R.id.tvInappropriate) {
                        selectAdFeedbackReason = FeedbackReason.INAPPROPRIATE.getI();
                    } else if (id == R.id.tvNotInterested) {
                        selectAdFeedbackReason = FeedbackReason.NOT_INTERESTED.getI();
                    } else if (id == R.id.tvCovered) {
                        selectAdFeedbackReason = FeedbackReason.COVERED.getI();
                    }
                    if (feedbackListener != null) {
                        feedbackListener.onAdFeedbackClose(selectAdFeedbackReason);
                    }
                    AdLogUtils.d(TAG, "rgSelectFeedback " + " selectAdFeedbackReason：" + selectAdFeedbackReason + "  feedbackListener：" + feedbackListener);
                } catch (Exception e) {
                    // Any failure in this handler, including one thrown by the listener, is logged
                    // and not propagated out of the check change.
                    AdLogUtils.e(TAG, e);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Context context = getContext();
        Context appContext = context.getApplicationContext();
        // Unregistering here, as well as on detach, stops configuration callbacks as soon as the
        // dialog is dismissed.
        appContext.unregisterComponentCallbacks(this);
    }

    /**
     * 配置发生变化的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a change across the landscape boundary rebuilds the layout. Portrait to reverse
        // portrait, or a change that is not about orientation, leaves isLandscape equal and does
        // nothing.
        boolean newIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (newIsLandscape != isLandscape) {
            isLandscape = newIsLandscape;
            updateLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化方向状态
        Context context = getContext();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // isLandscape must be set before updateLayout, which picks the layout and window placement
        // from it.
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 初始化布局
        updateLayout();
    }

    @Override
    public void onLowMemory() {

    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        // Read only when a reason is picked, so it can be set or replaced any time before that. If
        // it is null, the reason is dropped after the toast.
        this.feedbackListener = feedbackListener;
    }

    public interface FeedbackListener {
        /**
         * Receives the int from FeedbackReason.getI() for the picked option.
         */
        void onAdFeedbackClose(int selectAdFeedbackReason);
    }
}
