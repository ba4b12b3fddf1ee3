/*
 * Builds a fixed-size banner ad from views created in code and fills it from a PAGMNativeAdInfo.
 * The constructor passes the info to bindInfo. bindInfo picks one of three layout builders by
 * banner size (320x100, 300x250, or any other size), then writes the text, attaches the supplied
 * media, logo and ad-choices views, resolves the icon and sets the banner's own size. Each builder
 * assigns the same eight view fields, which bindInfo and the public getters then share.
 * RelativeLayout rules inside the layouts point at sibling views by the numeric IDs given through
 * setId.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.R;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.thread.ThreadPools;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.util.PAGMLog;
import com.bytedance.sdk.openadsdk.mediation.util.UIUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 使用该视图创建一个横幅广告。
 * <p>
 * 横幅的内容来自{@link PAGMNativeAdInfo}对象。
 * <p>
 * 建议您首先使用{@link PAGMNativeAdInfo}设置所有内容，然后将横幅渲染到屏幕上。
 */
public class PAGMNativeAdBannerView extends RelativeLayout {
    /**
     * Each of these eight view fields is assigned by whichever build method bindInfo chooses. All
     * three builders set every one of them, so bindInfo and the getters can use them without null
     * checks once the constructor has returned.
     */
    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private Button callToActionButton;
    private ViewGroup mediaContentContainer;
    private ViewGroup logoViewContainer;
    private ViewGroup adChoicesContainer;
    private ImageView dislikeView;

    /**
     * 创建横幅视图的初始化函数。
     *
     * @param pagmNativeAdInfo 用于填充横幅视图的数据。
     * @param context          用于填充横幅视图的上下文。
     */
    public PAGMNativeAdBannerView(PAGMNativeAdInfo pagmNativeAdInfo, Context context) {
        // Delegates with null attributes. The chain ends in the four-argument constructor, which
        // builds and fills the banner.
        this(pagmNativeAdInfo, context, null);
    }

    /**
     * 创建横幅视图的初始化函数。
     *
     * @param pagmNativeAdInfo 用于填充横幅视图的数据。
     * @param context          用于填充横幅视图的上下文。
     * @param attrs            用于填充横幅视图的属性。
     */
    public PAGMNativeAdBannerView(PAGMNativeAdInfo pagmNativeAdInfo, Context context, AttributeSet attrs) {
        this(pagmNativeAdInfo, context, attrs, 0);
    }

    /**
     * 创建横幅视图的初始化函数。
     *
     * @param pagmNativeAdInfo 用于填充横幅视图的数据。
     * @param context          用于填充横幅视图的上下文。
     * @param attrs            用于填充横幅视图的属性。
     * @param defStyle         用于填充横幅视图的默认样式。
     */
    public PAGMNativeAdBannerView(PAGMNativeAdInfo pagmNativeAdInfo, Context context, AttributeSet attrs, int defStyle) {
        // The superclass must be constructed before bindInfo adds children. Because bindInfo runs
        // inside the constructor, the banner is fully built and populated when construction
        // returns, except for an icon that may still be downloading.
        super(context, attrs, defStyle);
        bindInfo(pagmNativeAdInfo, context);
    }

