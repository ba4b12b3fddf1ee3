/*
 * Maps numeric ad type codes, given as an Int or a String, to enum constants.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class TypeCode(val value: Int) {

    TYPE_UNKNOW(-1),
    TYPE_LINK(1),
    TYPE_APP(2),
    TYPE_DEEPLINK(3),
    TYPE_ONELINK(10);

    companion object{
        @JvmStatic
        fun fromValue(value: Int?): TypeCode {
            for(code in values()) {
                if(code.value == value) {
                    return code
                }
            }
            return TYPE_UNKNOW
        }
        @JvmStatic
        fun fromValue(value: String?): TypeCode {
            for(code in values()) {
                if(code.value.toString() == value) {
                    return code
                }
            }
            return TYPE_UNKNOW
        }
    }
}
