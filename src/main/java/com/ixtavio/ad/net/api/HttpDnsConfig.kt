/*
 * Pairs a region string, which can be changed, with a fixed flag that turns HTTP DNS on or off.
 */
package com.ixtavio.ad.net.api

data class HttpDnsConfig(var region:String,val  enableHttpDns: Boolean)
