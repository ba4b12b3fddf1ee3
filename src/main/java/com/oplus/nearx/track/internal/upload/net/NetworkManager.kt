/*
 * Picks the HTTP transport for each upload request: an OkHttp-based control while isSupportOkhttp
 * is set, otherwise one built on HttpsURLConnection, with both returned as IUploadNetwork.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.IUploadNetwork
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest

object NetworkManager {

    private var isSupportOkhttp = true


    /**
     * Builds a new control object on every call, with nothing cached here; OkHttpDns passes -1 as
     * appId for its DNS requests.
     */
    fun buildUploadNetwork(appId: Long, trackRequest: TrackRequest): IUploadNetwork {

        return if (isSupportOkhttp) {
            OkHttpClientNetworkControl(appId, trackRequest)
        } else {
            HttpsURLConnectionNetworkControl(appId, trackRequest)
        }
    }


}
