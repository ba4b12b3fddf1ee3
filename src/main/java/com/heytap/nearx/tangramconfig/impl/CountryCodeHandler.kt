/*
 * Resolves a country or region code for a parameter marked with CountryCode and writes it into the
 * entity query. DEFAULT_PARSER checks the parameter's type and annotation, then builds a handler
 * that carries the annotation's fieldName. The handler's apply runs on each call. When the
 * argument is null or empty, apply falls back to a lazily cached code. That code comes from the
 * controller's regionCode, or failing that from getCountryCode, which tries system properties in a
 * fixed order and then the configured locale.
 */
package com.heytap.nearx.tangramconfig.impl

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.annotation.CountryCode
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.mspsdk.util.SystemPropertyReflect
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import com.heytap.nearx.tangramconfig.util.parameterError

import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale

/**
 * methodName receives the annotation's fieldName and becomes the key of the pair added to
 * queryLike.
 */
class CountryCodeHandler<T>(
    private val cloudConfigCtrl: TangramConfigCtrl,
    private val method: Method,
    private val paramIndex: Int,
    private val methodName: String
) :
    ParameterHandler<T>() {

    companion object {
        lateinit var countryCode: Any

        val DEFAULT_PARSER: AnnotationParser = object : AnnotationParser {
            // The parser claims only CountryCode annotations, so parseParamAnnotationHandler is
            // reached for those alone.
            override fun isSupport(annotation: Annotation): Boolean =
                annotation is CountryCode

            override fun <T : Any> parseParamAnnotationHandler(
                cloudConfigCtrl: TangramConfigCtrl,
                method: Method,
                paramIndex: Int,
                type: Type,
                annotations: Array<Annotation>,
                annotation: Annotation
            ): ParameterHandler<T> {
                // The type check runs before the annotation check, so a parameter typed with a
                // type variable or wildcard is rejected with this message even when correctly
                // annotated.
                if (type.hasUnresolvableType()) {
                    throw method.parameterError(
                        paramIndex,
                        "Parameter type must not include a type variable or wildcard: %s", type
                    )
                }
                if (annotation !is CountryCode) {
                    throw method.parameterError(
                        paramIndex,
                        "Parameter <areaHost> must not be null or empty",
                        type
                    )
                }
                // The annotation's fieldName is passed in the methodName slot, so it becomes the
                // queryLike key in apply.
                return CountryCodeHandler(cloudConfigCtrl, method, paramIndex, annotation.fieldName)
            }
        }

        /**
         * 获取用户所在的国家/地区编码
         */
        @JvmStatic
        fun getCountryCode(context: Context, logger: Logger? = null): String {
            //oplus改版后从如下路径获取：persist.sys.oplus.region 获取用户所在地区编码（即用户手机设置的地区和语言）
            //persist.sys.oppo.region 获取恢复出厂设置后，推荐地区和语言选择适用编码
            try {
                // The two region properties are tried in order, and the second is read only when
                // the first is empty. An exception is logged, and the search moves on to the next
                // source instead of failing.
                var countryCode = SystemPropertyReflect.get("persist.sys.oplus.region", "")
                if (countryCode.isNotEmpty()) {
                    logger?.v(
                        "DynamicAreaHost",
                        "==== getOplusCountryCode【$countryCode】 from UserRegionCode"
                    )
                    return countryCode
                } else {
                    countryCode = SystemPropertyReflect.get("persist.sys.oppo.region", "")
                    if (countryCode.isNotEmpty()) {
                        logger?.v(
                            "DynamicAreaHost",
                            "==== getOplusCountryCode【$countryCode】 from UserRegionCode"
                        )
                        return countryCode
                    }
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }

            //获取用户所在地区编码
            try {
                // Reached only when neither earlier property gave a non-empty value.
                var countryCode = SystemPropertyReflect.get(DynamicAreaHost.USER_REGION, "")
                if (countryCode.isNotEmpty()) {
                    logger?.v(
                        "DynamicAreaHost",
                        "==== getCountryCode【$countryCode】 from UserRegionCode"
                    )
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }


            //兜底获取国家/地区编码
            try {
                // The sources from here on are fallbacks, each in its own try block, so one
                // failing read does not stop the later ones.
                var countryCode = SystemPropertyReflect.get("ro.oplus.pipeline.region", "")
                if (countryCode.isNotEmpty()) {
                    logger?.v(
                        "DynamicAreaHost",
                        "==== getPICountryCode【$countryCode】 from TrackRegionCode"
                    )
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getTrackRegionError", e)
            }

            try {
                var countryCode = SystemPropertyReflect.get(DynamicAreaHost.TRACK_REGION, "")
                if (countryCode.isNotEmpty()) {
                    logger?.v(
                        "DynamicAreaHost",
                        "==== getCountryCode【$countryCode】 from TrackRegionCode"
                    )
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getTrackRegionError", e)
            }

            try {
                // ro.boot.regionmark is read only when ro.vendor.oplus.regionmark is empty, and
                // both share one try block.
                var countryCode = SystemPropertyReflect.get("ro.vendor.oplus.regionmark", "")
                if (countryCode.isEmpty()) {
                    //尝试读取另外一个系统参数
                    countryCode = SystemPropertyReflect.get("ro.boot.regionmark", "")
                }
                if (countryCode.isNotEmpty()) {
                    logger?.v(
                        "DynamicAreaHost",
                        "==== getCountryCode【$countryCode】 from TrackRegionCode"
                    )
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getTrackRegionError", e)
            }

            try {
                // The locale's country is the last source. isNullOrEmpty also guards against a
                // null country.
                val locale = context.resources.configuration.locale
                val countryCode = locale.country
                if (!countryCode.isNullOrEmpty()) {
                    logger?.v(
                        "DynamicAreaHost",
                        "==== getCountryCode【$countryCode】 from SettingRegionCode"
                    )
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getSettingRegionError", e)
            }
            // An empty string means no source produced a code, and callers get it without any
            // exception.
            return ""
        }
    }

    /**
     * Computed at most once per handler instance on the first apply that needs it. A non-empty
     * regionCode from the controller wins, so the system-property search runs only when that code
     * is empty.
     */
    private val countryCode: String by lazy {
        cloudConfigCtrl.regionCode().takeIf { it.isNotEmpty() }
            ?: getCountryCode(cloudConfigCtrl.context, cloudConfigCtrl.logger)
    }

    override fun apply(params: EntityQueryParams, value: T?) {
        // An explicit non-empty argument overrides the cached code. For example, "us" becomes
        // "US", while null or "" uses countryCode.
        var areaCode = if (value != null && value.toString().isNotEmpty()) value.toString() else countryCode
        // Uppercasing uses the default locale, so "oc" becomes "OC" before the comparison below.
        areaCode = areaCode.uppercase(Locale.getDefault())
        // After uppercasing, "OC" is rewritten to "CN", so both spellings reach the query as "CN".
        if ("OC" == areaCode) {
            areaCode = "CN"
        }
        // The pair is appended, so several handlers on one method each add their own entry.
        params.queryLike += methodName to areaCode
        params.extParam("countryCode", areaCode)
        // areaHost copies the params' configCode as it stands when this handler runs.
        params.extParam("areaHost", params.configCode)
    }
}
