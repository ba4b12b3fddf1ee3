/*
 * Captures List<SdkInitConfigEntity> as a runtime type so Gson can deserialise the init config
 * list.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import com.google.gson.reflect.TypeToken
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

internal class SdkInitConfigListToken : TypeToken<List<SdkInitConfigEntity>>()
