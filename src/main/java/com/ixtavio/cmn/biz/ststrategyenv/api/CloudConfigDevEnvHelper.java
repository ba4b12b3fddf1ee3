/*
 * Chooses the cloud-config environment for this build: RELEASE when the build's release flag is
 * set, TEST otherwise.
 */
package com.ixtavio.cmn.biz.ststrategyenv.api;

import com.heytap.nearx.tangramconfig.Env;
import com.ixtavio.acs.st.BuildConfig;

/**
 * 云控环境：发布版本走正式环境，其余走测试环境
 */
public class CloudConfigDevEnvHelper {

    public static Env getCloudConfigEnv() {
        return BuildConfig.IS_RELEASE ? Env.RELEASE : Env.TEST;
    }
}
