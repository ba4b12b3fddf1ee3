/*
 * Builds addresses for the statistics upload. The upload path is kept as UTF-8 bytes and is read
 * back with bytes2String. The local default address is always empty. replaceDefaultConfigUploadUrl
 * moves a request onto the host that the cloud-config cache holds for the device's region. It
 * keeps the request's encoded path and query and drops the rest of the original address.
 */
package com.ixtavio.cmn.biz.ststrategyenv.apiimpl

import android.content.Context
import android.net.Uri
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.CloudConfigCacheManager

/**
 * 统计服务地址：云控 host 下的路径，本地默认地址，上传域名替换
 */
object HostUtil {

    /**
     * 统计服务在 host 下的路径
     */
    val p: ByteArray = "/st/v1/upload".toByteArray(Charsets.UTF_8)

    fun bytes2String(bytes: ByteArray): String = String(bytes, Charsets.UTF_8)

    /**
     * 本地默认地址：发布环境的统计域名不在本工程中，没有本地默认地址，返回空串
     */
    fun getSTConfigUrl(context: Context?): String = ""

    /**
     * 把默认上传地址的域名替换为云控下发的域名；云控没有域名时原样返回
     */
    fun replaceDefaultConfigUploadUrl(context: Context?, requestUrl: String?): String {
        val url = requestUrl ?: ""
        if (context == null || url.isEmpty()) {
            return url
        }
        // A region of null is passed to the cache as an empty string.
        val host = CloudConfigCacheManager.getCloudConfigHostFromCache(context, RegionTool.getRegion(context) ?: "", true)
        if (host.isEmpty()) {
            return url
        }
        val uri = Uri.parse(url)
        val path = uri.encodedPath ?: ""
        val query = uri.encodedQuery?.let { "?$it" } ?: ""
        // A trailing slash on the host is cut first. For example, host "h/" with path
        // "/st/v1/upload" and query "a=1" gives "h/st/v1/upload?a=1". Any fragment in the request
        // is not carried over.
        return host.trimEnd('/') + path + query
    }
}
