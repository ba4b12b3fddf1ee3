/*
 * Lists request methods, each carrying its HTTP verb string.
 */
package com.ixtavio.ad.st.net.api

enum class HttpMethod(val value: String) {
    METHOD_POST("POST"), METHOD_GET("GET");
}
