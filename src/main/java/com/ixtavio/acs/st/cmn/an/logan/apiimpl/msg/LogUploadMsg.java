/*
 * Immutable record of an upload request that pairs the UploadParams with the IUploaderListener to
 * notify. Both come from the Builder and stay null unless set.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

import com.ixtavio.acs.st.cmn.an.logan.api.IUploaderListener;
import com.ixtavio.acs.st.cmn.an.logan.api.UploadParams;

/**
 * 原生日志上传接口触发的消息
 */
public class LogUploadMsg {
    public final UploadParams uploadParams;
    public final IUploaderListener listener;

    private LogUploadMsg(Builder builder) {
        this.uploadParams = builder.uploadParams;
        this.listener = builder.listener;
    }

    public static class Builder {
        private UploadParams uploadParams;
        private IUploaderListener listener;

        public Builder setUploadParams(UploadParams uploadParams) {
            this.uploadParams = uploadParams;
            return this;
        }

        public Builder setIUploaderListener(IUploaderListener listener) {
            this.listener = listener;
            return this;
        }

        public LogUploadMsg build() {
            return new LogUploadMsg(this);
        }
    }
}
