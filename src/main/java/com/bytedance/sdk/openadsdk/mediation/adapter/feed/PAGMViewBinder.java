package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 视图绑定器类，用于将视图绑定到广告中
 * A ViewBinder class to bind a view to an ad
 */
public class PAGMViewBinder {

    /**
     * 广告的容器视图
     * The container view of the ad
     */
    private final ViewGroup containerViewGroup;

    /**
     * 标题的文本视图
     * The title text view
     */
    private final View titleTextView;

    /**
     * 描述的文本视图
     * The description text view
     */
    private final View descriptionTextView;

    /**
     * CTA 按钮视图
     * The CTA button view
     */
    private final View callToActionButtonView;

    /**
     * 图标的图像视图
     * The icon image view
     */
    private final View iconImageView;

    /**
     * 媒体内容视图
     * The media content view
     */
    private final View mediaContentViewGroup;

    /**
     * 允许在自定义模板中添加广告视图，例如广告标签或广告选项
     * Allow to add a ad view in custom template, such as ad label or ad option
     */
    public final Map<String, View> extras;

    /**
     * Logo 视图的容器
     * A container for the logo view
     */
    private final View logoLayout;

    /**
     * 用于广告关闭按钮的视图
     * View for the ad close button
     */
    private final View dislikeView;

    protected PAGMViewBinder(Builder builder) {
        this.containerViewGroup = builder.container;
        this.titleTextView = builder.title;
        this.descriptionTextView = builder.descriptionText;
        this.callToActionButtonView = builder.callToAction;
        this.iconImageView = builder.iconImage;
        this.mediaContentViewGroup = builder.mediaContent;
        this.extras = builder.extras;
        this.logoLayout = builder.logoLayout;
        this.dislikeView = builder.dislikeView;
    }

    public ViewGroup getContainerViewGroup() {
        return containerViewGroup;
    }

    public View getTitleTextView() {
        return titleTextView;
    }

    public View getDescriptionTextView() {
        return descriptionTextView;
    }

    public View getCallToActionButtonView() {
        return callToActionButtonView;
    }

    public View getIconImageView() {
        return iconImageView;
    }

    public View getMediaContentViewGroup() {
        return mediaContentViewGroup;
    }

    public View getLogoLayout() {
        return logoLayout;
    }

    public View getDislikeView() {
        return dislikeView;
    }

    public Map<String, View> getExtras() {
        return extras;
    }


    public static class Builder {
        protected Map<String, View> extras = Collections.emptyMap();
        protected ViewGroup container;
        protected View title;
        protected View descriptionText;
        protected View callToAction;
        protected View iconImage;
        protected View mediaContent;
        protected View logoLayout;
        private View dislikeView;

        /**
         * 构造一个用于绑定模板中各视图的 Builder。
         * Construct a Builder to bind the views from your templates.
         *
         * @param startingView 广告的容器视图 The container view of the ad
         */
        public Builder(ViewGroup startingView) {
            this.container = startingView;
            this.extras = new HashMap<>();
        }

        /**
         * 设置 id 为标题的视图
         * <p>
         * Name the view that corresponds to the title in the provided view.
         *
         * @param titleId 标题的 TextView
         * @return 该实例
         */
        public Builder titleId(View titleId) {
            this.title = titleId;
            return this;
        }

        /**
         * 设置徽标视图的容器
         * <p>
         * Set the container for the logo view.
         *
         * @param logoLayoutId 徽标视图的容器 A container for the logo
         * @return 该实例
         */
        public Builder logoLayoutId(View logoLayoutId) {
            this.logoLayout = logoLayoutId;
            return this;
        }

        /**
         * 设置添加媒体视图的容器，用于展示图片或视频
         * <p>
         * Set the container for adding the media view, which is used for showing video or images.
         *
         * @param mediaViewId 媒体视图的容器 A container for the media view
         * @return 该实例
         */
        public Builder mediaViewIdId(View mediaViewId) {
            this.mediaContent = mediaViewId;
            return this;
        }

        /**
         * 设置 id 为描述的视图
         * <p>
         * Name the view that corresponds to the description text in the provided view.
         *
         * @param textViewId 描述的 TextView A description text view
         * @return 该实例
         */
        public Builder descriptionTextId(View textViewId) {
            this.descriptionText = textViewId;
            return this;
        }

        /**
         * 设置 id 为 CTA 按钮的视图
         * <p>
         * Name the view that corresponds to the CTA button text in the provided view.
         *
         * @param callToActionId CTA 按钮的 TextView
         * @return 该实例
         */
        public Builder callToActionId(View callToActionId) {
            this.callToAction = callToActionId;
            return this;
        }

        /**
         * 设置 id 为图标的视图
         * <p>
         * Name the image view that corresponds to the icon ImageView in the provided view.
         *
         * @param iconImageViewId 图标的 ImageView
         * @return 该实例
         */
        public Builder iconImageId(View iconImageViewId) {
            this.iconImage = iconImageViewId;
            return this;
        }

        /**
         * 用给定映射的副本替换附加视图
         *
         * @return 该实例
         */
        public Builder addExtras(Map<String, View> viewIds) {
            this.extras = new HashMap<>(viewIds);
            return this;
        }


        /**
         * 添加一个以键标识的附加视图
         *
         * @return 该实例
         */
        public Builder addExtra(String key, View value) {
            this.extras.put(key, value);
            return this;
        }

        /**
         * 设置用于广告关闭按钮的视图
         * <p>
         * Set the view for the ad close button.
         *
         * @param dislikeViewId 广告关闭按钮的视图 View for the ad close button
         * @return 该实例
         */
        public Builder dislikeViewId(View dislikeViewId){
            this.dislikeView = dislikeViewId;
            return this;
        }

        /**
         * 建立 PAGMViewBinder。
         * <p>
         * Build the PAGMViewBinder.
         *
         * @return PAGMViewBinder
         */
        public PAGMViewBinder build() {
            return new PAGMViewBinder(this);
        }
    }
}
