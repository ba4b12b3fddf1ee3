/*
 * Wraps a protobuf AdmData message and exposes its value, type and spec as non-null values,
 * falling back to an empty string or the matching UNKNOWN enum value when a field is null.
 */
package com.ixtavio.overseas.ad.api.entity

import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.Spec
import com.heytap.ad.show.gateway.overseas.AdmData as PbAdmData

/**
 * @FileName: com.ixtavio.overseas.ad.api.entity.AdmData
 * @Description: adm data
 */
data class AdmData(val pbAdmData: PbAdmData) {
    val value: String
        get() = pbAdmData.value_ ?: ""
    /**
     * The type and spec getters return the enum's numeric value, not the enum itself.
     */
    val type: Int
        get() = pbAdmData.type?.value ?: AdmType.ADM_UNKNOWN.value

    val spec: Int
        get() = pbAdmData.spec?.value ?: Spec.SPEC_UNKNOWN.value

    override fun toString(): String {
        return "AdmData(value='$value', type=$type, spec=$spec)"
    }
}
