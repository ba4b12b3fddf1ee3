/*
 * Receives the connected flag and simple network type on each dispatch.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

interface NetChangeListener {

    fun onNetChange(isNetConnected: Boolean, netType: String?)
}
