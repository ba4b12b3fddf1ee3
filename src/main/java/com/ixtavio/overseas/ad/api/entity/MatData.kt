/*
 * Immutable record of a mat entry's url, md5 digest, size, id and spec, printed field by field.
 */
package com.ixtavio.overseas.ad.api.entity

/**
 * @FileName: com.ixtavio.overseas.ad.api.entity.MatData
 * @Description: mat
 */
data class MatData(val url: String, val md5: String, val size: Long, val id: Int, val spec: Int) {
    override fun toString(): String {
        return "MatData(url=$url, md5=$md5, size=$size, id=$id, spec=$spec)"
    }
}
