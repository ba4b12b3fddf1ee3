/*
 * Holds a region name and whether HTTP DNS is enabled.
 */
package com.ixtavio.ad.st.net.api

data class HttpDnsConfig(var region: String, val enableHttpDns: Boolean)
