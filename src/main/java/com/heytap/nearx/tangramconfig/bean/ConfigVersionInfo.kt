/*
 * Holds one configuration's version numbers, along with product-level status fields: mode,
 * productId, httpcode, need flag and error text. Each secondary constructor sets one subset of
 * these and gives every other field a fixed default.
 */
package com.heytap.nearx.tangramconfig.bean

/**
 * Equality, hashCode and copy compare all ten properties, so two records that differ only in err
 * or httpcode are unequal.
 */
data class ConfigVersionInfo(
    val configId: String,
    val configType: Int = 0,
    val version: Int = 0,
    val configVersion: Int = 0,
    val productVersion: Int = 0,
    val mode: Int = 0,
    val productId: String = "",
    val httpcode: Int = 0,
    val need: Boolean = false,
    val err: String = ""
) {
    /**
     * Sets only the version fields. mode and httpcode become zero, need becomes false, and
     * productId and err become empty.
     */
    constructor(configId: String, configType: Int = 0, version: Int = 0, configVersion: Int = 0, productVersion: Int = 0) :
            this(configId, configType, version, configVersion, productVersion, 0, "", 0, false, "")

    /**
     * Like the five-argument form, but also keeps an error text in err.
     */
    constructor(
        configId: String,
        configType: Int = 0,
        version: Int = 0,
        configVersion: Int = 0,
        productVersion: Int = 0,
        err: String = ""
    ) :
            this(
                configId,
                configType,
                version,
                configVersion,
                productVersion,
                0,
                "",
                0,
                false,
                err
            )

    /**
     * Product-level record: configId is empty and every version number is zero.
     */
    constructor(mode: Int = 0, productId: String = "") :
            this("", 0, 0, 0, 0, mode, productId, 0, false, "")

    constructor(need: Boolean = false, productId: String = "") :
            this("", 0, 0, 0, 0, 0, productId, 0, need, "")

    /**
     * Records an HTTP code for a product. For example, ("p", 200) gives httpcode 200, need false
     * and configId empty.
     */
    constructor(productId: String = "", httpcode: Int = 0) :
            this("", 0, 0, 0, 0, 0, productId, httpcode, false, "")
}
