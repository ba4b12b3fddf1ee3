/*
 * Holds the shared init parameter, which must be assigned before any read, and a default user
 * agent read once from the http.agent property, left empty if it is absent or fails.
 */
package com.ixtavio.ad.st.net.impl

import com.ixtavio.ad.st.net.api.NetInitParam
import com.ixtavio.ad.st.net.impl.util.NetLogUtil

object NetGlobalParamHelper {
    lateinit var netInitParam: NetInitParam

    val defaultUA by lazy {
        var defaultUA = ""
        try{
            System.getProperty("http.agent")?.apply {
                defaultUA = this
            }
        }catch (e: Exception){
            NetLogUtil.w("NetGlobalParamHelper", e)
        }

        defaultUA
    }
}
