/*
 * Lets callers switch which test-environment type the dev config uses.
 */
package com.ixtavio.cmn.biz.ststrategyenv.api;

import com.ixtavio.cmn.envdev.api.EnvDevConfig;

public class EnvTestConfig {
    /**
     * 默认测试环境类型值
     */
    public static final int DEFAULT_TEST_ENV_TYPE = 1;
    /**
     * 自动从测试环境拉取URL 类型值
     */
    public static final int AUTO_TEST_ENV_TYPE = 2;

    /**
     * 切换测试环境类型
     **/
    public static void switchEnvType(int type) {
        // Errors from switching are swallowed, so callers get no failure signal.
        try {
            EnvDevConfig.switchSTConfigEnvType(type);
        } catch (Throwable e) {

        }
    }
}
