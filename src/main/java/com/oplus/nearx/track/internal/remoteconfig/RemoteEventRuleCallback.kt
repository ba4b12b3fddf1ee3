/*
 * Callback that receives an event app id on event rule failure or success.
 */
package com.oplus.nearx.track.internal.remoteconfig

interface RemoteEventRuleCallback {
    fun onEventRuleError(eventAppId: Long)
    fun onEventRuleSuccess(eventAppId: Long)
}
