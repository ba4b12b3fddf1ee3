/*
 * Collects the views of a native ad layout through a fluent Builder and freezes them into public
 * final fields on a PAGViewBinder. The private constructor makes build() the only way to get an
 * instance; it copies each view reference plus a map of extra views keyed by string. The typed
 * setter parameters (TextView, Button, ImageView, ViewGroup) narrow what callers may pass, but
 * every view is stored as a plain View.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PAGViewBinder {
    /**
     * Root container view group
     */
    public final ViewGroup containerViewGroup;

    /**
     * The title view
     */
    public final View titleTextView;

    /**
     * The description view
     */
    public final View descriptionTextView;

    /**
     * The call to action button view
     */
    public final View callToActionButtonView;

    /**
     * The icon image view
     */
    public final View iconImageView;

    /**
     * media view
     */
    public final View mediaContentViewGroup;

    /**
     * extra views mapped by keys
     */
    public final Map<String, View> extras;

    /**
     * logo view group
     */
    public final View logoViewGroup;


    /**
     * Set only through Builder.dislikeView, which accepts any View; null when that setter was
     * never called.
     */
    public final View dislikeView;

    private PAGViewBinder(final Builder builder) {
        containerViewGroup = builder.containerViewGroup;
        titleTextView = builder.titleTextView;
        descriptionTextView = builder.descriptionTextView;
        callToActionButtonView = builder.callToActionButtonView;
        iconImageView = builder.iconImageView;
        mediaContentViewGroup = builder.mediaContentViewGroup;
        // The extras map is shared, not copied: entries added to the builder after build() also
        // appear in this binder's extras, and several builds from one builder share a single map.
        extras = builder.extras;
        logoViewGroup = builder.logoViewGroup;
        dislikeView = builder.dislikeView;
    }

    public static class Builder {
        protected ViewGroup containerViewGroup;

        protected View titleTextView;

        protected View logoViewGroup;

        protected View mediaContentViewGroup;

        protected View descriptionTextView;

        protected View callToActionButtonView;

        protected View iconImageView;

        protected View dislikeView;

        /**
         * This empty default is replaced by a mutable HashMap in the constructor; without that,
         * the put calls in addExtra and addExtras would fail, as Collections.emptyMap rejects
         * writes.
         */
        protected Map<String, View> extras = Collections.emptyMap();

        /**
         * The container is stored without a null check; every other view starts null until its
         * setter runs.
         */
        public Builder(final ViewGroup containerViewGroup) {
            this.containerViewGroup = containerViewGroup;
            extras = new HashMap<String, View>();
        }

        /**
         * title
         */
        public Builder titleTextView(final View titleTextView) {
            this.titleTextView = titleTextView;
            return this;
        }

        public Builder logoViewGroup(final ViewGroup logoViewGroup) {
            this.logoViewGroup = logoViewGroup;
            return this;
        }

        /**
         * media view group
         */
        public Builder mediaContentViewGroup(final ViewGroup mediaContentViewGroup) {
            this.mediaContentViewGroup = mediaContentViewGroup;
            return this;
        }

        public Builder descriptionTextView(final TextView descriptionTextView) {
            this.descriptionTextView = descriptionTextView;
            return this;
        }

        /**
         * Call to action button
         */
        public Builder callToActionButtonView(final Button callToActionButtonView) {
            this.callToActionButtonView = callToActionButtonView;
            return this;
        }

        /**
         * icon image view
         */
        public Builder iconImageView(final ImageView iconImageView) {
            this.iconImageView = iconImageView;
            return this;
        }

        public Builder dislikeView(final View dislikeView) {
            this.dislikeView = dislikeView;
            return this;
        }

        /**
         * putAll replaces earlier views on duplicate keys, and a null map throws
         * NullPointerException.
         */
        public Builder addExtras(final Map<String, View> resourceIds) {
            extras.putAll(resourceIds);
            return this;
        }

        /**
         * A repeated key overwrites the earlier view; HashMap accepts a null key or a null value.
         */
        public Builder addExtra(final String key, final View value) {
            extras.put(key, value);
            return this;
        }

        public PAGViewBinder build() {
            return new PAGViewBinder(this);
        }
    }
}
