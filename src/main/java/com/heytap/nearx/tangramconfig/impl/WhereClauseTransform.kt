/*
 * Maps each string to itself, unchanged, as a CharSequence.
 */
package com.heytap.nearx.tangramconfig.impl

internal object WhereClauseTransform : ((String) -> CharSequence) {

    override fun invoke(it: String): CharSequence {
        return it.toString()
    }
}
