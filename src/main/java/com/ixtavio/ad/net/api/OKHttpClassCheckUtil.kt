/*
 * Checks at runtime whether OkHttp can be used. checkClass throws ClassNotFoundException if any
 * listed class fails to load. checkFunction throws if RequestBody.create(MediaType?, ByteArray)
 * cannot be called.
 */
package com.ixtavio.ad.net.api

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object OKHttpClassCheckUtil {

    @Throws(ClassNotFoundException::class)
    fun checkClass() {
        Class.forName(Call::class.java.name)
        Class.forName(OkHttpClient::class.java.name)
        Class.forName(Request.Builder::class.java.name)
        Class.forName(Request::class.java.name)
        Class.forName(RequestBody::class.java.name)
        Class.forName(Response::class.java.name)
    }

    fun checkFunction() {
        RequestBody.create(null, byteArrayOf())
    }
}
