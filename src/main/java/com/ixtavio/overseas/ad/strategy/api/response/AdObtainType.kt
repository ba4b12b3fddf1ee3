/*
 * Lists where an ad was obtained from, and each constant carries an Int code that fromValue maps
 * back to its constant.
 */
package com.ixtavio.overseas.ad.strategy.api.response

enum class AdObtainType(val value: Int) {
    AD_OBTAIN_TYPE_UNKNOW(-1),
    AD_OBTAIN_TYPE_NET(0), //net
    AD_OBTAIN_TYPE_DISK(1), //disk
    AD_OBTAIN_TYPE_DISK_PREFETCH(2);//预获取后 显示时第二次取原始资源

    companion object {
        @JvmStatic
        fun fromValue(value: Int?): AdObtainType {
            // The scan goes through the entries in order, and a null or unmatched code such as 5
            // falls through to AD_OBTAIN_TYPE_UNKNOW.
            for (obtainType in entries) {
                if (value != null && obtainType.value == value) {
                    return obtainType
                }
            }
            return AD_OBTAIN_TYPE_UNKNOW
        }
    }
}
