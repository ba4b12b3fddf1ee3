/* Stand-in for com.usercentrics.sdk.errors.UsercentricsError (see com.usercentrics.sdk.Usercentrics). */
package com.usercentrics.sdk.errors

class UsercentricsError(message: String, cause: Throwable? = null) : Exception(message, cause)
