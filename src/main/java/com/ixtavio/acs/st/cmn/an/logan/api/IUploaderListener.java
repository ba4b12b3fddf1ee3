package com.ixtavio.acs.st.cmn.an.logan.api;

/**
 * 日志Logan上传结果回调接口
 */
public interface IUploaderListener {

    /**
     * 返回不需要上传时的回调
     *
     * @param businessType
     */
    void onDontNeedUpload(String businessType);


    /**
     * 上传成功的回调
     */
    void onUploaderSuccess();

    /**
     * 上传失败的回调
     *
     * @param reason
     */
    void onUploaderFailed(String reason);

}
