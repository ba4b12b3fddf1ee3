package com.ixtavio.ad.net.api

/**
 * 由外部传入一些参数的代理回调接口
 */
interface INetParamDelegate {

    /**
     * 返回宿主app的版本号，eg：1.2.3
     */
    fun getAppVersionName(): String?
}
