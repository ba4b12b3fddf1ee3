/*
 * Adapts the results of a config query for area-host entities before handing them to the parent
 * class's wrap. When the query returns items, each AreaHostEntity is marked as matched. If such an
 * item has an area but no host, it is replaced by a host spliced from that area code. When the
 * query returns nothing, a host is spliced from the input or default country code and host.
 * Splicing inserts "-" plus the lowercased area code after the host's first label, and the result
 * is kept only if DNS resolves it. The companion factory picks this adapter for AreaHostEntity
 * return types, given directly, as a List, or inside an Observable.
 */
package com.heytap.nearx.tangramconfig.impl

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.util.getParameterUpperBound
import com.heytap.nearx.tangramconfig.util.getRawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress

class AreaHostAdapter<T : Any, R : Any>(val cloudConfig: TangramConfigCtrl, returnType: Type, entityType: Type, isAsync: Boolean) :
        EntitiesAdapterImpl<T, R>(cloudConfig, returnType, entityType, isAsync) {
    private val logger: Logger = cloudConfig.logger

    /**
     * The whole source host must match this pattern: an optional scheme, at least two dotted
     * labels, and an optional path. Otherwise splicing returns an empty list.
     */
    private val URL_REGEX =
            Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?")

    private val HOST_REGEX = Regex("^(?:[a-zA-Z]+://)?([0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])?)")

    override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT {
        val defEntity = queryParams.defaultValue
        val extInfo = queryParams.extInfo
        // The config code is only used to tag log messages.
        val configCode = extInfo["config_code"]?.toString().orEmpty()
        val inputAreaCode = extInfo["countryCode"]?.toString()
        val inputAreaHost = extInfo["areaHost"]?.toString()

        // These defaults are read only when the query list is null or empty.
        val (defAreaCode, defAreaHost) = if (defEntity is AreaHostEntity) {
            defEntity.countryCode.orEmpty() to defEntity.host
        } else {
            "" to ""
        }

        val queryResults = if (!queryList.isNullOrEmpty()) {
            val resultList = queryList.map { item ->
                if (item is AreaHostEntity) {
                    item.state = DynamicAreaHost.STATE_MATCHED
                    // The item's tag is carried over, and the input areaHost is the source. If
                    // splicing yields null or an empty list, firstOrNull puts null in this item's
                    // place.
                    if (item.host.isNullOrEmpty() && item.area.isNotEmpty()) {
                        spliceAreaHost(configCode, item.area, inputAreaHost, item.tag)?.firstOrNull()
                    } else item
                } else item
            }
            logDebug("①>> 查询匹配的国家或地区码和对应域名为： $queryList", configCode)
            resultList
        } else {
            logDebug("①>> 未查询到匹配的国家或地区码和对应域名", configCode)
            spliceAreaHost(configCode, inputAreaCode ?: defAreaCode, inputAreaHost ?: defAreaHost)
        }
        return super.wrap(queryParams, queryResults)
    }

    /**
     * 拼接同区号域名，拼接失败返回空列表
     */
    @Suppress("UNCHECKED_CAST")
    private fun spliceAreaHost(configCode: String, areaCode: String, sourceHost: String?, tag: String = ""): List<T>? {
        // Without a network, the result is an empty list and no DNS lookup is made.
        return if (cloudConfig.isNetworkAvailable) {
            //格式化网络地址，只返回有效的域名，过滤端口
            val validAreaHost = if (!sourceHost.isNullOrEmpty() && sourceHost.matches(URL_REGEX)) {
                // Uri parsing is the fallback only when the host pattern finds nothing.
                HOST_REGEX.find(sourceHost)?.groupValues?.get(1) ?: Uri.parse(sourceHost).host
            } else {
                logDebug("②>> 降级拼接域名失败，未知的域名: $sourceHost", configCode)
                return emptyList()
            }
            // This returns null, not an empty list, when no host could be extracted.
            if (validAreaHost == null) {
                return null
            }
            //拼接同区域域名，在域名首段后加上区域码
            val areaHost = validAreaHost.split('.')[0]
            // This is a literal, not a regex, replacement of the first label. For example,
            // "api.example.com" with area "SG" becomes "api-sg.example.com".
            val replacedAreaHost = validAreaHost.replaceFirst(areaHost, areaHost + "-" + areaCode.lowercase())
            // The lookup blocks the calling thread, and any failure counts as "no addresses".
            val inetAddresses = try {
                InetAddress.getAllByName(replacedAreaHost)
            } catch (e: Exception) {
                emptyArray<InetAddress>()
            }
            if (inetAddresses.isNotEmpty()) {
                logDebug("②>> 使用域名降级策略, 尝试拼接域名: $replacedAreaHost", configCode)
                val splicedHost = sourceHost?.replaceFirst(validAreaHost, replacedAreaHost)
                listOf(AreaHostEntity(areaCode, splicedHost.orEmpty(), areaCode, tag, DynamicAreaHost.STATE_SPLICE)) as List<T>
            } else {
                logDebug("②>> 降级拼接域名失败，未知的域名: $replacedAreaHost", configCode)
                return emptyList()
            }
        } else {
            logDebug("②>> 降级拼接域名失败，无可用网络", configCode)
            emptyList()
        }
    }

    private fun logInfo(message: String, code: String = "") = logger.i("DynamicAreaHost[$code]", message)

    /**
     * The log tag embeds the config code so entries can be grouped per config.
     */
    private fun logDebug(message: String, code: String = "") = logger.d("DynamicAreaHost[$code]", message)

    companion object {
        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory {
            override fun get(returnType: Type, annotations: Array<out Annotation>, cloudConfig: TangramConfigCtrl): EntityAdapter<*, *>? {
                val rawType = getRawType(returnType)
                // Plain or List return types get a synchronous adapter; Observable wrappers below
                // get an asynchronous one.
                if (entityType(returnType, rawType) == AreaHostEntity::class.java) {
                    return AreaHostAdapter<Any, Any>(cloudConfig, returnType, rawType, false)
                }

                if (returnType !is ParameterizedType) {
                    return null
                }
                val parameterType = getParameterUpperBound(0, returnType)
                val parameterRawType = getRawType(parameterType)
                if (rawType == Observable::class.java) {
                    if (entityType(parameterType, parameterRawType) == AreaHostEntity::class.java) {
                        return AreaHostAdapter<Any, Any>(cloudConfig, returnType, parameterRawType, true)
                    }
                }
                return null
            }

            // Unwraps List<X> to the raw type of X; any other raw type is returned unchanged.
            fun entityType(returnType: Type, entityType: Type): Type {
                return when (entityType) {
                    List::class.java -> {
                        getRawType(getParameterUpperBound(0, returnType as ParameterizedType))
                    }
                    else -> entityType
                }
            }
        }
    }
}
