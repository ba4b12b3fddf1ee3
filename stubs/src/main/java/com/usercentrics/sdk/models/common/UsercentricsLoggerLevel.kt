/* Stand-in for com.usercentrics.sdk.models.common.UsercentricsLoggerLevel (see com.usercentrics.sdk.Usercentrics). */
package com.usercentrics.sdk.models.common

enum class UsercentricsLoggerLevel { NONE, ERROR, WARNING, DEBUG }
