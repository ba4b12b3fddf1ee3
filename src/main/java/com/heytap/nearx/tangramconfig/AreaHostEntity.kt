/*
 * Holds one region host entry whose fields carry FieldIndex positions, with host at 1 ahead of
 * countryCode at 2; state starts as STATE_UNMATCHED and is the only mutable field.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * Host实体
 */
data class AreaHostEntity(@FieldIndex(2) val countryCode: String? = "",
                          @FieldIndex(1) val host: String = "",
                          @FieldIndex(3) val area: String = "",
                          @FieldIndex(4) val tag: String = "",
                          var state: Int = DynamicAreaHost.STATE_UNMATCHED) {

    /**
     * Builds an entity without a tag, passing an empty tag to the primary constructor.
     */
    constructor(countryCode: String? = "",
                host: String = "",
                area: String = "",
                state: Int = DynamicAreaHost.STATE_UNMATCHED) : this(countryCode, host, area, "", state)

}
