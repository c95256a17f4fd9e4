/*
 * Gathers Kotlin's standard string helpers in one object so they can be called outside Kotlin
 * extension syntax.
 */
package com.app.util

object StringUtilK {

    /**
     * A null s gives false instead of throwing. JvmOverloads adds a form without ignoreCase, which
     * then defaults to false.
     */
    @JvmOverloads
    fun contains(s: String?, matchString: String, ignoreCase: Boolean = false) = s?.contains(matchString, ignoreCase) ?: false

    @JvmOverloads
    fun equals(s: String?, matchString: String, ignoreCase: Boolean = false) = s?.equals(matchString, ignoreCase) ?: false

    fun removePrefix(str: String, matchString: String) = str.removePrefix(matchString)

    fun removeSuffix(str: String, matchString: String) = str.removeSuffix(matchString)

    fun removeSurrounding(str: String, surround: String) = str.removeSurrounding(surround)

    fun removeSurrounding(str: String, star: String, endString: String) = str.removeSurrounding(star, endString)
}
