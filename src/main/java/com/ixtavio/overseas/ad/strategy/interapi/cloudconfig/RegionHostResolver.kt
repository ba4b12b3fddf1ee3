package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.strategy.interapi.XorCodec

/**
 * Builds a region's host address from the cached global host and a fixed suffix.
 */
object RegionHostResolver {
   private val suffix by lazy {
       XorCodec.decodeXor(XorCodec.getEncodedValue4())
   }
   fun resolveHost(context: Context?,region:String?):String{
       if(context != null) {
           val globalHost = CloudConfigCacheManager.getGlobalHost(region)
           if (!globalHost.isNullOrEmpty()) {
               return globalHost + suffix
           }
       }
       return ""
   }
}
