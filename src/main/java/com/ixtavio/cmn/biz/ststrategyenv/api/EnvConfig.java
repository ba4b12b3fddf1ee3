/*
 * Picks the strategy config URL from a test-environment override, a cloud-control host for the
 * device region, or a locally configured URL, and forwards upload-URL replacement and cloud host
 * refreshes to helper classes.
 */
package com.ixtavio.cmn.biz.ststrategyenv.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;
import com.ixtavio.acs.st.utils.LogUtil;
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.EnvUtils;
import com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.CloudConfigHostManager;
import com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.CloudConfigHostUtil;
import com.ixtavio.cmn.envdev.api.EnvDevConfig;

public class EnvConfig {
    public static final String TAG = "EnvConfig";

    /**是否为海外版本
     *返回值true为海外版本
     **/
    public static boolean isOverseas() {
        return EnvUtils.isOverseas();
    }

    /**
     * Precedence is test URL, then cloud URL, then local URL, each taken only when non-empty; with
     * a null context every lookup is skipped and an empty string is returned. Example: test lookup
     * fails and the cloud URL is empty, so the local URL is returned.
     */
    public static String getSTConfigUrl(Context context) {
        String returnUrl = "";
        String url = "";
        String impUrl = "";
        if (context != null) {
            // Any Throwable is logged and ignored; url stays empty or null, and TextUtils.isEmpty
            // treats both as absent, so selection falls through.
            try {
                //测试环境
                url = EnvDevConfig.getSTConfigUrl(context);
                // Only the test URL gets its http: scheme rewritten to https:.
                url = url.replace("http:", "https:");
                LogUtil.d(TAG, "getSTConfigUrl ====> test url is " + url);
            } catch (Throwable e) {
                LogUtil.w(TAG, "",e);
            }

            //云控
            String region = RegionTool.getRegion(context);
            String cloudConfigUrl = CloudConfigHostUtil.getFetchStrategyUrl(context, region, true);
            LogUtil.d(TAG, "getSTConfigUrl ====> cloudConfig url is " + cloudConfigUrl);

            //本地
            String localUrl = EnvUtils.getSTConfigUrl(context);
            LogUtil.d(TAG, "getSTConfigUrl ====> local StConfig url is " + localUrl);

            //优先取云控
            impUrl = localUrl;
            if (!TextUtils.isEmpty(cloudConfigUrl)) {
                impUrl = cloudConfigUrl;
            }
        }

        //优先取测试环境
        if (!TextUtils.isEmpty(url)) {
            returnUrl = url;
        } else {
            returnUrl = impUrl;
        }

        LogUtil.d(TAG, "getSTConfigUrl ====> final return url : " + returnUrl);

        return returnUrl;
    }

    //替换默认上传域名为客户的域名
    public static String replaceDefaultConfigUploadUrl(Context context, String defUploadUrl) {
        return EnvUtils.replaceDefaultConfigUploadUrl(context, defUploadUrl);
    }

    public static void updateCloudConfig(final Context context, final String region) {
        CloudConfigHostManager.updateCloudConfigHost(context, region);
    }
}
