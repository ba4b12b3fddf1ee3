/*
 * Immutable pair of upload parameters and a result listener, built through a chained Builder;
 * either one stays null if not set. It mirrors the two arguments of IInterLog.tryUpload, where
 * BasicLogImpl answers a non-null listener at once with onDontNeedUpload.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

import com.ixtavio.ad.overseas.base.cmn.logan.api.IUploaderListener;
import com.ixtavio.ad.overseas.base.cmn.logan.api.UploadParams;

public class LogUploadMsg {
    public final UploadParams uploadParams;
    public final IUploaderListener listener;


    private LogUploadMsg(Builder builder) {
        uploadParams = builder.uploadParams;
        listener = builder.listener;
    }

    public static class Builder {
        private UploadParams uploadParams;
        private IUploaderListener listener;

        public Builder() {}

        public Builder setUploadParams(final UploadParams uploadParams) {
            this.uploadParams = uploadParams;
            return this;
        }

        public Builder setIUploaderListener(final IUploaderListener listener) {
            this.listener = listener;
            return this;
        }

        public LogUploadMsg build() {
            return new LogUploadMsg(this);
        }

    }
}
