/*
 * Finds the generic form of a supertype by searching a class's generic interfaces and then its
 * superclass, recursing upward.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.tangramconfig.util.getRawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal object Util {

    /**
     * The generic form of [supertype] as it is declared by [context] (whose raw type is [rawType]).
     */
    fun getSupertype(context: Type, rawType: Class<*>, supertype: Class<*>): Type {
        if (rawType == supertype) return context
        // Interfaces come before the superclass, and the first assignable candidate wins.
        val candidates = rawType.genericInterfaces.toList() + listOfNotNull(rawType.genericSuperclass)
        for (candidate in candidates) {
            val raw = getRawType(candidate)
            if (supertype.isAssignableFrom(raw)) {
                // Example: context ArrayList<String>, supertype List returns the declared List<E>,
                // with E left unresolved.
                return if (raw == supertype && candidate is ParameterizedType) candidate
                else getSupertype(candidate, raw, supertype)
            }
        }
        // If no candidate is assignable, the raw supertype is returned.
        return supertype
    }
}
