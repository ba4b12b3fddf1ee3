/*
 * Turns a TrackRequest's base URL and parameter map into a java.net.URL and logs it through
 * safeLogWithUrl, while subclasses supply headers through addHeader.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.common.content.safeLogWithUrl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.logger
import java.net.MalformedURLException
import java.net.URL

abstract class BaseNetworkControl(protected val appId: Long, protected val trackRequest: TrackRequest) : IUploadNetwork {

    @Throws(MalformedURLException::class)
    protected fun buildUrl(): URL {
        val builder = StringBuilder(trackRequest.url)
        // The first parameter starts with & when the base URL already has a query: a?x=1 plus {k:
        // v} gives a?x=1&k=v; keys and values go in unencoded.
        var paramsDelimiter = if (trackRequest.url.contains("?")) "&" else "?"
        for ((key, value) in trackRequest.params) {
            builder.append("$paramsDelimiter$key=$value")
            paramsDelimiter = "&"
        }
        return URL(builder.toString()).also { url ->
            safeLogWithUrl {
                logger.d(
                    "TrackUpload",
                    "sendRequest url=[$url]"
                )
            }
        }
    }

    protected abstract fun addHeader()

}
