/*
 * Callback that receives a nullable list of string and integer pairs.
 */
package com.ixtavio.ad.overseas.base.utils

interface IReportErrorCallback {

    fun onReportErrorCallback(errorLinks: List<Pair<String, Int>>?)
}
