/*
 * Builds a URI-encoded JSON object of media transparency fields for a native ad request. It starts
 * from the request's own transparency map, then overlays page ids, the media request id and the ad
 * position id. Because the steps run in that order, a later key replaces an earlier one. An
 * encoding failure is logged and yields an empty string instead of an exception.
 */
package com.ixtavio.overseas.ad.entry.nv.api.params

import android.net.Uri
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import org.json.JSONObject

internal object MediaTransparencyUtil {

    private const val KEY_PAGE_ID = "pid"
    private const val KEY_MODEL_ID = "mid"
    private const val KEY_POS_ID = "posId"
    private const val KEY_AD_POS_ID = "adPosId"

    @JvmStatic
    fun getMediaTransparencyString(reqNativeAdParams: ReqNativeAdParams): String {
        // Later puts overwrite earlier ones: if the origin map holds pid=7 and pageInfo.pageId is
        // 3, the result holds pid=3.
        val mediaTransparencyMap = HashMap<String, String>()

        // 1. add origin media transparency wrapped by ReqAdParams to mediaTransparencyMap
        reqNativeAdParams.mediaTransparency?.let { originTransparency ->
            mediaTransparencyMap.putAll(originTransparency)
        }

        // 2. add PageInfo wrapped by ReqAdParams to mediaTransparencyMap
        reqNativeAdParams.pageInfo?.let { pageInfo ->
            mediaTransparencyMap[KEY_PAGE_ID] = pageInfo.pageId.toString()
            mediaTransparencyMap[KEY_MODEL_ID] = pageInfo.modelId.toString()
            mediaTransparencyMap[KEY_POS_ID] = pageInfo.posId.toString()
        }

        // 3. add mediaReqId to mediaTransparencyMap
        reqNativeAdParams.mediaReqId.let { mediaReqId ->
            mediaTransparencyMap["mediaReqId"] = mediaReqId
        }

        // 4. add posId to mediaTransparencyMap
        reqNativeAdParams.posId
            .let { posId -> mediaTransparencyMap[KEY_AD_POS_ID] = posId }

        return try {
            val jsonObject = JSONObject()
            for ((key, value) in mediaTransparencyMap) {
                jsonObject.put(key, value)
            }
            // Uri.encode percent-escapes the JSON text, so braces, quotes and colons can travel
            // inside a URL query value.
            return Uri.encode(jsonObject.toString())
        } catch (e: Exception) {
            // Any failure from building or encoding the JSON ends here, and callers get an empty
            // string instead of an exception.
            AdLogUtils.w(
                "MediaTransparencyUtil", "getMediaTransparencyString.err:${e.message}"
            )
            ""
        }
    }

}
