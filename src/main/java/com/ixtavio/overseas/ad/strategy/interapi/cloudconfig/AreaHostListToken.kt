/*
 * Captures List<AreaHostEntity> as a runtime type for Gson deserialisation.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.AreaHostEntity

internal class AreaHostListToken : TypeToken<List<AreaHostEntity>>()
