/*
 * Mutable holder for an app's package name, version name and version code (which defaults to 0);
 * toString formats it for logs.
 */
package com.ixtavio.overseas.ad.cmn.base.data

class PkgInfoData {
    var pkgName: String? = null
    var verCode = 0
    var verName: String? = null

    override fun toString(): String {
        return "PkgInfoData{" +
                "pkgName='" + pkgName + '\'' +
                ", verName='" + verName + '\'' +
                ", verCode=" + verCode +
                '}'
    }
}
