/*
 * Immutable carrier for native feed ad load settings: ids, the promoted package's name and
 * version, ad-choices placement, image orientation, video flags and an optional video listener.
 * Values are collected through the nested Builder and copied once into public final fields by the
 * private constructor. The IAdLoadParam methods ignore these fields and return a fixed UNKNOW
 * request type and empty ids.
 */
package com.ixtavio.overseas.ad.entry.nv.api.params;

import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdLoadParam;

/**
 * 信息流广告接入的参数数据类
 */
public class NativeEntryParams implements IAdLoadParam {

    public final int scenesId;
    public final String moduleId;
    public final String parModuleId;
    public final String pkgName;
    public final int pkgVerCode;
    public final String pkgVerName;
    public final int adChoicesPlacement;
    public final int imageOrientation;
    /**
     * True only when setVideoParams was called; readers can use it to tell explicit video flags
     * apart from the false defaults of the three fields that follow.
     */
    public final boolean isSetVideoParams;
    public final boolean customControlsRequested;
    public final boolean clickToExpandRequested;
    public final boolean startMuted;
    /**
     * Null unless the deprecated setter on the builder was used.
     */
    public final INativeEntryVideoListener nativeEntryVideoListener;

    /**
     * Private, so instances come only from Builder.build, which copies the builder's current
     * values; later builder changes do not affect an instance already built.
     */
    private NativeEntryParams(Builder builder) {
        this.scenesId = builder.scenesId;
        this.moduleId = builder.moduleId;
        this.parModuleId = builder.parModuleId;
        this.pkgName = builder.pkgName;
        this.pkgVerCode = builder.pkgVerCode;
        this.pkgVerName = builder.pkgVerName;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.imageOrientation = builder.imageOrientation;
        this.nativeEntryVideoListener = builder.nativeEntryVideoListener;
        this.isSetVideoParams = builder.isSetVideoParams;
        this.clickToExpandRequested = builder.clickToExpandRequested;
        this.customControlsRequested = builder.customControlsRequested;
        this.startMuted = builder.startMuted;
    }

    /**
     * Fixed regardless of the stored fields, so code that dispatches on the request type cannot
     * tell this request apart from other unknown types.
     */
    @Override
    public AdRequestType getAdRequestType() {
        return AdRequestType.UNKNOW;
    }

    @Override
    public String getLoadAdChainId() {
        return "";
    }

    @Override
    public String getLoadAdReqId() {
        return "";
    }

    @Override
    public String getLoadMediaReqId() {
        return "";
    }

    public static class Builder {

        /**
         * Fields never set keep Java defaults: ints are 0, strings and the listener are null, and
         * the booleans are false.
         */
        private int scenesId;
        private String moduleId;
        private String parModuleId;
        private String pkgName;
        private int pkgVerCode;
        private String pkgVerName;
        private int adChoicesPlacement;
        private int imageOrientation;
        private INativeEntryVideoListener nativeEntryVideoListener;
        private boolean isSetVideoParams = false;
        private boolean clickToExpandRequested;
        private boolean customControlsRequested;
        private boolean startMuted;

        public Builder() {

        }

        /**
         * The three ids are set together; a later call overwrites all three, including with null
         * values.
         */
        public Builder setIds(int scenesId, String moduleId, String parModuleId) {
            this.scenesId = scenesId;
            this.moduleId = moduleId;
            this.parModuleId = parModuleId;
            return this;
        }

        /**
         * 下载app包信息
         */
        public Builder setPkgInfo(String pkgName, int pkgVerCode, String pkgVerName) {
            this.pkgName = pkgName;
            this.pkgVerCode = pkgVerCode;
            this.pkgVerName = pkgVerName;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public Builder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        /**
         * 视频广告生命周期监听
         *
         * @deprecated 废弃
         */
        @Deprecated
        public Builder setNativeEntryVideoListener(INativeEntryVideoListener listener) {
            this.nativeEntryVideoListener = listener;
            return this;
        }

        /**
         * Raises the marker along with the flags, so setVideoParams(false, false, false) still
         * yields isSetVideoParams true, distinguishing an explicit all-false request from no video
         * settings.
         */
        public Builder setVideoParams(boolean clickToExpandRequested, boolean customControlsRequested, boolean startMuted) {
            this.isSetVideoParams = true;
            this.clickToExpandRequested = clickToExpandRequested;
            this.customControlsRequested = customControlsRequested;
            this.startMuted = startMuted;
            return this;
        }


        /**
         * No field is validated; build returns whatever the setters stored, nulls and zeros
         * included, and may be called repeatedly to produce separate instances from the same
         * builder.
         */
        public NativeEntryParams build() throws IllegalArgumentException {
            return new NativeEntryParams(this);
        }

    }
}
