/*
 * Holds the package and channel lists of a safe scanner whitelist.
 */
package com.ixtavio.overseas.ad.strategy.interapi.data

data class SafeScannerData(
    val whitelistPackage: List<String>?,
    val whitelistChannel: List<String>?
)