    /**
     * pagmNativeAdInfo must not be null, and neither may its bannerAdSize, which is dereferenced
     * at once. The info's private fields are read directly, which Java allows because the info
     * class is nested in this one.
     */
    private void bindInfo(PAGMNativeAdInfo pagmNativeAdInfo, Context context) {
        // Sizes are matched with equals against newly created PAGMBannerSize objects. Only 320x100
        // and 300x250 get dedicated layouts. Every other size, including the info's default
        // 320x50, falls through to buildWideLayout, which receives the size so it can special-case
        // a few widths.
        if (pagmNativeAdInfo.bannerAdSize.equals(new PAGMBannerSize(320, 100))) {
            buildBanner320Layout(context);
        } else if (pagmNativeAdInfo.bannerAdSize.equals(new PAGMBannerSize(300, 250))) {
            buildRectLayout(context);
        } else {
            buildWideLayout(context, pagmNativeAdInfo.bannerAdSize);
        }
        titleTextView.setText(pagmNativeAdInfo.title);
        // Selecting the text view is what starts the marquee set up in setupMarqueeText. Without
        // it, a long title or description would not scroll.
        titleTextView.setSelected(true);
        descriptionTextView.setText(pagmNativeAdInfo.adDescription);
        descriptionTextView.setSelected(true);
        callToActionButton.setText(pagmNativeAdInfo.actionText);
        // Supplied views are attached as they are. addView throws IllegalStateException if a view
        // already has a parent, so one media, logo or ad-choices view cannot be placed in two
        // banners at once.
        if (null != pagmNativeAdInfo.mediaView) {
            mediaContentContainer.addView(pagmNativeAdInfo.mediaView);
        }
        if (null != pagmNativeAdInfo.adLogoView) {
            logoViewContainer.addView(pagmNativeAdInfo.adLogoView);
        }
        // The icon is resolved in this order: a non-empty iconUrl wins and is loaded
        // asynchronously; otherwise iconDrawable is used directly; otherwise only the 320x100
        // layout rearranges itself. For other sizes the icon view simply stays empty.
        if (!TextUtils.isEmpty(pagmNativeAdInfo.iconUrl)) {
            ThreadPools.backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The download and decode run on the background executor, so no network read
                    // happens on the calling thread. Only the finished drawable is handed back
                    // through post, which runs it on the UI thread, the thread allowed to touch
                    // the view.
                    try (InputStream inputStream = new URL(pagmNativeAdInfo.iconUrl).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        inputStream.close();
                        iconImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                iconImageView.setImageDrawable(bitmapDrawable);
                            }
                        });
                    } catch (Throwable throwable) {
                        // Any failure, such as a malformed URL or an I/O error, is caught and
                        // logged with its message. The icon view is then left without an image and
                        // no retry is made.
                        PAGMLog.e("PAGMNativeAdBannerView", "image fetching failed", throwable.getMessage());
                    }
                }
            });
        } else if (pagmNativeAdInfo.iconDrawable != null) {
            iconImageView.setImageDrawable(pagmNativeAdInfo.iconDrawable);
        } else if (pagmNativeAdInfo.bannerAdSize.equals(new PAGMBannerSize(320, 100))) {
            iconImageView.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.VISIBLE);
            // Setting CENTER_VERTICAL replaces the CENTER gravity set by buildBanner320Layout, so
            // the title also loses its horizontal centring.
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            // In this layout the description's parent is the vertical text column, which is
            // recentred vertically and given a 3dp left padding. The instanceof check skips this
            // step if the description sits in some other kind of parent.
            ViewParent parent = descriptionTextView.getParent();
            if (parent instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) parent;
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setPadding(UIUtils.dpToPx(context, 3), 0, 0, 0);
            }
        }
        // Every layout builds the dislike view visible, so its visibility is chosen explicitly
        // here. closeViewVisible defaults to false, which hides it.
        if (pagmNativeAdInfo.closeViewVisible) {
            dislikeView.setVisibility(View.VISIBLE);
        } else {
            dislikeView.setVisibility(View.GONE);
        }
        if (null != pagmNativeAdInfo.adChoicesView) {
            adChoicesContainer.addView(pagmNativeAdInfo.adChoicesView);
        }
        // The banner's own size is the banner size in dp converted to pixels through
        // UIUtils.dpToPx. For example, a 300x250 request gives a view 300dp wide and 250dp tall on
        // any screen density.
        setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dpToPx(context, pagmNativeAdInfo.bannerAdSize.getWidth()), UIUtils.dpToPx(context, pagmNativeAdInfo.bannerAdSize.getHeight())));
    }

    /**
     * 当横幅广告尺寸不是320x100、300x250时，横幅广告的布局会使用该方法。
     *
     * @param context       用于填充横幅视图的上下文。
     * @param bannerAdSize  横幅广告尺寸。
     */
    private void buildWideLayout(Context context, PAGMBannerSize bannerAdSize) {
        // All dimensions are converted from dp up front. In this method, gravity is used only as a
        // 3dp margin and layoutParamsMaxLines only as the button's 18dp end margin.
        // closeViewVisibleWidth and closeViewVisibleHeight give the button its default 70x25dp
        // size.
        int iconImageViewSize = UIUtils.dpToPx(context, 50);
        int gravity = UIUtils.dpToPx(context, 3);
        int layoutParamsMaxLines = UIUtils.dpToPx(context, 18);
        int padding = UIUtils.dpToPx(context, 5);
        int padding2 = UIUtils.dpToPx(context, 6);
        int padding3 = UIUtils.dpToPx(context, 9);
        int padding4 = UIUtils.dpToPx(context, 10);
        int padding5 = UIUtils.dpToPx(context, 14);
        int iconImageViewSize2 = UIUtils.dpToPx(context, 15);
        int closeViewVisibleWidth = UIUtils.dpToPx(context, 70);
        int closeViewVisibleHeight = UIUtils.dpToPx(context, 25);
        int frameLayoutParamsHeight = UIUtils.dpToPx(context, 22);

        iconImageView = new ImageView(context);
        // The icon's ID is referenced by the RIGHT_OF and END_OF rules of the text-and-media row
        // below, so the two must keep matching.
        iconImageView.setId(520093697);
        LayoutParams iconImageViewLayoutParams = new LayoutParams(iconImageViewSize, iconImageViewSize);
        // ALIGN_PARENT_START and LEFT pin the 50dp icon to the start edge, while CENTER_IN_PARENT
        // keeps it vertically centred in the banner's height.
        iconImageViewLayoutParams.addRule(CENTER_IN_PARENT);
        iconImageViewLayoutParams.addRule(ALIGN_PARENT_START);
        iconImageViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        iconImageView.setLayoutParams(iconImageViewLayoutParams);

        logoViewContainer = new FrameLayout(context);
        logoViewContainer.setId(520093703);
        // The logo slot is a 22x9dp frame in the bottom-right corner, inset 3dp from both edges.
        // The ad-choices slot below mirrors it as a 14dp square at the bottom-left.
        LayoutParams logoViewContainerLayoutParams = new LayoutParams(frameLayoutParamsHeight, padding3);
        logoViewContainerLayoutParams.addRule(ALIGN_PARENT_END);
        logoViewContainerLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        logoViewContainerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        logoViewContainerLayoutParams.bottomMargin = gravity;
        logoViewContainerLayoutParams.rightMargin = gravity;
        logoViewContainer.setLayoutParams(logoViewContainerLayoutParams);

        adChoicesContainer = new FrameLayout(context);
        adChoicesContainer.setId(520093704);
        LayoutParams adChoicesContainerLayoutParams = new LayoutParams(padding5, padding5);
        adChoicesContainerLayoutParams.addRule(ALIGN_PARENT_START);
        adChoicesContainerLayoutParams.addRule(ALIGN_PARENT_LEFT);
        adChoicesContainerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        adChoicesContainerLayoutParams.bottomMargin = gravity;
        adChoicesContainerLayoutParams.leftMargin = gravity;
        adChoicesContainer.setLayoutParams(adChoicesContainerLayoutParams);

        dislikeView = new ImageView(context);
        dislikeView.setId(520093698);
        // The 15dp dislike icon sits in the top-right corner with 3dp insets from the top and
        // right edges.
        LayoutParams dislikeViewLayoutParams = new LayoutParams(iconImageViewSize2, iconImageViewSize2);
        dislikeViewLayoutParams.addRule(CENTER_IN_PARENT);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_END);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_TOP);
        dislikeViewLayoutParams.rightMargin = gravity;
        dislikeViewLayoutParams.topMargin = gravity;
        dislikeView.setLayoutParams(dislikeViewLayoutParams);
        dislikeView.setImageResource(R.drawable.pagm_dislike);

        callToActionButton = new Button(context);
        callToActionButton.setId(520093701);
        // The button is vertically centred at the end edge but held 18dp in from it, while the
        // dislike icon occupies the top-right corner.
        LayoutParams callToActionButtonLayoutParams = new LayoutParams(closeViewVisibleWidth, closeViewVisibleHeight);
        callToActionButtonLayoutParams.addRule(CENTER_IN_PARENT);
        callToActionButtonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        callToActionButtonLayoutParams.addRule(ALIGN_PARENT_END);
        // Both the end margin and the plain right margin are set, so the 18dp gap applies whether
        // the parameters resolve by start/end or by left/right.
        callToActionButtonLayoutParams.setMarginEnd(layoutParamsMaxLines);
        callToActionButtonLayoutParams.rightMargin = layoutParamsMaxLines;
        callToActionButton.setPadding(padding4, padding, padding4, padding);
        callToActionButton.setLayoutParams(callToActionButtonLayoutParams);
        callToActionButton.setMaxLines(1);
        callToActionButton.setTextColor(Color.parseColor("#FFFFFF"));
        callToActionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        GradientDrawable callToActionButtonBackground = new GradientDrawable();
        callToActionButtonBackground.setShape(GradientDrawable.RECTANGLE);
        // Only 728x90 and 468x60 get a larger 124x40dp button with a 10px corner radius and their
        // own colour. Every other size, such as the default 320x50, keeps 70x25dp and a 90px
        // radius. These radii are raw pixels, not converted through dpToPx.
        int bannerAdSizeWidth = bannerAdSize.getWidth();
        int bannerAdSizeHeight = bannerAdSize.getHeight();
        if ((bannerAdSizeWidth == 728 && bannerAdSizeHeight == 90) || (bannerAdSizeWidth == 468 && bannerAdSizeHeight == 60)) {
            callToActionButtonBackground.setColor(Color.parseColor("#1A73E8"));
            callToActionButtonBackground.setCornerRadius(10);
            // Changing width and height after setLayoutParams still works, because the view keeps
            // this same parameters object and reads it only at layout time.
            callToActionButtonLayoutParams.width = UIUtils.dpToPx(context, 124);
            callToActionButtonLayoutParams.height = UIUtils.dpToPx(context, 40);
        } else {
            callToActionButtonBackground.setColor(Color.parseColor("#FF142C"));
            callToActionButtonBackground.setCornerRadius(90);
        }
        callToActionButton.setBackground(callToActionButtonBackground);
        // A single line with END ellipsize trims action text that is too long for the button,
        // whereas the title and description scroll instead.
        callToActionButton.setLines(1);
        callToActionButton.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout titleTextViewContainer = new LinearLayout(context);
        // The text-and-media row fills the space between the icon and the button. It uses
        // left/right rules plus their start/end twins so it lays out in either text direction.
        LayoutParams titleTextViewContainerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleTextViewContainerLayoutParams.addRule(LEFT_OF, 520093701);
        titleTextViewContainerLayoutParams.addRule(RIGHT_OF, 520093697);
        titleTextViewContainerLayoutParams.addRule(START_OF, 520093701);
        titleTextViewContainerLayoutParams.addRule(END_OF, 520093697);
        titleTextViewContainer.setLayoutParams(titleTextViewContainerLayoutParams);

        LinearLayout siteTextViewContainer = new LinearLayout(context);
        // The text column and the media container both have zero width and weight 1, so they split
        // the row's free width equally. For example, in a 200px row where 6dp is 12px, each gets
        // 94px after the text column's start margin is taken out.
        LinearLayout.LayoutParams siteTextViewContainerLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        siteTextViewContainerLayoutParams.weight = 1.0f;
        siteTextViewContainerLayoutParams.setMargins(padding2, padding2, 0, padding2);
        siteTextViewContainer.setGravity(Gravity.CENTER_VERTICAL);
        siteTextViewContainer.setOrientation(LinearLayout.VERTICAL);
        siteTextViewContainer.setLayoutParams(siteTextViewContainerLayoutParams);
        titleTextView = new TextView(context);
        titleTextView.setId(520093699);
        setupMarqueeText(titleTextView);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleTextView.setTextColor(Color.parseColor("#3E3E3E"));
        titleTextView.setTypeface(null, Typeface.BOLD);
        descriptionTextView = new TextView(context);
        descriptionTextView.setId(520093700);
        setupMarqueeText(descriptionTextView);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descriptionTextView.setTextColor(Color.parseColor("#AEAEAE"));
        siteTextViewContainer.addView(titleTextView);
        siteTextViewContainer.addView(descriptionTextView);

        mediaContentContainer = new FrameLayout(context);
        mediaContentContainer.setId(520093702);
        LinearLayout.LayoutParams mediaContentContainerLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaContentContainerLayoutParams.weight = 1.0f;
        mediaContentContainer.setLayoutParams(mediaContentContainerLayoutParams);

        titleTextViewContainer.addView(siteTextViewContainer);
        titleTextViewContainer.addView(mediaContentContainer);

        // Children are drawn in the order they are added, so the ad-choices container, added last,
        // draws above earlier siblings such as the icon wherever they overlap.
        addView(iconImageView);
        addView(logoViewContainer);
        addView(dislikeView);
        addView(callToActionButton);
        addView(titleTextViewContainer);
        addView(adChoicesContainer);
    }

    /**
     * 当横幅广告尺寸是320x100时，横幅广告的布局会使用该方法。
     *
     * @param context 用于填充横幅视图的上下文。
     */
    private void buildBanner320Layout(Context context) {
        // The 320x100 layout splits the banner into a 178x100dp media area at the start edge and a
        // 100dp-tall column filling the rest. In a 320dp banner that leaves 142dp for the icon,
        // title, description and button.
        int padding = UIUtils.dpToPx(context, 3);
        int padding1 = UIUtils.dpToPx(context, 10);
        int padding2 = UIUtils.dpToPx(context, 12);
        int padding3 = UIUtils.dpToPx(context, 14);
        int padding4 = UIUtils.dpToPx(context, 15);
        int padding5 = UIUtils.dpToPx(context, 25);
        int padding6 = UIUtils.dpToPx(context, 29);
        int padding7 = UIUtils.dpToPx(context, 32);
        int padding8 = UIUtils.dpToPx(context, 71);
        int padding9 = UIUtils.dpToPx(context, 100);
        int padding10 = UIUtils.dpToPx(context, 178);

        mediaContentContainer = new FrameLayout(context);
        mediaContentContainer.setId(520093702);
        LayoutParams mediaContentContainerLayoutParams = new LayoutParams(padding10, padding9);
        mediaContentContainerLayoutParams.addRule(ALIGN_PARENT_START);
        mediaContentContainerLayoutParams.addRule(ALIGN_PARENT_LEFT);
        mediaContentContainer.setLayoutParams(mediaContentContainerLayoutParams);
        dislikeView = new ImageView(context);
        dislikeView.setId(520093698);
        LayoutParams dislikeViewLayoutParams = new LayoutParams(padding4, padding4);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_END);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_TOP);
        // The dislike icon is 15dp at the top-right with 10dp insets. The 29x12dp logo slot sits
        // at the bottom-left over the media area, and the 14dp ad-choices slot sits at the
        // bottom-right with 3dp insets.
        dislikeViewLayoutParams.rightMargin = padding1;
        dislikeViewLayoutParams.topMargin = padding1;
        dislikeView.setLayoutParams(dislikeViewLayoutParams);
        dislikeView.setImageResource(R.drawable.pagm_dislike);
        logoViewContainer = new FrameLayout(context);
        logoViewContainer.setId(520093703);
        LayoutParams logoViewContainerLayoutParams = new LayoutParams(padding6, padding2);
        logoViewContainerLayoutParams.addRule(ALIGN_PARENT_START);
        logoViewContainerLayoutParams.addRule(ALIGN_PARENT_LEFT);
        logoViewContainerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        logoViewContainer.setLayoutParams(logoViewContainerLayoutParams);
        adChoicesContainer = new FrameLayout(context);
        adChoicesContainer.setId(520093704);
        LayoutParams adChoicesContainerLayoutParams = new LayoutParams(padding3, padding3);
        adChoicesContainerLayoutParams.addRule(ALIGN_PARENT_END);
        adChoicesContainerLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        adChoicesContainerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        adChoicesContainerLayoutParams.bottomMargin = padding;
        adChoicesContainerLayoutParams.rightMargin = padding;
        adChoicesContainer.setLayoutParams(adChoicesContainerLayoutParams);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams textContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, padding9);
        // The column is placed to the end of the media container through the ID set on it above,
        // so that ID and this rule must stay matched.
        textContainerLayoutParams.addRule(RIGHT_OF, 520093702);
        textContainerLayoutParams.addRule(END_OF, 520093702);
        // Gravity.CENTER centres the stacked icon, title, hidden description and button inside the
        // column in both directions.
        textContainer.setGravity(Gravity.CENTER);
        textContainer.setLayoutParams(textContainerLayoutParams);

        iconImageView = new ImageView(context);
        iconImageView.setId(520093697);
        LinearLayout.LayoutParams iconImageViewLayoutParams = new LinearLayout.LayoutParams(padding7, padding7);
        // Inside the column the icon is a 32dp square with a 3dp gap below. It takes LinearLayout
        // parameters because it is added to the column, unlike the RelativeLayout parameters it
        // gets in the other two layouts.
        iconImageViewLayoutParams.setMargins(0, 0, 0, padding);
        iconImageView.setLayoutParams(iconImageViewLayoutParams);

        titleTextView = new TextView(context);
        titleTextView.setId(520093699);
        setupMarqueeText(titleTextView);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleTextView.setTextColor(Color.parseColor("#3E3E3E"));
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setGravity(Gravity.CENTER);

        descriptionTextView = new TextView(context);
        descriptionTextView.setId(520093700);
        setupMarqueeText(descriptionTextView);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descriptionTextView.setTextColor(Color.parseColor("#AEAEAE"));
        // The description starts hidden in this layout, and only bindInfo's no-icon branch makes
        // it visible.
        descriptionTextView.setVisibility(View.GONE);

        callToActionButton = new Button(context);
        callToActionButton.setId(520093701);
        LinearLayout.LayoutParams callToActionLayoutParams = new LinearLayout.LayoutParams(padding8, padding5);
        // The 71x25dp button has 3dp above it, 10dp below it and no inner padding, so its text
        // gets the full button area before being ellipsized.
        callToActionLayoutParams.setMargins(0, padding, 0, padding1);
        callToActionButton.setPadding(0, 0, 0, 0);
        callToActionButton.setLayoutParams(callToActionLayoutParams);
        callToActionButton.setTextColor(Color.parseColor("#FFFFFF"));
        callToActionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        GradientDrawable ctaBackground = new GradientDrawable();
        ctaBackground.setShape(GradientDrawable.RECTANGLE);
        ctaBackground.setColor(Color.parseColor("#FF142C"));
        ctaBackground.setCornerRadius(90);
        callToActionButton.setBackground(ctaBackground);
        callToActionButton.setLines(1);
        callToActionButton.setEllipsize(TextUtils.TruncateAt.END);

        textContainer.addView(iconImageView);
        textContainer.addView(titleTextView);
        textContainer.addView(descriptionTextView);
        textContainer.addView(callToActionButton);

        // The logo container is added after the media container, so it draws over the media's
        // bottom-left corner. The ad-choices slot, added last, draws over the column's
        // bottom-right.
        addView(mediaContentContainer);
        addView(dislikeView);
        addView(logoViewContainer);
        addView(textContainer);
        addView(adChoicesContainer);
    }

    /**
     * 当横幅广告尺寸是300x250时，横幅广告的布局会使用该方法。
     *
     * @param context 用于填充横幅视图的上下文。
     */
    private void buildRectLayout(Context context) {
        // The 300x250 layout puts a 280x140dp media area at the top with 10dp margins on every
        // side, so 280dp plus 20dp fills the 300dp width exactly. The icon, text and button form a
        // row below it. In this method, i holds only the dislike icon's 20dp insets.
        int gravity = UIUtils.dpToPx(context, 5);
        int margin = UIUtils.dpToPx(context, 10);
        int logoViewContainerWidth = UIUtils.dpToPx(context, 12);
        int logoViewContainerHeight = UIUtils.dpToPx(context, 14);
        int padding = UIUtils.dpToPx(context, 15);
        int i = UIUtils.dpToPx(context, 20);
        int closeViewVisibleHeight = UIUtils.dpToPx(context, 28);
        int closeViewVisibleWidth = UIUtils.dpToPx(context, 29);
        int buttonLayoutParamsTopMargin = UIUtils.dpToPx(context, 36);
        int iconImageViewSize = UIUtils.dpToPx(context, 50);
        int titleTextViewLinearLayoutParamsWidth = UIUtils.dpToPx(context, 68);
        int titleTextViewLinearLayoutParamsHeight = UIUtils.dpToPx(context, 140);
        int mediaContentContainerLayoutParamsWidth = UIUtils.dpToPx(context, 280);

        mediaContentContainer = new FrameLayout(context);
        mediaContentContainer.setId(520093702);
        LayoutParams mediaContentContainerLayoutParams = new LayoutParams(mediaContentContainerLayoutParamsWidth, titleTextViewLinearLayoutParamsHeight);
        mediaContentContainerLayoutParams.setMargins(margin, margin, margin, margin);
        mediaContentContainer.setLayoutParams(mediaContentContainerLayoutParams);
        dislikeView = new ImageView(context);
        dislikeView.setId(520093698);
        LayoutParams dislikeViewLayoutParams = new LayoutParams(padding, padding);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_END);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        dislikeViewLayoutParams.addRule(ALIGN_PARENT_TOP);
        dislikeViewLayoutParams.rightMargin = i;
        dislikeViewLayoutParams.topMargin = i;
        dislikeView.setLayoutParams(dislikeViewLayoutParams);
        dislikeView.setImageResource(R.drawable.pagm_dislike);
        logoViewContainer = new FrameLayout(context);
        logoViewContainer.setId(520093703);
        // The 29x12dp logo slot and the 14dp ad-choices slot are aligned to the media container's
        // bottom corners through its ID, so they overlay the media rather than the banner's own
        // corners.
        LayoutParams logoViewContainerLayoutParams = new LayoutParams(closeViewVisibleWidth, logoViewContainerWidth);
        logoViewContainerLayoutParams.addRule(ALIGN_START, 520093702);
        logoViewContainerLayoutParams.addRule(ALIGN_LEFT, 520093702);
        logoViewContainerLayoutParams.addRule(ALIGN_BOTTOM, 520093702);
        logoViewContainer.setLayoutParams(logoViewContainerLayoutParams);
        adChoicesContainer = new FrameLayout(context);
        adChoicesContainer.setId(520093704);
        LayoutParams adChoicesContainerLayoutParams = new LayoutParams(logoViewContainerHeight, logoViewContainerHeight);
        adChoicesContainerLayoutParams.addRule(ALIGN_END, 520093702);
        adChoicesContainerLayoutParams.addRule(ALIGN_RIGHT, 520093702);
        adChoicesContainerLayoutParams.addRule(ALIGN_BOTTOM, 520093702);
        adChoicesContainer.setLayoutParams(adChoicesContainerLayoutParams);
        iconImageView = new ImageView(context);
        iconImageView.setId(520093697);
        LayoutParams iconImageViewLayoutParams = new LayoutParams(iconImageViewSize, iconImageViewSize);
        iconImageViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        iconImageViewLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // The 50dp icon sits at the bottom start with a 28dp bottom margin, so its top is 78dp
        // above the bottom, at 172dp in a 250dp banner, below the media's 160dp including margins.
        // setMargins and setMarginStart both carry the 10dp start gap.
        iconImageViewLayoutParams.setMargins(margin, 0, 0, closeViewVisibleHeight);
        iconImageViewLayoutParams.addRule(ALIGN_PARENT_START);
        iconImageViewLayoutParams.setMarginStart(margin);
        iconImageView.setLayoutParams(iconImageViewLayoutParams);
        callToActionButton = new Button(context);
        callToActionButton.setId(520093701);
        // The 68x28dp button sits at the bottom end, raised 36dp from the bottom and kept 10dp
        // from the end edge.
        LayoutParams callToActionLayoutParams = new LayoutParams(titleTextViewLinearLayoutParamsWidth, closeViewVisibleHeight);
        callToActionLayoutParams.setMargins(0, 0, margin, buttonLayoutParamsTopMargin);
        callToActionLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        callToActionLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        callToActionLayoutParams.addRule(ALIGN_PARENT_END);
        callToActionLayoutParams.setMarginEnd(margin);
        callToActionButton.setPadding(margin, gravity, margin, gravity);
        callToActionButton.setLayoutParams(callToActionLayoutParams);
        callToActionButton.setTextColor(Color.parseColor("#FFFFFF"));
        callToActionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        GradientDrawable callToActionButtonBackground = new GradientDrawable();
        callToActionButtonBackground.setShape(GradientDrawable.RECTANGLE);
        callToActionButtonBackground.setColor(Color.parseColor("#FF142C"));
        callToActionButtonBackground.setCornerRadius(90);
        callToActionButton.setBackground(callToActionButtonBackground);
        callToActionButton.setLines(1);
        callToActionButton.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout titleTextViewLinearLayout = new LinearLayout(context);
        // The 50dp-tall text column spans from the icon to the button through ID rules and shares
        // the icon's 28dp bottom offset, so the title and description line up beside the icon.
        LayoutParams titleTextViewLinearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconImageViewSize);
        titleTextViewLinearLayoutParams.setMargins(gravity, gravity, gravity, closeViewVisibleHeight);
        titleTextViewLinearLayoutParams.addRule(LEFT_OF, 520093701);
        titleTextViewLinearLayoutParams.addRule(RIGHT_OF, 520093697);
        titleTextViewLinearLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        titleTextViewLinearLayoutParams.addRule(START_OF, 520093701);
        titleTextViewLinearLayoutParams.addRule(END_OF, 520093697);
        titleTextViewLinearLayout.setLayoutParams(titleTextViewLinearLayoutParams);
        titleTextViewLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleTextViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
        titleTextView = new TextView(context);
        titleTextView.setId(520093699);
        setupMarqueeText(titleTextView);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleTextView.setTextColor(Color.parseColor("#3E3E3E"));
        titleTextView.setTypeface(null, Typeface.BOLD);
        descriptionTextView = new TextView(context);
        descriptionTextView.setId(520093700);
        setupMarqueeText(descriptionTextView);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descriptionTextView.setTextColor(Color.parseColor("#AEAEAE"));
        titleTextViewLinearLayout.addView(titleTextView);
        titleTextViewLinearLayout.addView(descriptionTextView);
        addView(mediaContentContainer);
        addView(dislikeView);
        addView(logoViewContainer);
        addView(iconImageView);
        addView(callToActionButton);
        addView(titleTextViewLinearLayout);
        addView(adChoicesContainer);
    }

    /**
     * Makes the text view a single-line, horizontally scrolling marquee. A marquee only animates
     * while its view is selected or focused, which is why these views are made focusable and
     * bindInfo selects them.
     */
    private void setupMarqueeText(TextView textView) {
        // This replaces any earlier layout parameters with MATCH_PARENT by WRAP_CONTENT, so sizes
        // meant for a text view must be set after this call.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        // A limit of -1 makes the marquee repeat indefinitely instead of stopping after a fixed
        // count.
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        textView.setSingleLine(true);
    }

    /**
     * 用于获取图标视图的图标图像视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以展示广告内容时需要更改的视图。
     */
    public ImageView getIconImageView() {
        // The returned views are live children of this banner, so changing them alters the banner
        // directly. Their layout parameter types depend on the size chosen; for example, the icon
        // has LinearLayout parameters only in the 320x100 layout.
        return iconImageView;
    }

    /**
     * 用于获取标题文本视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以显示广告内容时需要更改的视图。
     */
    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * 用于获取描述文本视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以展示广告内容时需要更改的视图。
     */
    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    /**
     * 用于获取按钮视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以展示广告内容时需要更改的视图。
     */
    public Button getCallToActionButtonView() {
        return callToActionButton;
    }

    /**
     * 用于获取媒体内容视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以展示广告内容时需要更改的视图。
     */
    public ViewGroup getMediaContentViewGroup() {
        // Returns the container that received the info's media view, if one was given. It is a
        // FrameLayout in every layout.
        return mediaContentContainer;
    }

    /**
     * 用于获取 Logo 视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以展示广告内容时需要更改的视图。
     */
    public ViewGroup getLogoViewContainer() {
        return logoViewContainer;
    }

    /**
     * 用于获取 Dislike 视图，以便您可以根据需要修改其属性。
     *
     * @return 重复使用以展示广告内容时需要更改的视图。
     */
    public ImageView getDislikeView() {
        // Its visibility was fixed from closeViewVisible during construction, and no click
        // handling is attached to it in this class.
        return dislikeView;
    }

    /**
     * A plain holder of banner inputs with setters that return the same object, so calls can be
     * chained. Nothing is validated, and the banner reads it only in its constructor, so changing
     * an info object afterwards does not affect a banner already built.
     */
    public static class PAGMNativeAdInfo {
        /**
         * The default 320x50 matches neither dedicated layout, so it is rendered by
         * buildWideLayout with the 70x25dp button.
         */
        private PAGMBannerSize bannerAdSize = new PAGMBannerSize(320, 50);
        private String title;
        private String adDescription;
        private String actionText;
        private String iconUrl;
        private Drawable iconDrawable;
        private View mediaView;
        private View adLogoView;
        private boolean closeViewVisible;
        private View adChoicesView;

        public PAGMNativeAdInfo() {
        }

        public PAGMNativeAdInfo setBannerAdSize(PAGMBannerSize bannerAdSize) {
            this.bannerAdSize = bannerAdSize;
            return this;
        }

        public PAGMNativeAdInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public PAGMNativeAdInfo setAdDescription(String adDescription) {
            this.adDescription = adDescription;
            return this;
        }

        public PAGMNativeAdInfo setActionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        /**
         * A non-empty iconUrl takes priority over iconDrawable. The drawable is ignored whenever a
         * URL is set, even if the download later fails.
         */
        public PAGMNativeAdInfo setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public PAGMNativeAdInfo setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        public PAGMNativeAdInfo setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public PAGMNativeAdInfo setAdLogoView(View adLogoView) {
            this.adLogoView = adLogoView;
            return this;
        }

        /**
         * Despite its name this method is a setter. closeViewVisible starts false, so the dislike
         * view stays hidden unless this is called with true.
         */
        public PAGMNativeAdInfo isCloseViewVisible(boolean closeViewVisible) {
            this.closeViewVisible = closeViewVisible;
            return this;
        }

        public PAGMNativeAdInfo setAdChoicesView(View adChoicesView) {
            this.adChoicesView = adChoicesView;
            return this;
        }

    }
}
