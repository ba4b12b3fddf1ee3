/*
 * Holds immutable styling options for a template ad view, filled through the nested Builder and
 * passed to ITemplateAd.buildTemplateView or refreshTemplateView. The Builder starts each numeric
 * option at Integer.MAX_VALUE or Float.MAX_VALUE and each size unit at COMPLEX_UNIT_SP or
 * COMPLEX_UNIT_DIP. It also starts the feedback theme at THEME_SYSTEM and auto-removal at true.
 * Setters overwrite these values and return the builder for chaining. build copies every builder
 * field into the public final fields of a new instance. The scene is fixed when the Builder is
 * constructed and has no setter.
 */
package com.ixtavio.overseas.ad.api.template;

import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Configuration UI attributes, such as text styles, size, color, button style, etc
 */
public class TemplateAdViewAttributes {

    /**
     * Scene codes accepted by Builder(int); the Scene annotation restricts arguments to these five
     * values at lint time only, so other ints still compile and are stored.
     */
    public static final int SCENE_NORMAL = 0;
    public static final int SCENE_FEED = 1;
    public static final int SCENE_VIDEO = 2;
    public static final int SCENE_BROWSER = 3;
    public static final int SCENE_LOCK_SCREEN = 4;

    /**
     * Theme codes 0 to 2, shared by OsStyle and FeedbackDialogThemeFlag; THEME_SYSTEM is the
     * builder's default feedback theme.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final int THEME_SYSTEM = 2;

    /**
     * Old version number, deprecated
     */
    @Deprecated
    public static final int OS_12 = 0;

    /**
     * Old version number, deprecated
     */
    @Deprecated
    public static final int OS_13 = 1;

    /**
     * Old version number, deprecated
     */
    @Deprecated
    public static final int OS_14 = 2;
    /**
     * OS_15 continues the 0-based numbering of the deprecated OS_12 to OS_14 constants and is the
     * only one of them not marked deprecated.
     */
    public static final int OS_15 = 3;

