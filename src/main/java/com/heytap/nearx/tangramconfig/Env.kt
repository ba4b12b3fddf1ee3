/*
 * Lists build environments; TEST and DEV count as debug builds.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.env.TestEnv

enum class Env {
    RELEASE, TEST, DEV;

    fun testUpdateUrl() = TestEnv.cloudConfigUrl() + "/v5/sdk/%scheckUpdate"

    fun isDebug() = this == DEV || this == TEST

}
