/*
 * Callback interface that receives a ConfigResult through its single onFile method.
 */
package com.heytap.nearx.tangramconfig.business

interface IFileCallBack {
    fun onFile(result: ConfigResult)
}