    /**
     * Source-retained, so the annotation is gone after compilation and only tools check it; it
     * adds no runtime validation.
     */
    @IntDef({SCENE_NORMAL, SCENE_FEED, SCENE_VIDEO, SCENE_BROWSER, SCENE_LOCK_SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {}

    /**
     * Marks the theme argument of the deprecated Builder(int, int); it reuses the THEME constants,
     * not the OS constants.
     */
    @IntDef({THEME_LIGHT, THEME_DARK, THEME_SYSTEM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OsStyle {
    }

/** theme of the feedback dialog */
    @IntDef({THEME_SYSTEM, THEME_DARK, THEME_LIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackDialogThemeFlag {
    }

    /**
     * The fields below mirror Builder fields one to one. Any option the caller never set still
     * holds the builder default, so a reader sees Integer.MAX_VALUE or Float.MAX_VALUE there.
     * Comparing against that value tells an unset option from a set one.
     */
    public final int backgroundColor;
/** Title setting: text color */
    public final int titleTextColor;
    /** Title setting: text size */
    public final float titleTextSize;
    /**
     * TypedValue unit for titleTextSize, COMPLEX_UNIT_SP unless setTitleTextSize gave another.
     * Read the pair together: unit COMPLEX_UNIT_DIP with size 14 means 14 dp.
     */
    public final int titleTextSizeUnit;
    /**
     * Top margin of the title as a raw int; this class applies no unit conversion.
     */
    public final int titleMarginTop;
    /**
     * Title gravity as a plain int, stored without checking.
     */
    public final int titleTextGravity;

    /**
     * Line count for the title, kept separate from titleTextMinLines and titleTextMaxLines; all
     * three default to Integer.MAX_VALUE independently.
     */
    public final int titleTextLines;

    /** Title setting: min lines */
    public final int titleTextMinLines;
    /** Title setting: max lines */
    public final int titleTextMaxLines;

    /** Text setting: text color */
    public final int adDescTextColor;
    /** Text setting: text size */
    public final float adDescTextSize;
    /**
     * Unit for adDescTextSize, which defaults to COMPLEX_UNIT_SP like the title unit.
     */
    public final int adDescTextSizeUnit;

    /** Ad logo setting: text color */
    public final int adLogoTextColor;
    /** Ad logo setting: background color */
    public final int adLogoBgColor;
    /** Advertiser name setting */
    public final int advertiserTextColor;
    /** Close icon setting: tint color */
    public final int closeButtonTintColor;

    /**
     * Action button size as raw ints; this class applies no unit.
     */
    public final int buttonWidth;
    public final int buttonHeight;
    /**
     * The normal and finish background colors sit beside a plain buttonBackgroundColor and a
     * second color. Each is set and stored independently, so setting one does not fill the others.
     */
    public final int buttonBackgroundColorNormal;
    public final int buttonBackgroundColorFinish;
    public final int buttonBackgroundColor;
    public final int buttonBackgroundSecondColor;
    /**
     * Text colors follow the same split as the backgrounds (normal, finish, plain and cover), and
     * each is stored independently.
     */
    public final int buttonTextColorNormal;
    public final int buttonTextColorFinish;
    public final int buttonTextColor;
    public final int buttonTextCoverColor;
    public final float buttonTextSize;
    /**
     * Unit for buttonTextSize. Unlike the title and description units it defaults to
     * COMPLEX_UNIT_DIP, so a size assigned through the public buttonTextSize field alone is read
     * in dp.
     */
    public final int buttonTextSizeUnit;

    /**
     * Icon size and iconRadius are raw ints with no stated unit.
     */
    public final int iconSize;

    public final int iconRadius;
    /**
     * Width, height and gravity of the ad card; the gravity is a plain int that is not checked
     * here.
     */
    public final int adCardWidth;
    public final int adCardHeight;
    public final int adCardGravity;
    /** theme of the feedback dialog, see {@link FeedbackDialogThemeFlag} */
    public final int feedbackDialogThemeFlag;

    /**
     * Scene code from the Builder constructor; the no-arg Builder gives SCENE_NORMAL.
     */
    public final int scene;
    /**
     * True unless the caller turned auto-removal off, since the builder default is true.
     */
    public final boolean isAutoRemoveAdViewWhenDestroy;
    /**
     * Width part of the media aspect ratio set through setBannerAspectRatioWidth;
     * Integer.MAX_VALUE if never set.
     */
    public final int bannerAspectRatioWidth;

    /**
     * Copies every builder field in turn. Because the fields are final, a new attribute needs an
     * assignment here or compilation fails. It should also get an entry in toString so it appears
     * in logs. A null builder throws NullPointerException on the first read.
     */
    public TemplateAdViewAttributes(Builder builder) {
        backgroundColor = builder.backgroundColor;
        titleTextColor = builder.titleTextColor;
        adDescTextColor = builder.adDescTextColor;
        adDescTextSize = builder.adDescTextSize;
        adDescTextSizeUnit = builder.adDescTextSizeUnit;
        buttonWidth = builder.buttonWidth;
        buttonHeight = builder.buttonHeight;
        buttonBackgroundColorNormal = builder.buttonBackgroundColorNormal;
        buttonBackgroundColorFinish = builder.buttonBackgroundColorFinish;
        buttonBackgroundColor = builder.buttonBackgroundColor;
        buttonBackgroundSecondColor = builder.buttonBackgroundSecondColor;
        buttonTextColorNormal = builder.buttonTextColorNormal;
        buttonTextColorFinish = builder.buttonTextColorFinish;
        buttonTextColor = builder.buttonTextColor;
        buttonTextCoverColor = builder.buttonTextCoverColor;
        buttonTextSize = builder.buttonTextSize;
        buttonTextSizeUnit = builder.buttonTextSizeUnit;
        scene = builder.scene;
        feedbackDialogThemeFlag = builder.feedbackDialogThemeFlag;
        iconSize = builder.iconSize;
        titleTextSize = builder.titleTextSize;
        titleTextSizeUnit = builder.titleTextSizeUnit;
        titleMarginTop = builder.titleMarginTop;
        titleTextGravity = builder.titleTextGravity;
        titleTextLines = builder.titleTextLines;
        titleTextMinLines = builder.titleTextMinLines;
        titleTextMaxLines = builder.titleTextMaxLines;
        iconRadius = builder.iconRadius;
        adCardWidth = builder.adCardWidth;
        adCardHeight = builder.adCardHeight;
        adCardGravity = builder.adCardGravity;
        adLogoTextColor = builder.adLogoTextColor;
        adLogoBgColor = builder.adLogoBgColor;
        advertiserTextColor = builder.advertiserTextColor;
        closeButtonTintColor = builder.closeButtonTintColor;
        isAutoRemoveAdViewWhenDestroy = builder.isAutoRemoveAdViewWhenDestroy;
        bannerAspectRatioWidth = builder.bannerAspectRatioWidth;

    }

    /**
     * Template ad view attributes builder.
     */
    public static class Builder {

        /**
         * For example, a Builder with only setTitleTextColor called yields that title color, while
         * backgroundColor, adDescTextColor and every other int option stay Integer.MAX_VALUE.
         */
        private int backgroundColor = Integer.MAX_VALUE;

        private int titleTextColor = Integer.MAX_VALUE;
        private float titleTextSize = Float.MAX_VALUE;
        /**
         * Title and description sizes default to sp units, so the text scales with the user's
         * font-size setting.
         */
        private int titleTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        private int titleMarginTop = Integer.MAX_VALUE;
        private int titleTextGravity = Integer.MAX_VALUE;
        private int titleTextLines = Integer.MAX_VALUE;

        private int titleTextMinLines = Integer.MAX_VALUE;
        private int titleTextMaxLines = Integer.MAX_VALUE;

        private int adDescTextColor = Integer.MAX_VALUE;
        private float adDescTextSize = Float.MAX_VALUE;
        private int adDescTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;

        private int adLogoTextColor = Integer.MAX_VALUE;
        private int adLogoBgColor = Integer.MAX_VALUE;
        private int advertiserTextColor = Integer.MAX_VALUE;

        private int closeButtonTintColor = Integer.MAX_VALUE;

        /**
         * Button width and height stay Integer.MAX_VALUE unless set; setButtonWidth(0) stores 0,
         * which differs from unset.
         */
        private int buttonWidth = Integer.MAX_VALUE;
        private int buttonHeight = Integer.MAX_VALUE;
        /**
         * The button fields from here on are public, so callers may assign them directly instead
         * of using setters; build gives the same result either way.
         */
        public int buttonBackgroundColorNormal = Integer.MAX_VALUE;
        public int buttonBackgroundColorFinish = Integer.MAX_VALUE;
        public int buttonBackgroundColor = Integer.MAX_VALUE;
        public int buttonBackgroundSecondColor = Integer.MAX_VALUE;
        public int buttonTextColorNormal = Integer.MAX_VALUE;
        public int buttonTextColorFinish = Integer.MAX_VALUE;
        public int buttonTextColor = Integer.MAX_VALUE;
        public int buttonTextCoverColor = Integer.MAX_VALUE;
        public float buttonTextSize = Float.MAX_VALUE;
        /**
         * Stays private even though buttonTextSize is public, so only setButtonTextSize changes
         * the unit.
         */
        private int buttonTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;

        private int iconSize = Integer.MAX_VALUE;
        private int iconRadius = Integer.MAX_VALUE;
        private int adCardWidth = Integer.MAX_VALUE;
        private int adCardHeight = Integer.MAX_VALUE;
        private int adCardGravity = Integer.MAX_VALUE;

        /**
         * Defaults to true; only setAutoRemoveAdViewWhenDestroy(false) or direct assignment turns
         * it off.
         */
        public boolean isAutoRemoveAdViewWhenDestroy = true;
        public int bannerAspectRatioWidth = Integer.MAX_VALUE;

        /**
         * Final and set only in the constructors, so the scene cannot change after the Builder is
         * created.
         */
        private final int scene;

        /**
         * The feedback dialog theme follows the system setting until setFeedbackDialogThemeFlag
         * picks light or dark.
         */
        private int feedbackDialogThemeFlag = THEME_SYSTEM;

        /**
         * Uses SCENE_NORMAL when no scene is given.
         */
        public Builder() {
            this.scene = SCENE_NORMAL;
        }

        /**
         * @param scene {@link Scene}
         */
        public Builder(@Scene int scene) {
            // Stores the scene as given; the Scene annotation is not checked at runtime, so
            // out-of-range ints are kept.
            this.scene = scene;
        }

        /**
         * @deprecated use {@link #Builder(int)} instead
         * @param theme {@link OsStyle}
         * @param scene {@link Scene}
         */
        @Deprecated
        public Builder(@OsStyle int theme, @Scene int scene) {
            // Sets the scene exactly as Builder(int) does.
            this.scene = scene;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Media view: aspect ratio of the image, scaled by width.
         * @param ratio aspect ratio of the image
         * @return builder
         */
        public Builder setBannerAspectRatioWidth(int ratio) {
            // Stores the ratio without validation; zero or negative values pass through to build.
            this.bannerAspectRatioWidth = ratio;
            return this;
        }

        /**
         * Whether to automatically delete the ad view when destroy.
         * @param isAutoRemoveAdViewWhenDestroy false if not delete the view
         * @return builder
         */
        public Builder setAutoRemoveAdViewWhenDestroy(boolean isAutoRemoveAdViewWhenDestroy) {
            this.isAutoRemoveAdViewWhenDestroy = isAutoRemoveAdViewWhenDestroy;
            return this;
        }

        /**
         * The second background color of the action button.
         * @param color the second color of the action button
         * @return builder
         */
        public Builder setButtonBackgroundSecondColor(@ColorInt int color) {
            // Stored independently of buttonBackgroundColor; setting only one leaves the other at
            // Integer.MAX_VALUE.
            this.buttonBackgroundSecondColor = color;
            return this;
        }

        /**
         * Background color of the action button when the ad is in finish state.
         * @param buttonBackgroundColorFinish the background color of the action button when the ad is in finish state
         * @return builder
         */
        public Builder setButtonBackgroundColorFinish(@ColorInt int buttonBackgroundColorFinish) {
            this.buttonBackgroundColorFinish = buttonBackgroundColorFinish;
            return this;
        }

        /**
         * The background color of action button
         * @param buttonBackgroundColor the background color of action button
         * @return builder
         */
        public Builder setButtonBackgroundColor(@ColorInt int buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        /**
         * setAdCardGravity
         * @param adCardGravity adCardGravity
         * @return builder
         */
        public Builder setAdCardGravity(int adCardGravity) {
            this.adCardGravity = adCardGravity;
            return this;
        }

        /**
         * setAdCardHeight
         * @param adCardHeight adCardHeight
         * @return builder
         */
        public Builder setAdCardHeight(int adCardHeight) {
            this.adCardHeight = adCardHeight;
            return this;
        }

        /**
         * setAdCardWidth
         * @param adCardWidth adCardWidth
         * @return builder
         */
        public Builder setAdCardWidth(int adCardWidth) {
            this.adCardWidth = adCardWidth;
            return this;
        }

        /**
         * setAdDescTextColor
         * @param adDescTextColor adDescTextColor
         * @return builder
         */
        public Builder setAdDescTextColor(@ColorInt int adDescTextColor) {
            this.adDescTextColor = adDescTextColor;
            return this;
        }

        /**
         * setAdDescTextSize
         * @param sizeType sizeType
         * @param adDescTextSize adDescTextSize
         * @return builder
         */
        public Builder setAdDescTextSize(int sizeType, float adDescTextSize) {
            // Size and unit are replaced together, so
            // setAdDescTextSize(TypedValue.COMPLEX_UNIT_PX, 30f) means 30 pixels regardless of the
            // sp default.
            this.adDescTextSize = adDescTextSize;
            this.adDescTextSizeUnit = sizeType;
            return this;
        }

        /**
         * setAdLogoBgColor
         * @param adLogoBgColor adLogoBgColor
         * @return builder
         */
        public Builder setAdLogoBgColor(@ColorInt int adLogoBgColor) {
            this.adLogoBgColor = adLogoBgColor;
            return this;
        }

        /**
         * setAdLogoTextColor
         * @param adLogoTextColor adLogoTextColor
         * @return builder
         */
        public Builder setAdLogoTextColor(@ColorInt int adLogoTextColor) {
            this.adLogoTextColor = adLogoTextColor;
            return this;
        }

        /**
         * setAdvertiserTextColor
         * @param advertiserTextColor advertiserTextColor
         * @return builder
         */
        public Builder setAdvertiserTextColor(@ColorInt int advertiserTextColor) {
            this.advertiserTextColor = advertiserTextColor;
            return this;
        }

        /**
         * setButtonHeight
         * @param buttonHeight buttonHeight
         * @return builder
         */
        public Builder setButtonHeight(int buttonHeight) {
            this.buttonHeight = buttonHeight;
            return this;
        }

        /**
         * Text color of action button
         * @param buttonTextColor  Text color of action button
         * @return builder
         */
        public Builder setButtonTextColor(@ColorInt int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        /**
         * ButtonTextColorFinish
         * @param buttonTextColorFinish buttonTextColorFinish
         * @return builder
         */
        public Builder setButtonTextColorFinish(@ColorInt int buttonTextColorFinish) {
            this.buttonTextColorFinish = buttonTextColorFinish;
            return this;
        }

        /**
         * ButtonTextColorNormal
         * @param buttonTextColorNormal buttonTextColorNormal
         * @return builder
         */
        public Builder setButtonTextColorNormal(@ColorInt int buttonTextColorNormal) {
            this.buttonTextColorNormal = buttonTextColorNormal;
            return this;
        }

        /**
         * ButtonTextCoverColor
         * @param buttonTextCoverColor buttonTextCoverColor
         * @return builder
         */
        public Builder setButtonTextCoverColor(@ColorInt int buttonTextCoverColor) {
            this.buttonTextCoverColor = buttonTextCoverColor;
            return this;
        }

        /**
         * setButtonTextSize
         * @param sizeType sizeType
         * @param buttonTextSize buttonTextSize
         * @return builder
         */
        public Builder setButtonTextSize(int sizeType, float buttonTextSize) {
            // Unit and size are both written in this one call, so the pair always matches after
            // this setter.
            this.buttonTextSizeUnit = sizeType;
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        /**
         * setButtonWidth
         * @param buttonWidth buttonWidth
         * @return builder
         */
        public Builder setButtonWidth(int buttonWidth) {
            this.buttonWidth = buttonWidth;
            return this;
        }

        /**
         * setButtonBackgroundColorNormal
         * @param buttonBackgroundColorNormal buttonBackgroundColorNormal
         * @return builder
         */
        public Builder setButtonBackgroundColorNormal(@ColorInt int buttonBackgroundColorNormal) {
            this.buttonBackgroundColorNormal = buttonBackgroundColorNormal;
            return this;
        }

        /**
         * setCloseButtonTintColor
         * @param closeButtonTintColor closeButtonTintColor
         * @return builder
         */
        public Builder setCloseButtonTintColor(@ColorInt int closeButtonTintColor) {
            this.closeButtonTintColor = closeButtonTintColor;
            return this;
        }

        /**
         * setIconRadius
         * @param iconRadius iconRadius
         * @return builder
         */
        public Builder setIconRadius(int iconRadius) {
            this.iconRadius = iconRadius;
            return this;
        }

        /**
         * setIconSize
         * @param iconSize iconSize
         * @return builder
         */
        public Builder setIconSize(int iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        /**
         * setTitleMarginTop
         * @param titleMarginTop titleMarginTop
         * @return builder
         */
        public Builder setTitleMarginTop(int titleMarginTop) {
            this.titleMarginTop = titleMarginTop;
            return this;
        }

        /**
         * setTitleTextColor
         * @param titleTextColor titleTextColor
         * @return builder
         */
        public Builder setTitleTextColor(@ColorInt int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * setTitleTextGravity
         * @param titleTextGravity titleTextGravity
         * @return builder
         */
        public Builder setTitleTextGravity(int titleTextGravity) {
            this.titleTextGravity = titleTextGravity;
            return this;
        }

        /**
         * setTitleTextLines
         * @param titleTextLines titleTextLines
         * @return builder
         */
        public Builder setTitleTextLines(int titleTextLines) {
            this.titleTextLines = titleTextLines;
            return this;
        }

        /**
         * setTitleTextMaxLines
         * @param titleTextMaxLines titleTextMaxLines
         * @return builder
         */
        public Builder setTitleTextMaxLines(int titleTextMaxLines) {
            this.titleTextMaxLines = titleTextMaxLines;
            return this;
        }

        /**
         * setTitleTextMinLines
         * @param titleTextMinLines titleTextMinLines
         * @return builder
         */
        public Builder setTitleTextMinLines(int titleTextMinLines) {
            this.titleTextMinLines = titleTextMinLines;
            return this;
        }

        /**
         * setTitleTextSize
         * @param sizeType sizeType
         * @param titleTextSize titleTextSize
         * @return builder
         */
        public Builder setTitleTextSize(int sizeType, float titleTextSize) {
            // Same pairing as the other size setters: the unit argument comes first and replaces
            // the sp default.
            this.titleTextSizeUnit = sizeType;
            this.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * Accepts light, dark or system per FeedbackDialogThemeFlag; the value is stored without
         * checking.
         */
        public Builder setFeedbackDialogThemeFlag(@FeedbackDialogThemeFlag int feedbackDialogThemeFlag) {
            this.feedbackDialogThemeFlag = feedbackDialogThemeFlag;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several attribute sets. For example, build, change the title color, then build
         * again.
         */
        public TemplateAdViewAttributes build() {
            return new TemplateAdViewAttributes(this);
        }
    }

    @Override
    public String toString() {

        // Lists every attribute value, including unset markers, so the log shows 2147483647 for
        // int options the caller never set.
        return "TemplateAdViewAttributes{" +
                "scene=" + scene +"feedbackDialogThemeFlag=" + feedbackDialogThemeFlag + ", backgroundColor=" + backgroundColor + ", titleTextColor=" + titleTextColor + ", titleTextSize=" + titleTextSize + ", titleTextSizeUnit=" + titleTextSizeUnit + ", titleMarginTop=" + titleMarginTop + ", titleTextGravity=" + titleTextGravity + ", titleTextLines=" + titleTextLines + ", titleTextMinLines=" + titleTextMinLines + ", titleTextMaxLines=" + titleTextMaxLines + ", adLogoTextColor=" + adLogoTextColor + ", adLogoBgColor=" + adLogoBgColor + ", advertiserTextColor=" + advertiserTextColor + ", closeButtonTintColor=" + closeButtonTintColor + ", buttonWidth=" + buttonWidth + ", buttonHeight=" + buttonHeight + ", buttonBackgroundColorNormal=" + buttonBackgroundColorNormal + ", buttonBackgroundColorFinish=" + buttonBackgroundColorFinish + ", buttonBackgroundColor=" + buttonBackgroundColor + ", buttonBackgroundSecondColor=" + buttonBackgroundSecondColor + ", buttonTextColorNormal=" + buttonTextColorNormal + ", buttonTextColorFinish=" + buttonTextColorFinish + ", buttonTextColor=" + buttonTextColor + ", buttonTextCoverColor=" + buttonTextCoverColor + ", buttonTextSize=" + buttonTextSize + ", buttonTextSizeUnit=" + buttonTextSizeUnit + ", iconSize=" + iconSize + ", iconRadius=" + iconRadius + ", adCardWidth=" + adCardWidth + ", adCardHeight=" + adCardHeight + ", adCardGravity=" + adCardGravity + ", isAutoRemoveAdViewWhenDestroy=" + isAutoRemoveAdViewWhenDestroy + ", bannerAspectRatioWidth=" + bannerAspectRatioWidth + '}';
    }
}
